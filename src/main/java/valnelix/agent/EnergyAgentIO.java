/*
 * Declares what both IO kinds implement: getters and setters for measurements read from the system
 * and set points written to it.
 */
package valnelix.agent;

import energy.FixedVariableList;

/**
 * The exchange of measurements and set points between an energy agent and its system.
 */
public interface EnergyAgentIO {

	public FixedVariableList getMeasurementsFromSystem();

	public void setMeasurementsFromSystem(FixedVariableList newMeasurements);

	public void setSetPointsToSystem(FixedVariableList newSetPointSettings);

	public FixedVariableList getSetPointsToSystem();
}
