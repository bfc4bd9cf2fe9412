/*
 * Registers each subscriber, answers with AGREE and replays the last grid state to it.
 * informSubscribers stores every new state before notifying all registered subscriptions, so late
 * subscribers start from the latest one.
 */
package valnelix.agent.gridStateAggregator;

import jade.core.Agent;
import jade.lang.acl.ACLMessage;
import jade.proto.SubscriptionResponder;

/**
 * Responder to the grid state subscriptions of supervision clients: a SUBSCRIBE is agreed and kept
 * until its CANCEL, and the subscriber gets the latest grid state message right away.
 */
public class SupervisionSubscriptionResponder extends SubscriptionResponder {

	private static final long serialVersionUID = -4709418213683497245L;

	private ACLMessage latestInform;

	public SupervisionSubscriptionResponder(Agent agent) {
		super(agent, SubscriptionResponder.createMessageTemplate(ACLMessage.SUBSCRIBE));
	}

	@Override
	protected ACLMessage handleSubscription(ACLMessage subscription) {
		Subscription newSubscription = this.createSubscription(subscription);
		ACLMessage agree = subscription.createReply();
		agree.setPerformative(ACLMessage.AGREE);
		// AGREE goes out before the replay, so the subscriber sees the agreement first.
		myAgent.send(agree);
		if (latestInform != null) {
			newSubscription.notify(latestInform);
		}
		// Returning null keeps the responder from sending a second reply, since the AGREE has
		// already been sent.
		return null;
	}

	/**
	 * Sends the grid state message to every subscriber and keeps it for later subscribers.
	 * @param inform the grid state message
	 */
	public void informSubscribers(ACLMessage inform) {
		latestInform = inform;
		for (Object subscription : this.getSubscriptions()) {
			((Subscription) subscription).notify(inform);
		}
	}
}
