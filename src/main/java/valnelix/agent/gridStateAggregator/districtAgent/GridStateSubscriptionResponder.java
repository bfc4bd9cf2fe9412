/*
 * Reuses the supervision responder's subscribe, agree and replay logic unchanged, as a separate
 * type for the District Agent's grid state subscribers.
 */
package valnelix.agent.gridStateAggregator.districtAgent;

import valnelix.agent.gridStateAggregator.SupervisionSubscriptionResponder;

import jade.core.Agent;

/**
 * Responder to the grid state subscriptions of the grid state aggregators; it works as the
 * aggregator's own responder to supervision clients does.
 */
public class GridStateSubscriptionResponder extends SupervisionSubscriptionResponder {

	private static final long serialVersionUID = 3016604813716329474L;

	public GridStateSubscriptionResponder(Agent agent) {
		super(agent);
	}
}
