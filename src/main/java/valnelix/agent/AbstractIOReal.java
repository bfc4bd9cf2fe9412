/*
 * Makes the real-system IO a one-shot behaviour bound to its agent; subclasses supply the action
 * and the IO methods.
 */
package valnelix.agent;

import jade.core.behaviours.OneShotBehaviour;

/**
 * Behaviour that connects an energy agent to its real system; it runs once, when the agent adds it.
 */
public abstract class AbstractIOReal extends OneShotBehaviour implements EnergyAgentIO {

	private static final long serialVersionUID = 2710283465297720386L;

	public AbstractIOReal(AbstractEnergyAgent energyAgent) {
		super(energyAgent);
	}
}
