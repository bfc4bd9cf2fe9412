/*
 * Keeps all state of a District Agent in one place. This covers the network model and its
 * component lists, node and branch parameters in external and local numbering, and the per-phase
 * power flow inputs. It also holds the latest sensor readings and the bookkeeping of one control
 * round. The getters hand out the stored objects themselves, so behaviours that change a returned
 * map or vector change the model directly. The mapper, the reference PV initiator, the grid state
 * responder and the evaluation behaviour are created on first request and then reused, so whatever
 * their first call received stays in effect.
 */
package valnelix.agent.gridStateAggregator.districtAgent;

import agentgui.envModel.graph.networkModel.NetworkComponent;
import agentgui.envModel.graph.networkModel.NetworkModel;

import valnelix.agent.AbstractEnergyAgent;
import valnelix.agent.AbstractInternalDataModel;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper;
import valnelix.electricalNetwork.parameter.BranchMeasurement;
import valnelix.electricalNetwork.parameter.BranchParams;
import valnelix.electricalNetwork.parameter.Complex;
import valnelix.electricalNetwork.parameter.NodeAssociationParams;
import valnelix.electricalNetwork.powerFlowCalculation.PVNodeParameters;
import valnelix.electricalNetwork.powerFlowCalculation.PowerFlowParameter;
import valnelix.globalDataModel.ontology.ElectricalMeasurement;
import valnelix.globalDataModel.ontology.GridStateViolation;

import jade.core.Agent;

import java.util.HashMap;
import java.util.Vector;

/**
 * The internal data model of a District Agent: its sub network, in external (as read from the
 * sub-model) and internal form, the results of its initialisation, the received measurements and
 * the state of a control round.
 */
public class InternalDataModel extends AbstractInternalDataModel {

	/**
	 * Set in the constructor and replaceable by setMyAgent; the reference PV initiator takes the
	 * value current at its first request.
	 */
	private Agent myAgent; // agent to which this data model is associated

	// General data
	private NetworkModel networkModel;
	/**
	 * Built from networkModel on its first request, so setNetworkModel must come first; a later
	 * network model does not reach an existing mapper.
	 */
	private NetworkModelToCsvMapper netModelToCsvMapper;
	private Vector<NetworkComponent> vNetworkComponents;
	/**
	 * Order matters: in the grid state calculation, sensor name i belongs to measurement row i of
	 * vBranchMeasurementParams.
	 */
	private Vector<String> vSensorNames;
	private String sRefPVName;

	/**
	 * Sizes the per-phase arrays of the power flow; local node numbers run from 1 to this value.
	 */
	private int nNumNodes;
	private int nNumLoadNodes;
	private int nNumBranches;
	private int nNumSensors;
	/**
	 * Counted from 1, like the other local node numbers.
	 */
	private int nSlackNode; // local slack node
	private int nGlobalSlackNode;

	// Sub network as read from the sub-model and in internal node numbers
	private Vector<NodeAssociationParams> vNodeAssociationExternal;
	private Vector<BranchParams> vBranchParamsExternal;
	private Vector<BranchMeasurement> vBranchMeasurementParamsExternal;
	private Vector<NodeAssociationParams> vNodeAssociation;
	private Vector<BranchParams> vBranchParams;
	private Vector<BranchMeasurement> vBranchMeasurementParams;
	/**
	 * Keyed by 1-based local node number; the grid state calculation looks up every node from 1 to
	 * nNumNodes here.
	 */
	private HashMap<Integer, String> nodeAssignmentLocal2Global;
	private HashMap<String, Integer> nodeAssignmentGlobal2Local;

	// Results of the initialisation
	private double[][] dSensitivityReal;
	private double[][] dSensitivityImag;
	/**
	 * One power flow parameter set per phase, read by index 0, 1 and 2.
	 */
	private Vector<PowerFlowParameter> vPowerFlowParameter;
	/**
	 * The outer index is the phase; when this stays null, the power flow has no PV nodes besides
	 * the slack.
	 */
	private Vector<Vector<PVNodeParameters>> vPVNodeParameters;
	private Vector<NetworkComponent> vActuatorParams;
	/**
	 * Receivers of each call for proposals, whose count sets how many proposals a round expects.
	 */
	private Vector<String> vActuatorNames;
	private int nBestCaseNode;
	private int nWorstCaseNode;
	private boolean newMethodPossible;
	private String firstSensor;
	private String secondSensor;
	private int nIndexFirstSensor;
	private int nIndexSecondSensor;
	private Complex complexImpedance;

