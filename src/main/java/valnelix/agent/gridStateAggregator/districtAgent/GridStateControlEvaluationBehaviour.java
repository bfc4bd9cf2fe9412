/*
 * Runs once to close a contract-net round. It reads the actuator proposals the district agent has
 * collected, picks the one with the smallest voltage violation, and answers every proposer with an
 * accept or a reject message. It then resets the proposal map and both round counters in the
 * agent's internal data model, so the next round starts empty.
 */
package valnelix.agent.gridStateAggregator.districtAgent;

import valnelix.globalDataModel.ontology.GridStateViolation;

import jade.core.AID;
import jade.core.behaviours.OneShotBehaviour;
import jade.domain.FIPANames;
import jade.lang.acl.ACLMessage;

import java.util.HashMap;

public class GridStateControlEvaluationBehaviour extends OneShotBehaviour {

	private static final long serialVersionUID = 6183792580374939735L;

	@Override
	public void action() {
		this.evaluateReceivedSolutions();
	}

	/**
	 * Accepts the proposal that leaves the least violation, rejects the others and clears the round:
	 * its proposals and counts.
	 */
	private void evaluateReceivedSolutions() {
		InternalDataModel internalDataModel = ((DistrictAgent) myAgent).getInternalDataModel();
		HashMap<String, GridStateViolation> proposals = internalDataModel.getHashMapGridStateViolation();

		// Stays null when the map is empty; then no messages are sent and only the reset runs.
		String bestActuator = null;
		for (String actuatorID : proposals.keySet()) {
			// Strict less-than keeps the earlier key on a tie, e.g. violations 0.3 and 0.3 keep
			// whichever HashMap iteration yields first.
			if (bestActuator == null || proposals.get(actuatorID).getVoltageViolation() < proposals.get(bestActuator).getVoltageViolation()) {
				bestActuator = actuatorID;
			}
		}
		for (String actuatorID : proposals.keySet()) {
			// Only the chosen actuator gets ACCEPT_PROPOSAL; every other key gets REJECT_PROPOSAL.
			ACLMessage answer = new ACLMessage(actuatorID.equals(bestActuator) ? ACLMessage.ACCEPT_PROPOSAL : ACLMessage.REJECT_PROPOSAL);
			answer.setProtocol(FIPANames.InteractionProtocol.FIPA_CONTRACT_NET);
			// Map keys are used as local agent names.
			answer.addReceiver(new AID(actuatorID, AID.ISLOCALNAME));
			myAgent.send(answer);
		}
		// Clearing only after both loops lets proposals arriving later count toward the next
		// round.
		proposals.clear();
		internalDataModel.setReceivedControlProposals(0);
		internalDataModel.setSendControlRequests(0);
	}
}
