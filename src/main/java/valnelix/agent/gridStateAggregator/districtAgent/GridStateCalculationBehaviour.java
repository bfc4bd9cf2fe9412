/*
 * Runs once per trigger. It waits for a full set of sensor readings, then solves the power flow
 * separately for each of the three phases by Gauss-Seidel iteration. Only if all three converge
 * does it publish the node voltages and check them against the voltage band. The shared
 * InternalDataModel links the steps: the grid state goes out through its subscription responder,
 * and a violation opens a control round whose counters and timestamp live there, read later by a
 * waker and the evaluation behaviour.
 */
package valnelix.agent.gridStateAggregator.districtAgent;

import valnelix.electricalNetwork.parameter.Complex;
import valnelix.electricalNetwork.parameter.NodeAssociationParams;
import valnelix.electricalNetwork.powerFlowCalculation.PVNodeParameters;
import valnelix.electricalNetwork.powerFlowCalculation.PowerFlowParameter;
import valnelix.globalDataModel.ontology.ElectricalGridState;
import valnelix.globalDataModel.ontology.ElectricalGridStateUpdate;
import valnelix.globalDataModel.ontology.ElectricalMeasurement;
import valnelix.globalDataModel.ontology.GridStateViolation;
import valnelix.globalDataModel.ontology.TriPhaseElectricalNodeState;
import valnelix.globalDataModel.ontology.UniPhaseElectricalNodeState;
import valnelix.globalDataModel.ontology.ValneLixOntology;

import jade.content.AgentAction;
import jade.content.lang.Codec;
import jade.content.lang.sl.SLCodec;
import jade.content.onto.OntologyException;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.behaviours.OneShotBehaviour;
import jade.core.behaviours.WakerBehaviour;
import jade.domain.FIPANames;
import jade.lang.acl.ACLMessage;
import jade.util.leap.ArrayList;
import jade.util.leap.List;

import java.util.HashMap;

/**
 * Calculates the voltages of the district's nodes per phase from the sensor measurements and the
 * reference PV, and sends them as a grid state update to every subscribed grid state aggregator;
 * on a voltage band violation it asks the district's actuators for control proposals.
 */
public class GridStateCalculationBehaviour extends OneShotBehaviour {

	private static final long serialVersionUID = -1542375207370373391L;

	/**
	 * Start magnitude for nodes without a measured voltage, and the centre of the +/- 10 % band.
	 */
	private static final double NOMINAL_VOLTAGE = 230.94;
	/**
	 * Convergence limit: iteration stops once no node's voltage moves by this much or more in one
	 * sweep.
	 */
	private static final double MAX_VOLTAGE_CHANGE = 1e-6;
	/**
	 * Upper bound on sweeps; reaching it makes calculatePowerFlow return null.
	 */
	private static final int MAX_ITERATIONS = 100000;
	/**
	 * Milliseconds the waker waits before evaluating a control round that is still open.
	 */
	private static final long PROPOSAL_WAITING_TIME = 10000;

	private InternalDataModel internalDataModel;
	private String agentName;

	public GridStateCalculationBehaviour(InternalDataModel internalDataModel, String agentName) {
		this.internalDataModel = internalDataModel;
		this.agentName = agentName;
	}

