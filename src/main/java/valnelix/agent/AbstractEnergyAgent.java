/*
 * Gives every energy agent one common frame. JADE's setup only calls setupEnergyAgent. The IO is
 * picked on its first request, from whether the host runs a simulation. A single default receive
 * behaviour passes queued messages to handleIncomingMessage. Subclasses supply the data model and
 * both IO kinds, but neither the IO nor the receive behaviour is added to the agent here.
 */
package valnelix.agent;

import agentgui.core.application.Application;

import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Base class of the energy agents: its setup runs the agent's own set-up, it creates the agent's IO
 * to the system once and offers a default behaviour that hands incoming messages to the agent.
 */
public abstract class AbstractEnergyAgent extends Agent implements Observer {

	private static final long serialVersionUID = 6530519316862452516L;

	private DefaultMessageReceiveBehaviour defaultMessageReceiveBehaviour;
	/**
	 * Set on the first call of getEnergyAgentIO and never replaced, so a later change of the
	 * simulation state does not switch the IO.
	 */
	private EnergyAgentIO energyAgentIO;

	@Override
	protected void setup() {
		this.setupEnergyAgent();
	}

	/**
	 * The agent's own set-up, run when the agent starts.
	 */
	protected abstract void setupEnergyAgent();

	public abstract AbstractInternalDataModel getInternalDataModel();

	public abstract AbstractIOSimulated getIOSimulated();

	public abstract AbstractIOReal getIOReal();

	/**
	 * Creates the IO once: the simulated one where the host runs a simulation, else the real one.
	 * @return the IO of this agent
	 */
	public EnergyAgentIO getEnergyAgentIO() {
		if (energyAgentIO == null) {
			// Both IO kinds are behaviours, and returning one here does not add it to the agent,
			// so its action runs only once a caller adds it.
			energyAgentIO = Application.isSimulationRunning() ? this.getIOSimulated() : this.getIOReal();
		}
		return energyAgentIO;
	}

	/**
	 * Handles a message that the default message receive behaviour hands on.
	 * @param message the received message
	 */
	public void handleIncomingMessage(ACLMessage message) {
	}

	public DefaultMessageReceiveBehaviour getDefaultMessageReceiveBehaviour() {
		if (defaultMessageReceiveBehaviour == null) {
			defaultMessageReceiveBehaviour = new DefaultMessageReceiveBehaviour();
		}
		return defaultMessageReceiveBehaviour;
	}

	/**
	 * No observed data model announces changes yet.
	 */
	@Override
	public void update(Observable observable, Object argument) {
	}

	/**
	 * Hands every message that matches none of the ignore-list templates to handleIncomingMessage.
	 */
	public class DefaultMessageReceiveBehaviour extends CyclicBehaviour {

		private static final long serialVersionUID = -2411093271227307011L;

		private Vector<MessageTemplate> ignoreList = new Vector<MessageTemplate>();

		public void addMessageTemplateToIgnoreList(MessageTemplate messageTemplate) {
			ignoreList.add(messageTemplate);
		}

		@Override
		public void action() {
			MessageTemplate ignored = null;
			for (MessageTemplate messageTemplate : ignoreList) {
				// Example: templates A, B and C become or(or(A, B), C), so a message matching any
				// one of them is excluded.
				ignored = ignored == null ? messageTemplate : MessageTemplate.or(ignored, messageTemplate);
			}
			// Excluded messages stay in the queue for other behaviours; with an empty ignore list
			// every message is taken.
			ACLMessage message = ignored == null ? myAgent.receive() : myAgent.receive(MessageTemplate.not(ignored));
			if (message != null) {
				handleIncomingMessage(message);
			} else {
				// Suspends this behaviour until a new message arrives, so it does not poll the
				// queue in a busy loop.
				block();
			}
		}
	}
}
