package valnelix.agent.gridStateAggregator;

import energy.FixedVariableList;

import valnelix.agent.AbstractIOReal;
import valnelix.agent.EnergyAgentIO;

/**
 * This class is responsible for connecting the GSA to the real communication system and for communicateing to the agent system
 *
 */
public class IOReal extends AbstractIOReal implements EnergyAgentIO {

	private static final long serialVersionUID = -8020613469563083340L;
	

	/**
	 * The agent given here becomes the owner of this IO link to the real system.
	 */
	public IOReal(GridStateAggregatorAgent agent) {
		super(agent);
	}
	
	/**
	 * This method returns the observed measurement data for all sensors/devices
	 * @return the measurements, currently always null
	 */
	@Override
	public FixedVariableList getMeasurementsFromSystem() {
		
		return null;
	}
	
	/**
	 * This method sets the measurement data from the system; currently does nothing
	 * @param newmeasurements the new measurements
	 */
	@Override
	public void setMeasurementsFromSystem(FixedVariableList newmeasurements) {


	}

	/**
	 * Set points handed in here are neither stored nor forwarded.
	 */
	@Override
	public void setSetPointsToSystem(FixedVariableList newSetPointSettings) {


		
	}

	@Override
	public FixedVariableList getSetPointsToSystem() {
		// No set points are kept, so callers must cope with null.
		return null;
	}

	/* (non-Javadoc)
	 * @see valnelix.agent.AbstractIOReal#action()
	 */
	@Override
	public void action() {
		
	}

}