	// Received measurements
	private HashMap<String, ElectricalMeasurement> currentMeasurement = new HashMap<String, ElectricalMeasurement>();
	/**
	 * Scales every load node's power in the power flow; a value of 0 makes all loads zero.
	 */
	private double dRelPowerRefPV;

	// Control round
	private HashMap<String, GridStateViolation> hashMapGridStateViolation = new HashMap<String, GridStateViolation>();
	/**
	 * Set to the actuator count when a round starts; the waker evaluates only while it is above 0.
	 */
	private int sendControlRequests;
	/**
	 * Reset to 0 at the start of each round.
	 */
	private int receivedControlProposals;
	/**
	 * System time in milliseconds of the round's call for proposals; a waker acts only while this
	 * still equals the value it captured, so a newer round disarms older wakers.
	 */
	private long timeStampOfSentRequest;

	// Behaviours of this agent
	private Vector<MeasurementSubscriptionInitiator> measurementSubscriptionInitiator = new Vector<MeasurementSubscriptionInitiator>();
	private RefPVSubscriptionInitiator refPVsubscriptionInitiator;
	private GridStateSubscriptionResponder gridStateSubscriptionResponder;
	private GridStateControlEvaluationBehaviour gridStateControlEvaluationBehaviour;

	/**
	 * Keeps the agent for objects created later, such as the reference PV initiator; the base
	 * constructor receives it as well.
	 */
	public InternalDataModel(AbstractEnergyAgent agent) {
		super(agent);
		this.myAgent = agent;
	}

	public void setMyAgent(Agent myAgent) {
		this.myAgent = myAgent;
	}

	@Override
	public NetworkModel getNetworkModel() {
		return networkModel;
	}

	public void setNetworkModel(NetworkModel networkModel) {
		this.networkModel = networkModel;
	}

	/**
	 * Returns the network model to CSV mapper, creating it from the network model on first use
	 * @return the network model to CSV mapper
	 */
	public NetworkModelToCsvMapper getNetworkModelToCsvMapper() {
		if (netModelToCsvMapper == null) {
			netModelToCsvMapper = new NetworkModelToCsvMapper(this.networkModel);
		}
		return netModelToCsvMapper;
	}

	public Vector<NetworkComponent> getvNetworkComponents() {
		return vNetworkComponents;
	}

	public void setvNetworkComponents(Vector<NetworkComponent> vNetworkComponents) {
		this.vNetworkComponents = vNetworkComponents;
	}

	public Vector<String> getvSensorNames() {
		return vSensorNames;
	}

	public void setvSensorNames(Vector<String> vSensorNames) {
		this.vSensorNames = vSensorNames;
	}

	public String getsRefPVName() {
		return sRefPVName;
	}

	public void setsRefPVName(String sRefPVName) {
		this.sRefPVName = sRefPVName;
	}

	public int getnNumNodes() {
		return nNumNodes;
	}

	public void setnNumNodes(int nNumNodes) {
		// Must match the size of the admittance matrices in vPowerFlowParameter, since the power
		// flow reads them up to this index.
		this.nNumNodes = nNumNodes;
	}

	public void setnNumLoadNodes(int nNumLoadNodes) {
		this.nNumLoadNodes = nNumLoadNodes;
	}

	public void setnNumBranches(int nNumBranches) {
		this.nNumBranches = nNumBranches;
	}

	public int getnNumSensors() {
		return nNumSensors;
	}

	public void setnNumSensors(int nNumSensors) {
		this.nNumSensors = nNumSensors;
	}

	public int getnSlackNode() {
		return nSlackNode;
	}

	public void setnSlackNode(int nSlackNode) {
		// Must be a node in 1..nNumNodes; the power flow skips index nSlackNode - 1 and starts
		// every node at this node's measured magnitude.
		this.nSlackNode = nSlackNode;
	}

	public int getnGlobalSlackNode() {
		return nGlobalSlackNode;
	}

