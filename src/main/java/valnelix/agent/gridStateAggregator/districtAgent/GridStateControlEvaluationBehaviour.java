package valnelix.agent.gridStateAggregator.districtAgent;

import jade.core.behaviours.OneShotBehaviour;

/**
 * As a OneShotBehaviour, action() runs once each time the behaviour is added.
 */
public class GridStateControlEvaluationBehaviour extends OneShotBehaviour {

	@Override
	public void action() {
		
	}


	private void evaluateReceivedSolutions() {
		
	}

}
