/*
 * Holds the grid state aggregator agent's state: network model and counts, matrices, sensor and
 * branch vectors, district agent names, node states, the merged grid state update, and the agent's
 * subscription behaviours. Most members are plain getter/setter pairs that store and return
 * references without copying, so callers that change a returned array or vector change this model
 * directly. Three accessors create their object on first call and cache it. The grid state update
 * is shared with GridStateSubscriptionInitiator, which reads it, merges received partial states
 * into it and writes it back before informing supervision subscribers.
 */
package valnelix.agent.gridStateAggregator;

import agentgui.envModel.graph.networkModel.NetworkComponent;
import agentgui.envModel.graph.networkModel.NetworkModel;

import valnelix.agent.AbstractEnergyAgent;
import valnelix.agent.AbstractInternalDataModel;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper;
import valnelix.electricalNetwork.parameter.BranchMeasurement;
import valnelix.electricalNetwork.parameter.BranchParams;
import valnelix.electricalNetwork.parameter.NodeAssociationParams;
import valnelix.globalDataModel.ontology.ElectricalGridStateUpdate;
import valnelix.globalDataModel.ontology.ElectricalNodeState;

import jade.core.Agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The InternalDataModel Class represents the agents internal Data Model used to store
 * all of the internal Variables.
 *
 *
 */
public class InternalDataModel extends AbstractInternalDataModel{

	private static final long serialVersionUID = 8589606262871989270L;
	/**
	 * Set by the constructor to the same agent given to the superclass;
	 * GridStateSubscriptionInitiator.createMessage uses it for the sender AID and content manager,
	 * so replacing it through setMyAgent changes who is named as actor in outgoing grid state
	 * messages.
	 */
	private Agent myAgent; //agent to which this data model is associated 

	
	/**
	 * Like the other int counts here, it stays 0 until its setter is called.
	 */
	private int nNumDistrictAgents;
	public int getnNumDistrictAgents() {
		return nNumDistrictAgents;
	}

	public void setnNumDistrictAgents(int nNumDistrictAgents) {
		this.nNumDistrictAgents = nNumDistrictAgents;
	}


	//General Data
	private NetworkModelToCsvMapper netModelToCsvMapper;
	
	private NetworkModel networkModel;	// network model (containing all network components)
	
	private int nNumNodes;				// number of nodes (electrical nodes)
	private int nNumBranches;
	private int nSlackNode;				// index of slack node
	private int nNumSensors;
	private int nNumBreakers;

		
	private int nNumAutarkicGrids;				// number of autarkic regulation grids

	
	public int getnNumAutarkicGrids() {
		return nNumAutarkicGrids;
	}

	public void setnNumAutarkicGrids(int nNumAutarkicGrids) {
		this.nNumAutarkicGrids = nNumAutarkicGrids;
	}

	/**
	 * These matrices start null and are stored by reference; the getters hand out the live arrays,
	 * so writing into a returned array changes the stored one.
	 */
	private double[][] dSensitivityReal;
	private double[][] dSensitivityImag;
	private double[][] dSensorInfluenceArray;
	private double[][] dYKKreal;				// Equivalent admittance of the remainder of the network - real
	private double[][] dYKKimag;				// Equivalent admittance of the remainder of the network - imag	
	
	/**
	 * Starts null, unlike netCompSensorVector and vSensor, so callers must check for null or call
	 * the setter first.
	 */
	private ArrayList<List<Integer>> vNodesOfAutarkicGrid;
	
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

	public double[][] getdSensorInfluenceArray() {
		return dSensorInfluenceArray;
	}

	public void setdSensorInfluenceArray(double[][] dSensorInfluenceArray) {
		this.dSensorInfluenceArray = dSensorInfluenceArray;
	}

	public double[][] getdYKKreal() {
		return dYKKreal;
	}

	public void setdYKKreal(double[][] dYKKreal) {
		this.dYKKreal = dYKKreal;
	}