	public void setnGlobalSlackNode(int nGlobalSlackNode) {
		this.nGlobalSlackNode = nGlobalSlackNode;
	}

	public Vector<NodeAssociationParams> getvNodeAssociationExternal() {
		return vNodeAssociationExternal;
	}

	public void setvNodeAssociationExternal(Vector<NodeAssociationParams> vNodeAssociationExternal) {
		this.vNodeAssociationExternal = vNodeAssociationExternal;
	}

	public Vector<BranchParams> getvBranchParamsExternal() {
		return vBranchParamsExternal;
	}

	public void setvBranchParamsExternal(Vector<BranchParams> vBranchParamsExternal) {
		this.vBranchParamsExternal = vBranchParamsExternal;
	}

	public Vector<BranchMeasurement> getvBranchMeasurementParamsExternal() {
		return vBranchMeasurementParamsExternal;
	}

	public void setvBranchMeasurementParamsExternal(Vector<BranchMeasurement> vBranchMeasurementParamsExternal) {
		this.vBranchMeasurementParamsExternal = vBranchMeasurementParamsExternal;
	}

	public Vector<NodeAssociationParams> getvNodeAssociation() {
		return vNodeAssociation;
	}

	public void setvNodeAssociation(Vector<NodeAssociationParams> vNodeAssociation) {
		this.vNodeAssociation = vNodeAssociation;
	}

	public Vector<BranchParams> getvBranchParams() {
		return vBranchParams;
	}

	public void setvBranchParams(Vector<BranchParams> vBranchParams) {
		this.vBranchParams = vBranchParams;
	}

	public Vector<BranchMeasurement> getvBranchMeasurementParams() {
		return vBranchMeasurementParams;
	}

	public void setvBranchMeasurementParams(Vector<BranchMeasurement> vBranchMeasurementParams) {
		this.vBranchMeasurementParams = vBranchMeasurementParams;
	}

	public HashMap<Integer, String> getNodeAssignmentLocal2Global() {
		return nodeAssignmentLocal2Global;
	}

	public void setNodeAssignmentLocal2Global(HashMap<Integer, String> nodeAssignmentLocal2Global) {
		this.nodeAssignmentLocal2Global = nodeAssignmentLocal2Global;
	}

	public void setNodeAssignmentGlobal2Local(HashMap<String, Integer> nodeAssignmentGlobal2Local) {
		this.nodeAssignmentGlobal2Local = nodeAssignmentGlobal2Local;
	}

	public double[][] getdSensitivityReal() {
		return dSensitivityReal;
	}

	public void setdSensitivityReal(double[][] dSensitivityReal) {
		this.dSensitivityReal = dSensitivityReal;
	}

	public double[][] getdSensitivityImag() {
		return dSensitivityImag;
	}

	public void setdSensitivityImag(double[][] dSensitivityImag) {
		this.dSensitivityImag = dSensitivityImag;
	}

	public Vector<PowerFlowParameter> getvPowerFlowParameter() {
		return vPowerFlowParameter;
	}

	public void setvPowerFlowParameter(Vector<PowerFlowParameter> vPowerFlowParameter) {
		this.vPowerFlowParameter = vPowerFlowParameter;
	}

	public Vector<Vector<PVNodeParameters>> getvPVNodeParameters() {
		return vPVNodeParameters;
	}

	public void setvPVNodeParameters(Vector<Vector<PVNodeParameters>> vPVNodeParameters) {
		this.vPVNodeParameters = vPVNodeParameters;
	}

	public void setvActuatorParams(Vector<NetworkComponent> vActuatorParams) {
		this.vActuatorParams = vActuatorParams;
	}

	public Vector<String> getvActuatorNames() {
		return vActuatorNames;
	}

	public void setvActuatorNames(Vector<String> vActuatorNames) {
		this.vActuatorNames = vActuatorNames;
	}

	public void setnBestCaseNode(int nBestCaseNode) {
		this.nBestCaseNode = nBestCaseNode;
	}

	public void setnWorstCaseNode(int nWorstCaseNode) {
		this.nWorstCaseNode = nWorstCaseNode;
	}

	public boolean isNewMethodPossible() {
		return newMethodPossible;
	}

