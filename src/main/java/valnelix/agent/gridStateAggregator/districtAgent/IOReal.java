/*
 * Real-hardware I/O for the district agent that does nothing. Both getters return null, both
 * setters ignore their argument, and action is empty, so no measurements or set points pass
 * through this path.
 */
package valnelix.agent.gridStateAggregator.districtAgent;

import energy.FixedVariableList;

import valnelix.agent.AbstractIOReal;
import valnelix.agent.EnergyAgentIO;

public class IOReal extends AbstractIOReal implements EnergyAgentIO {

	private static final long serialVersionUID = -8020613469563083340L;
	/**
	 * Constructor for this class
	 * @param agent
	 */
	public IOReal(DistrictAgent agent) {
		super(agent);
	}

	@Override
	public FixedVariableList getMeasurementsFromSystem() {
		// Callers receive null here, not an empty list.
		return null;
	}

	@Override
	public void setMeasurementsFromSystem(FixedVariableList newmeasurements) {
	}

	@Override
	public void setSetPointsToSystem(FixedVariableList newSetPointSettings) {
	}

	@Override
	public FixedVariableList getSetPointsToSystem() {
		return null;
	}

	@Override
	public void action() {
	}

}