	public double[][] getdYKKimag() {
		return dYKKimag;
	}

	public void setdYKKimag(double[][] dYKKimag) {
		this.dYKKimag = dYKKimag;
	}

	public ArrayList<List<Integer>> getvNodesOfAutarkicGrid() {
		return vNodesOfAutarkicGrid;
	}

	public void setvNodesOfAutarkicGrid(
			ArrayList<List<Integer>> vNodesOfAutarkicGrid) {
		this.vNodesOfAutarkicGrid = vNodesOfAutarkicGrid;
	}

	public Vector<Vector<NetworkComponent>> getNetCompSensorVector() {
		return netCompSensorVector;
	}

	public void setNetCompSensorVector(
			Vector<Vector<NetworkComponent>> netCompSensorVector) {
		this.netCompSensorVector = netCompSensorVector;
	}

	public Vector<Vector<BranchMeasurement>> getvSensor() {
		return vSensor;
	}

	public void setvSensor(Vector<Vector<BranchMeasurement>> vSensor) {
		this.vSensor = vSensor;
	}

	public Vector<BranchMeasurement> getvBranchMeasurement() {
		return vBranchMeasurement;
	}

	public void setvBranchMeasurement(Vector<BranchMeasurement> vBranchMeasurement) {
		this.vBranchMeasurement = vBranchMeasurement;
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

	/**
	 * These two vectors start empty, so their getters return non-null until a setter stores null;
	 * the three vectors below start null instead.
	 */
	private Vector<Vector<NetworkComponent>> netCompSensorVector = new Vector<Vector<NetworkComponent>>();
	private Vector<Vector<BranchMeasurement>> vSensor = new Vector<Vector<BranchMeasurement>>(); 																							
	private Vector<BranchMeasurement> vBranchMeasurement;
	private Vector<NodeAssociationParams> vNodeAssociation;  
	private Vector<BranchParams> vBranchParams;  

	
	/**
	 * Starts as an empty vector, so iterating it before any setter call simply does nothing.
	 */
	private Vector<String> vNameOfDistrictAgents = new Vector<String>();
	
	
	// Vector of ElectricalNodeStates
	Vector<ElectricalNodeState> electricalNodeStates = new Vector<ElectricalNodeState>(); 
	public Vector<String> getvNameOfDistrictAgents() {
		return vNameOfDistrictAgents;
	}

	public void setvNameOfDistrictAgents(Vector<String> vNameOfDistrictAgents) {
		this.vNameOfDistrictAgents = vNameOfDistrictAgents;
	}

	public Vector<ElectricalNodeState> getElectricalNodeStates() {
		return electricalNodeStates;
	}

	public void setElectricalNodeStates(
			Vector<ElectricalNodeState> electricalNodeStates) {
		this.electricalNodeStates = electricalNodeStates;
	}

	//Variables for ACL Messaging
	// Grid state update
	ElectricalGridStateUpdate gridStateUpdate = new ElectricalGridStateUpdate();
	/** 
	 * Vector of Subscriptions of this Agent
	 */
	private Vector<GridStateSubscriptionInitiator> gridStateSubscriptionInitiator;
	/**
	 * Left null until getSupervisionSubscriptionResponder first runs or a setter supplies one.
	 */
	private SupervisionSubscriptionResponder supervisionSubscriptionResponder  ;
	

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	/**
	 * Keeps its own reference to the agent besides the one handed to the superclass.
	 */
	public InternalDataModel(AbstractEnergyAgent agent) {
		super(agent);
		this.myAgent = agent;
	}
	public Agent getMyAgent() {
		return myAgent;
	}

	public void setMyAgent(Agent myAgent) {
		this.myAgent = myAgent;
	}

	
	/**
	 * Returns the network model to CSV mapper, creating it on first use
	 * @return the network model to CSV mapper
	 */
	public NetworkModelToCsvMapper getNetworkModelToCsvMapper(){
		// Built from whatever networkModel holds at the first call, null included, and then
		// cached; a later setNetworkModel does not rebuild it, so the network model should be set
		// before this is first called, or setNetModelToCsvMapper used to replace it.
		if(netModelToCsvMapper == null){
			netModelToCsvMapper = new NetworkModelToCsvMapper(this.networkModel);
		}
		return netModelToCsvMapper;
	}



	public void setNetModelToCsvMapper(NetworkModelToCsvMapper netModelToCsvMapper) {
		this.netModelToCsvMapper = netModelToCsvMapper;
	}
	
	/**
	 * Holds all Subscriptions of this Agent
	 * 
	 * @return the subscription initiators
	 */
	public Vector<GridStateSubscriptionInitiator> getGridStateSubscriptionInitiator() {
		// Created empty on first access, so callers can add initiators without a null check; the
		// same vector is returned on each call.
		if(gridStateSubscriptionInitiator==null) {
			gridStateSubscriptionInitiator = new Vector<GridStateSubscriptionInitiator>();
		}
		return gridStateSubscriptionInitiator;
	}

	public NetworkModel getNetworkModel() {
		return networkModel;
	}

	public void setNetworkModel(NetworkModel networkModel) {
		this.networkModel = networkModel;
	}

	public int getnNumNodes() {
		return nNumNodes;
	}

	public void setnNumNodes(int nNumNodes) {
		this.nNumNodes = nNumNodes;
	}

	public int getnNumBranches() {
		return nNumBranches;
	}

	public void setnNumBranches(int nNumBranches) {
		this.nNumBranches = nNumBranches;
	}

	public int getnSlackNode() {
		return nSlackNode;
	}

	public void setnSlackNode(int nSlackNode) {
		this.nSlackNode = nSlackNode;
	}

	public int getnNumSensors() {
		return nNumSensors;
	}

	public void setnNumSensors(int nNumSensors) {
		this.nNumSensors = nNumSensors;
	}

	public int getnNumBreakers() {
		return nNumBreakers;
	}

	public void setnNumBreakers(int nNumBreakers) {
		this.nNumBreakers = nNumBreakers;
	}

	/**
	 * Starts as a fresh ElectricalGridStateUpdate; GridStateSubscriptionInitiator changes the
	 * entries of its grid state list in place, so only entries whose global name matches an
	 * incoming state are updated and incoming states with no matching name are dropped.
	 */
	protected  ElectricalGridStateUpdate getGridStateUpdate() {
		return this.gridStateUpdate;
	}
	
	/**
	 * Storing null here makes GridStateSubscriptionInitiator.createMessage print an error and send
	 * an INFORM with no content to supervision subscribers.
	 */
	protected  void setGridStateUpdate(ElectricalGridStateUpdate gridStateUpdate) {
		this.gridStateUpdate=gridStateUpdate;
	}
	
	/**
	 * Holds the Subscription Responder to Supervision Agent 
	 * 
	 * @return the supervision subscription responder
	 */
	public SupervisionSubscriptionResponder getSupervisionSubscriptionResponder(Agent myAgent) {
		// The agent argument is used only when the responder is first created; later calls return
		// the cached responder and ignore the argument, so a first call with a different agent
		// fixes which agent it belongs to.
		if(supervisionSubscriptionResponder==null) {
			supervisionSubscriptionResponder = new SupervisionSubscriptionResponder(myAgent);
		}
		return supervisionSubscriptionResponder;
	}
	/**
	 * Replaces the cached responder; storing null makes the next
	 * getSupervisionSubscriptionResponder call build a new one.
	 */
	public void setSupervisionSubscriptionResponder(
			SupervisionSubscriptionResponder supervisionSubscriptionResponder) {
		this.supervisionSubscriptionResponder = supervisionSubscriptionResponder;
	}


	
}
