/*
 * Simulation I/O for the district agent that adds no behaviour of its own. Preparation for a
 * simulation is empty, and manual commit of measurements is switched off. Environment
 * notifications go straight to the superclass handler, and its result is returned unchanged.
 */
package valnelix.agent.gridStateAggregator.districtAgent;

import agentgui.envModel.graph.networkModel.NetworkModel;
import agentgui.simulationService.transaction.EnvironmentNotification;

import valnelix.agent.AbstractIOSimulated;

public class IOSimulated extends AbstractIOSimulated {

	private static final long serialVersionUID = 3659353219575016108L;

	/**
	 * Constructor for this class 
	 * @param districtAgent
	 */
	public IOSimulated(DistrictAgent districtAgent) {
		super(districtAgent);
	}

	@Override
	protected void prepareForSimulation(NetworkModel networkModel) {
		
	}

	@Override
	protected boolean commitMeasurementsToAgentsManually() {
		return false;
	}

	@Override
	protected EnvironmentNotification onEnvironmentNotification(EnvironmentNotification notification) {
		return super.onEnvironmentNotification(notification);
	}

}