	@Override
	public void action() {
		// Extra keys do no harm, but one missing sensor name skips the whole run;
		// getMeasuredVoltages relies on this to find a measurement for every sensor.
		if (!internalDataModel.getCurrentMeasurement().keySet().containsAll(internalDataModel.getvSensorNames())) {
			System.out.println(agentName + ": not every sensor has reported yet, no grid state is calculated");
			return;
		}
		Complex[][] voltages = new Complex[3][];
		for (int phase = 0; phase < 3; phase++) {
			voltages[phase] = this.calculatePowerFlow(phase);
			// A non-converging phase stops the run before any message, so subscribers never get a
			// partial three-phase state.
			if (voltages[phase] == null) {
				System.err.println(agentName + ": power flow of phase L" + (phase + 1) + " does not converge, no grid state is sent");
				return;
			}
		}
		try {
			// Order matters: the grid state goes out first, and an exception there also skips the
			// control request.
			this.sendGridStateUpdate(voltages);
			this.requestControlProposals(voltages);
		} catch (Codec.CodecException e) {
			// Failures are only printed, and the behaviour then ends.
			e.printStackTrace();
		} catch (OntologyException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Solves the power flow of one phase (Gauss-Seidel): the slack node at its sensor's voltage
	 * magnitude (angle 0), the other PV nodes held at their sensors' magnitudes, every load node
	 * injecting its power times the reference PV's relative power, a third on each phase.
	 * @param phase 0, 1 or 2 for L1, L2 or L3
	 * @return the node voltages, or null if the power flow does not converge
	 */
	private Complex[] calculatePowerFlow(int phase) {
		// vPowerFlowParameter is read by phase index 0 to 2, so it must hold three entries.
		PowerFlowParameter powerFlowParameter = internalDataModel.getvPowerFlowParameter().get(phase);
		int nNumNodes = internalDataModel.getnNumNodes();
		// Node numbers are 1-based, while the arrays below use 0-based indices, hence the - 1.
		int nSlackIndex = internalDataModel.getnSlackNode() - 1;
		HashMap<Integer, Double> measuredVoltages = this.getMeasuredVoltages(phase);

		HashMap<Integer, Double> pvVoltages = new HashMap<Integer, Double>();
		if (internalDataModel.getvPVNodeParameters() != null) {
			for (PVNodeParameters pvNode : internalDataModel.getvPVNodeParameters().get(phase)) {
				// Keys here are 0-based indices, while measuredVoltages is keyed by 1-based node
				// number; a PV node without a sensor is held at NOMINAL_VOLTAGE.
				pvVoltages.put(pvNode.getnPVNode() - 1, measuredVoltages.getOrDefault(pvNode.getnPVNode(), NOMINAL_VOLTAGE));
			}
		}
		double[] dPower = new double[nNumNodes];
		for (NodeAssociationParams node : powerFlowParameter.getvNodeAssociation()) {
			if (node.isLoadNode()) {
				// Example: dPowerAbs 3000 and relative power 0.5 give 3000 * 0.5 / 3 = 500 on this
				// phase; nodes that are not load nodes stay at 0.
				dPower[node.getnNode() - 1] = node.getdPowerAbs() * internalDataModel.getdRelPowerRefPV() / 3;
			}
		}

		// Complex copy of this phase's admittance matrix, built once so the sweeps below do not
		// rebuild it.
		Complex[][] ykk = new Complex[nNumNodes][nNumNodes];
		for (int i = 0; i < nNumNodes; i++) {
			for (int j = 0; j < nNumNodes; j++) {
				ykk[i][j] = new Complex(powerFlowParameter.getYkkReal()[i][j], powerFlowParameter.getYkkImag()[i][j]);
			}
		}
		Complex[] voltage = new Complex[nNumNodes];
		for (int i = 0; i < nNumNodes; i++) {
			// Every node starts at the slack's measured magnitude with angle 0; the slack keeps
			// this value because the sweep never updates it.
			voltage[i] = new Complex(measuredVoltages.getOrDefault(nSlackIndex + 1, NOMINAL_VOLTAGE), 0);
		}

		// Each node update uses the voltages already changed earlier in the same sweep, because
		// voltage[] is overwritten in place.
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			double dMaxChange = 0;
			for (int i = 0; i < nNumNodes; i++) {
				if (i == nSlackIndex) {
					continue;
				}
				Complex current = new Complex(0, 0);
				for (int j = 0; j < nNumNodes; j++) {
					if (j != i) {
						// Accumulates ykk[i][j] * voltage[j] over every j other than i.
						current = current.plus(ykk[i][j].times(voltage[j]));
					}
				}
				double dReactivePower = 0;
				if (pvVoltages.containsKey(i)) {
					// For a PV node the reactive power is recomputed from the present voltages as
					// Im(V_i * conj(Y_ii V_i + sum)); other nodes use 0.
					dReactivePower = voltage[i].times(ykk[i][i].times(voltage[i]).plus(current).conjugate()).getImag();
				}
				// Computes V_i = ((P - jQ) / conj(V_i) - sum) / Y_ii with the current estimate of
				// V_i.
				Complex newVoltage = new Complex(dPower[i], -dReactivePower).dividedBy(voltage[i].conjugate()).minus(current).dividedBy(ykk[i][i]);
				if (pvVoltages.containsKey(i)) {
					// Rescales to the held magnitude and keeps the new angle; for example, |V| 228
					// with a target of 230 is multiplied by 230 / 228.
					newVoltage = newVoltage.times(pvVoltages.get(i) / newVoltage.abs());
				}
				// Largest change of any node in this sweep, compared with MAX_VOLTAGE_CHANGE after
				// the sweep.
				dMaxChange = Math.max(dMaxChange, newVoltage.minus(voltage[i]).abs());
				voltage[i] = newVoltage;
			}
			if (dMaxChange < MAX_VOLTAGE_CHANGE) {
				return voltage;
			}
		}
		// Reached only after MAX_ITERATIONS sweeps without convergence.
		return null;
	}

	/**
	 * The sensor of measurement row i is the i-th sensor name; it measures the row's from-node, or
	 * its to-node where the from-node is 0.
	 * @return the measured voltage magnitude of the phase, by node number
	 */
	private HashMap<Integer, Double> getMeasuredVoltages(int phase) {
		HashMap<Integer, Double> measuredVoltages = new HashMap<Integer, Double>();
		for (int i = 0; i < internalDataModel.getvBranchMeasurementParams().size(); i++) {
			int nFromNode = internalDataModel.getvBranchMeasurementParams().get(i).getnFromNode();
			// Example: a row with from-node 0 and to-node 4 puts its reading on node 4.
			int nNode = nFromNode != 0 ? nFromNode : internalDataModel.getvBranchMeasurementParams().get(i).getnToNode();
			// Index i ties row i to sensor name i, so both lists must share one order and the
			// sensor list must be at least as long.
			ElectricalMeasurement measurement = internalDataModel.getCurrentMeasurement().get(internalDataModel.getvSensorNames().get(i));
			float[] phaseVoltages = { measurement.getVoltageL1(), measurement.getVoltageL2(), measurement.getVoltageL3() };
			// Rows naming the same node overwrite each other, so the last row wins; the float
			// reading is widened to double.
			measuredVoltages.put(nNode, (double) phaseVoltages[phase]);
		}
		return measuredVoltages;
	}

	/**
	 * Sends one grid state update, with one grid state per node named by its global name, to every
	 * grid state aggregator subscribed through the GridStateSubscriptionResponder.
	 */
	private void sendGridStateUpdate(Complex[][] voltages) throws Codec.CodecException, OntologyException {
		// One entry per local node, in node order, each holding all three phases.
		List gridStates = new ArrayList();
		for (int i = 0; i < internalDataModel.getnNumNodes(); i++) {
			TriPhaseElectricalNodeState triPhaseElectricalNodeState = new TriPhaseElectricalNodeState();
			triPhaseElectricalNodeState.setL1(this.createUniPhaseNodeState(voltages[0][i]));
			triPhaseElectricalNodeState.setL2(this.createUniPhaseNodeState(voltages[1][i]));
			triPhaseElectricalNodeState.setL3(this.createUniPhaseNodeState(voltages[2][i]));
			ElectricalGridState electricalGridState = new ElectricalGridState();
			// Local node numbers are 1-based, hence i + 1; a node missing from the map gets a null
			// global name.
			electricalGridState.setGlobalName(internalDataModel.getNodeAssignmentLocal2Global().get(i + 1));
			electricalGridState.setGridStateInfo(triPhaseElectricalNodeState);
			gridStates.add(electricalGridState);
		}
		ElectricalGridStateUpdate gridStateUpdate = new ElectricalGridStateUpdate();
		// The wall-clock time of sending, in milliseconds, as text.
		gridStateUpdate.setTimeStampGridState(Long.toString(System.currentTimeMillis()));
		gridStateUpdate.setGridState(gridStates);

		// The responder is created on first use for myAgent and stores this message as the latest,
		// so later subscribers receive it too.
		internalDataModel.getGridStateSubscriptionResponder(myAgent).informSubscribers(this.createMessage(ACLMessage.INFORM, gridStateUpdate));
	}

	/**
	 * Where a node's voltage on any phase lies outside 230.94 V +/- 10 %, sends a call for proposals
	 * with the node furthest outside to every actuator and starts a new control round, evaluated
	 * once all proposals are in or, at the latest, after 10 s.
	 */
	private void requestControlProposals(Complex[][] voltages) throws Codec.CodecException, OntologyException {
		GridStateViolation gridStateViolation = null;
		double dMaxViolation = 0;
		for (int phase = 0; phase < 3; phase++) {
			for (int i = 0; i < internalDataModel.getnNumNodes(); i++) {
				// Distance outside the band, negative inside it. For example, |V| = 260 gives 260
				// - 254.034 = 5.966, while for |V| = 230 both terms are negative, so it counts as
				// no violation.
				double dViolation = Math.max(voltages[phase][i].abs() - 1.1 * NOMINAL_VOLTAGE, 0.9 * NOMINAL_VOLTAGE - voltages[phase][i].abs());
				// The comparison is strict, so on equal violations the first one found, by phase
				// then node, is kept.
				if (dViolation > dMaxViolation) {
					dMaxViolation = dViolation;
					gridStateViolation = new GridStateViolation();
					gridStateViolation.setGlobalName(internalDataModel.getNodeAssignmentLocal2Global().get(i + 1));
					// Only the single worst node over all phases is reported.
					gridStateViolation.setVoltageViolation((float) dViolation);
				}
			}
		}
		if (gridStateViolation != null) {
			ACLMessage cfp = this.createMessage(ACLMessage.CFP, gridStateViolation);
			cfp.setProtocol(FIPANames.InteractionProtocol.FIPA_CONTRACT_NET);
			for (String actuatorName : internalDataModel.getvActuatorNames()) {
				cfp.addReceiver(new AID(actuatorName, AID.ISLOCALNAME));
			}
			// The round state is reset before sending, so replies to this call are counted against
			// a clean round.
			internalDataModel.getHashMapGridStateViolation().clear();
			internalDataModel.setReceivedControlProposals(0);
			// The expected number of proposals is the actuator count; with no actuators it starts
			// at 0.
			internalDataModel.setSendControlRequests(internalDataModel.getvActuatorNames().size());
			internalDataModel.setTimeStampOfSentRequest(System.currentTimeMillis());
			myAgent.send(cfp);
			// Captured so the waker can tell whether a newer round has started since; only a
			// matching timestamp lets it evaluate.
			final long timeStampOfSentRequest = internalDataModel.getTimeStampOfSentRequest();
			myAgent.addBehaviour(new WakerBehaviour(myAgent, PROPOSAL_WAITING_TIME) {
				private static final long serialVersionUID = 2947170563926370958L;

				@Override
				protected void onWake() {
					// A round still open after the waiting time is evaluated with the proposals in
					if (internalDataModel.getSendControlRequests() > 0 && internalDataModel.getTimeStampOfSentRequest() == timeStampOfSentRequest) {
						// The same evaluation behaviour instance from the data model is added
						// again for every round.
						myAgent.addBehaviour(internalDataModel.getGridStateControlEvaluationBehaviour());
					}
				}
			});
		}
	}

	private ACLMessage createMessage(int performative, AgentAction content) throws Codec.CodecException, OntologyException {
		ACLMessage message = new ACLMessage(performative);
		// The agent's content manager must have the SL codec and the ValneLix ontology registered,
		// or fillContent throws the declared exceptions.
		message.setLanguage(new SLCodec().getName());
		message.setOntology(ValneLixOntology.getInstance().getName());
		// The content is wrapped in an Action with this agent as the actor.
		myAgent.getContentManager().fillContent(message, new Action(myAgent.getAID(), content));
		return message;
	}

	private UniPhaseElectricalNodeState createUniPhaseNodeState(Complex voltage) {
		UniPhaseElectricalNodeState uniPhaseElectricalNodeState = new UniPhaseElectricalNodeState();
		// Cast to float, so the values keep only single precision.
		uniPhaseElectricalNodeState.setVoltageAbs((float) voltage.abs());
		uniPhaseElectricalNodeState.setVoltageReal((float) voltage.getReal());
		uniPhaseElectricalNodeState.setVoltageImag((float) voltage.getImag());
		return uniPhaseElectricalNodeState;
	}
}
