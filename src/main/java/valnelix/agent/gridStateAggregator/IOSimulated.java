package valnelix.agent.gridStateAggregator;

import agentgui.envModel.graph.networkModel.NetworkModel;
import agentgui.simulationService.transaction.EnvironmentNotification;

import valnelix.agent.AbstractIOSimulated;

/**
 * IO Class for Communication between the Power System Agent Field grid and the JADE Environment when performing a simulation. 
 * Manages all information exchange during simulation run.
 * 
 * 
 */
public class IOSimulated extends AbstractIOSimulated {


	private static final long serialVersionUID = 3659353219575016108L;

	public IOSimulated(GridStateAggregatorAgent gsa) {
		super(gsa);
		 
	}
	
	/**
	 * The GSA needs no preparation from the network model before a simulation.
	 */
	@Override
	protected void prepareForSimulation (NetworkModel networkModel) {
		

		
	}
	
	@Override
	protected boolean commitMeasurementsToAgentsManually() { 
		// With false, the base class passes measurements on to the agents itself.
		return false; // false = commit to agents automatically
	}
	
	@Override
	protected EnvironmentNotification onEnvironmentNotification (EnvironmentNotification notification) {
		// Notifications get the base class handling unchanged.
		return super.onEnvironmentNotification(notification);
	}
	

	
}
