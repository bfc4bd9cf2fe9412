/*
 * Keeps the last measurements and set points exchanged with the simulation in plain fields, each
 * null until first set. When the agent runs this behaviour once, it passes the agent's network
 * model to the subclass's prepareForSimulation. Environment notifications pass through unchanged
 * unless a subclass overrides onEnvironmentNotification.
 */
package valnelix.agent;

import agentgui.envModel.graph.networkModel.NetworkModel;
import agentgui.simulationService.transaction.EnvironmentNotification;

import energy.FixedVariableList;

import jade.core.behaviours.OneShotBehaviour;

/**
 * Behaviour that connects an energy agent to the host's simulation; it runs once, when the agent
 * adds it, and prepares the simulation on the agent's network model.
 */
public abstract class AbstractIOSimulated extends OneShotBehaviour implements EnergyAgentIO {

	private static final long serialVersionUID = -3006414282906224580L;

	private AbstractEnergyAgent energyAgent;
	private FixedVariableList measurements;
	private FixedVariableList setPoints;

	public AbstractIOSimulated(AbstractEnergyAgent energyAgent) {
		super(energyAgent);
		this.energyAgent = energyAgent;
	}

	protected abstract void prepareForSimulation(NetworkModel networkModel);

	/**
	 * @return true if the agent commits measurements itself, false if this IO does it
	 */
	protected abstract boolean commitMeasurementsToAgentsManually();

	protected EnvironmentNotification onEnvironmentNotification(EnvironmentNotification notification) {
		return notification;
	}

	@Override
	public void action() {
		// The agent's internal data model must exist when this runs; its network model is passed
		// on as it is at that moment, null included.
		this.prepareForSimulation(energyAgent.getInternalDataModel().getNetworkModel());
	}

	@Override
	public FixedVariableList getMeasurementsFromSystem() {
		return measurements;
	}

	@Override
	public void setMeasurementsFromSystem(FixedVariableList newMeasurements) {
		// Stores the list by reference, and the getter returns that same object.
		this.measurements = newMeasurements;
	}

	@Override
	public void setSetPointsToSystem(FixedVariableList newSetPointSettings) {
		this.setPoints = newSetPointSettings;
	}

	@Override
	public FixedVariableList getSetPointsToSystem() {
		return setPoints;
	}
}