	public void setNewMethodPossible(boolean newMethodPossible) {
		this.newMethodPossible = newMethodPossible;
	}

	public void setFirstSensor(String firstSensor) {
		this.firstSensor = firstSensor;
	}

	public void setSecondSensor(String secondSensor) {
		this.secondSensor = secondSensor;
	}

	public void setnIndexFirstSensor(int nIndexFirstSensor) {
		this.nIndexFirstSensor = nIndexFirstSensor;
	}

	public void setnIndexSecondSensor(int nIndexSecondSensor) {
		this.nIndexSecondSensor = nIndexSecondSensor;
	}

	public Complex getComplexImpedance() {
		return complexImpedance;
	}

	public void setComplexImpedance(Complex complexImpedance) {
		this.complexImpedance = complexImpedance;
	}

	/**
	 * @return the latest measurement of each sensor, by the sensor's local name
	 */
	public HashMap<String, ElectricalMeasurement> getCurrentMeasurement() {
		// Returns the stored map itself, so readings added by other code are seen by the grid
		// state calculation at once.
		return currentMeasurement;
	}

	public double getdRelPowerRefPV() {
		return dRelPowerRefPV;
	}

	public void setdRelPowerRefPV(double dRelPowerRefPV) {
		this.dRelPowerRefPV = dRelPowerRefPV;
	}

	/**
	 * @return the received control proposals of this round, by the actuator's local name
	 */
	public HashMap<String, GridStateViolation> getHashMapGridStateViolation() {
		// The stored map itself, which the grid state calculation clears at the start of each
		// round.
		return hashMapGridStateViolation;
	}

	public int getSendControlRequests() {
		return sendControlRequests;
	}

	public void setSendControlRequests(int sendControlRequests) {
		// The waker reads this value too, so setting it to 0 stops a pending waker from evaluating
		// the round.
		this.sendControlRequests = sendControlRequests;
	}

	public int getReceivedControlProposals() {
		return receivedControlProposals;
	}

	public void setReceivedControlProposals(int receivedControlProposals) {
		this.receivedControlProposals = receivedControlProposals;
	}

	public long getTimeStampOfSentRequest() {
		return timeStampOfSentRequest;
	}

	public void setTimeStampOfSentRequest(long timeStampOfSentRequest) {
		this.timeStampOfSentRequest = timeStampOfSentRequest;
	}

	public Vector<MeasurementSubscriptionInitiator> getMeasurementSubscriptionInitiator() {
		// The stored vector, empty at construction; callers add their initiators to it.
		return measurementSubscriptionInitiator;
	}

	/**
	 * The initiator is created on the first call, for the reference PV named there.
	 * @param refPVName local name of the reference PV agent
	 * @return the subscription initiator to the reference PV
	 */
	public RefPVSubscriptionInitiator getRefPVsubscriptionInitiator(String refPVName) {
		if (refPVsubscriptionInitiator == null) {
			// Uses myAgent as it is at this moment; a later setMyAgent does not reach the existing
			// initiator, and later names are ignored.
			refPVsubscriptionInitiator = new RefPVSubscriptionInitiator(myAgent, refPVName);
		}
		return refPVsubscriptionInitiator;
	}

	/**
	 * The responder is created on the first call, for the agent given there.
	 * @param agent the agent in which the responder runs
	 * @return the responder to the grid state subscriptions of the grid state aggregators
	 */
	public GridStateSubscriptionResponder getGridStateSubscriptionResponder(Agent agent) {
		if (gridStateSubscriptionResponder == null) {
			// Every later caller gets this instance whatever agent it passes, so all grid state
			// updates share one subscriber list and one stored latest message.
			gridStateSubscriptionResponder = new GridStateSubscriptionResponder(agent);
		}
		return gridStateSubscriptionResponder;
	}

	/**
	 * @return the one evaluation behaviour of this agent, added again for every control round
	 */
	public GridStateControlEvaluationBehaviour getGridStateControlEvaluationBehaviour() {
		if (gridStateControlEvaluationBehaviour == null) {
			gridStateControlEvaluationBehaviour = new GridStateControlEvaluationBehaviour();
		}
		return gridStateControlEvaluationBehaviour;
	}
}
