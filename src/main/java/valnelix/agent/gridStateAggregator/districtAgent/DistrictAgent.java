package valnelix.agent.gridStateAggregator.districtAgent;

import agentgui.core.application.Application;
import agentgui.envModel.graph.networkModel.NetworkComponent;
import agentgui.envModel.graph.networkModel.NetworkModel;
import agentgui.ontology.Simple_String;

import valnelix.agent.AbstractEnergyAgent;
import valnelix.agent.AbstractIOReal;
import valnelix.agent.AbstractIOSimulated;
import valnelix.agent.gridStateAggregator.BuildSensitivity;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper;
import valnelix.electricalNetwork.parameter.BranchMeasurement;
import valnelix.electricalNetwork.parameter.BranchParams;
import valnelix.electricalNetwork.parameter.Complex;
import valnelix.electricalNetwork.parameter.NodeAssignment;
import valnelix.electricalNetwork.parameter.NodeAssociationParams;
import valnelix.electricalNetwork.powerFlowCalculation.PVNodeParameters;
import valnelix.electricalNetwork.powerFlowCalculation.PowerFlowParameter;
import valnelix.globalDataModel.ontology.GridStateViolation;
import valnelix.globalDataModel.ontology.ValneLixOntology;

import jade.content.Concept;
import jade.content.lang.Codec;
import jade.content.lang.sl.SLCodec;
import jade.content.onto.OntologyException;
import jade.content.onto.UngroundedException;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import jampack.JampackException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * Class serves to initialize the District Agent. Here the initial calculation of the Sensitivity
 * Matrix and find slack node and PV Nodes is done.
 * 
 */

public class DistrictAgent extends AbstractEnergyAgent {

	/**
	 * The sub model file is found at subModels/<current simulation setup>/SubEnvironment_<agent
	 * local name>.bin. For example, an agent named DA1 reads SubEnvironment_DA1.bin.
	 */
	public static final String SUB_MODEL_FOLDER = "subModels";
	public static final String SUB_MODEL_FILE_PREFIX = "SubEnvironment_";
	public static final String SUB_MODEL_FILE_SUFFIX = ".bin";

	private static final long serialVersionUID = 1L;

	private boolean debug = false;

	/** The internal data model of this agent, all parameters needed are saved here */
	private InternalDataModel internalDataModel;

	/**
	 * Overriding the setup-method - settings.
	 */
	@Override
	protected void setupEnergyAgent() {
		// --- Register languages and ontology -------------------------------------
		this.getContentManager().registerLanguage(new SLCodec());
		this.getContentManager().registerOntology(ValneLixOntology.getInstance());

		// --- Add the behaviour for message-processing --------
		this.addBehaviour(this.getDefaultMessageReceiveBehaviour());
		// Messages using the fipa-subscribe protocol are kept away from handleIncomingMessage, so
		// the subscription behaviours added below receive them.
		MessageTemplate matchFipaSubscribe = MessageTemplate.MatchProtocol("fipa-subscribe");
		this.getDefaultMessageReceiveBehaviour().addMessageTemplateToIgnoreList(matchFipaSubscribe);

		// --- Initialisation of the DistrictAgent through Start-Arguments ------------
		Simple_String stringStartArguments = (Simple_String) this.getArguments()[0];
		// The first call to getInternalDataModel creates the model lazily. The network model must
		// be set before findRefPV and the checks below use it.
		this.getInternalDataModel().setNetworkModel(this.loadNetworkModelFromFile());
		this.getInternalDataModel().setMyAgent(this);
		findRefPV(stringStartArguments);
		// The grid state subscription responder is added even when the network model could not be
		// loaded.
		this.addBehaviour(this.getInternalDataModel().getGridStateSubscriptionResponder(this));

		if (internalDataModel.getNetworkModel() != null) {

			// --- Converting NetworkComponents from HashMap to Vector --------
			internalDataModel.setvNetworkComponents(internalDataModel.getNetworkModel().getNetworkComponentVectorSorted());

			double[][] dNodeSetupExternal = internalDataModel.getNetworkModelToCsvMapper().getSetupAsArray(NetworkModelToCsvMapper.SetupType.NodeSetup);
			double[][] dBranchParametersExternal = internalDataModel.getNetworkModelToCsvMapper().getSetupAsArray(NetworkModelToCsvMapper.SetupType.BranchSetup);
			double[][] dSensorParametersExternal = internalDataModel.getNetworkModelToCsvMapper().getSetupAsArray(NetworkModelToCsvMapper.SetupType.SensorSetup);

			if (dNodeSetupExternal != null && dBranchParametersExternal != null && dSensorParametersExternal != null) {

				// Converting all arrays in such a form which makes interpretating more easy
				Vector<double[][]> vNodeSetupExternal = this.convertingDoubleToVector(dNodeSetupExternal);
				Vector<double[][]> vBranchParametersExternal = this.convertingDoubleToVector(dBranchParametersExternal);
				Vector<double[][]> vSensorParametersExternal = this.convertingDoubleToVector(dSensorParametersExternal);

				// Find out which sensor names exist
				Vector<String> vSensorNames = this.findingSensors();

				// A JampackException is only printed, and the sensor subscriptions are still
				// created afterwards.
				try {
					initDistrictAgent(vNodeSetupExternal, vBranchParametersExternal, vSensorParametersExternal, vSensorNames);
				} catch (JampackException e) {
					e.printStackTrace();
				}

				createSubscription2Sensors();
				this.addBehaviour(internalDataModel.getRefPVsubscriptionInitiator(internalDataModel.getsRefPVName()));

				if (debug) {
					System.out.println("Sucessfully Init of District Agent: " + this.getName());
				}

			} else {
				System.err.println("DistrictAgent " + this.getAID().getName() + " could not be initialized - error loading sub network model. " + "Double Arrays is null");
			}

		} else {
			System.err.println("DistrictAgent " + this.getAID().getName() + " could not be initialized - error loading sub network model. " + "NetworkModel is null");
		}
		
		// The IO behaviour is added in every case, including after a failed initialisation. The IO
		// object must be a Behaviour for this cast.
		this.addBehaviour((Behaviour) this.getEnergyAgentIO());

	}

	/**
	 * This method is needed for the execution of the given behaviours.
	 * 
	 * @param pMessage
	 *            Message that the agent will handle over
	 */
	@Override
	public void handleIncomingMessage(ACLMessage pMessage) {

		// If the message is delivered, it will starts the behaviours
		if (pMessage != null) {
			try {

				// The content must be an Action. Other content throws a ClassCastException, which
				// the catch blocks below do not handle.
				Action action = (Action) this.getContentManager().extractContent(pMessage);
				Concept concept = action.getAction();
				
				if (concept instanceof GridStateViolation) {
					GridStateViolation gridStateViolation = (GridStateViolation) concept;
					handleReceivedSolutionForSolvingGridProblem(gridStateViolation, pMessage.getSender());
				}

			} catch (UngroundedException e) {
				e.printStackTrace();
			} catch (Codec.CodecException e) {
				e.printStackTrace();
			} catch (OntologyException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Method needed to find the referencePV name and saves it. This depends on the given
	 * StartArguments
	 * 
	 * @param stringStartArguments
	 *            , String that has the names of all network agents and the reference PV name
	 *            at Position 1.
	 */
	private void findRefPV(Simple_String stringStartArguments) {

		// One or more '!' characters count as a single delimiter. For example, "A!!PV7!B" gives
		// the name "PV7" at index 1. A value with fewer than two parts throws an
		// ArrayIndexOutOfBoundsException.
		String delims = "[!]+";
		String[] stringNetworkComponents = stringStartArguments.getStringValue().split(delims);
		String refPVname = stringNetworkComponents[1];

		this.getInternalDataModel().setsRefPVName(refPVname);

	}

	/**
	 * Method needed to searching all Sensor by their ID Names in the vector of all network
	 * components.
	 * 
	 * @return Vector<String> that includes the names of all Sensors in the sub network.
	 */
	private Vector<String> findingSensors() {
		Vector<String> vSensorNames = new Vector<String>();
		Vector<NetworkComponent> networkComponents = internalDataModel.getNetworkModel().getNetworkComponentVectorSorted();

		for (int i = 0; i < networkComponents.size(); i++) {
			// The type match is exact and case-sensitive. Names follow the sorted component order.
			if (networkComponents.get(i).getType().equals("Sensor")) {
				vSensorNames.add(networkComponents.get(i).getId());
			}

		}

		return vSensorNames;
	}

	/**
	 * Method needed to converting the double array with node, branch and sensor setup to a vector
	 * kind of array (is better for interpretation)
	 * 
	 * @param array
	 *            (Double Array)
	 * @return Vector<double[][]> that include the array
	 */
	private Vector<double[][]> convertingDoubleToVector(double[][] array) {

		Vector<double[][]> vector = new Vector<double[][]>();

		for (int row = 0; row < array.length; row++) {
			// Every row is assumed to be as long as row 0. Each row becomes a 1×n matrix. An empty
			// array gives an empty vector.
			double[][] dTemp = new double[1][array[0].length];

			for (int column = 0; column < array[0].length; column++) {
				dTemp[0][column] = array[row][column];
			}
			vector.add(dTemp);
		}

		return vector;
	}

	/**
	 * Init-method to Init the internal parameters of the district agent and initialize the
	 * calculation of the sensitivity matrix and the slack node.
	 * 
	 * @param vNodeSetupExternal
	 * @param vBranchParametersExternal
	 * @param vSensorParametersExternal
	 * @param vSensorNames
	 * @throws JampackException
	 */
	public void initDistrictAgent(Vector<double[][]> vNodeSetupExternal, Vector<double[][]> vBranchParametersExternal, Vector<double[][]> vSensorParametersExternal, Vector<String> vSensorNames)
			throws JampackException {

		// Init part 1
		this.internalDataModel.setvSensorNames(vSensorNames);
		// Defaults: the local slack node may be replaced by findSlackNodeAndPVNodes, while the
		// global slack node stays 1.
		this.internalDataModel.setnSlackNode(1);
		this.internalDataModel.setnGlobalSlackNode(1);
		// The order matters here. The external model must exist before node assignment and the
		// internal node and measurement lists are built from it.
		this.buildExternalNetworkModel(vNodeSetupExternal, vBranchParametersExternal, vSensorParametersExternal);
		this.internalNodeAssignment();
		this.internalDataModel.setnNumNodes(vNodeSetupExternal.size());
		this.buildInternalNodeAssociation();
		this.buildInternalBranchMeasurementParams();
		this.internalDataModel.setnNumSensors(vSensorParametersExternal.size());

		// Init part 2
		if (vNodeSetupExternal.size() > 1) {
			this.buildInternalBranchParams();
			this.internalDataModel.setnNumBranches(vBranchParametersExternal.size());
			this.buildActuatorList();
			this.buildSensorInfluence();

			// Three separate parameter sets are built from the same inputs. The PV node parameters
			// below are also kept as three parallel vectors.
			Vector<PowerFlowParameter> vPowerFlowParameter = new Vector<PowerFlowParameter>();
			PowerFlowParameter powerFlowParameter1 = new PowerFlowParameter(this.internalDataModel.getvNodeAssociation(), this.internalDataModel.getvBranchParams(), this.internalDataModel.getnSlackNode());
			PowerFlowParameter powerFlowParameter2 = new PowerFlowParameter(this.internalDataModel.getvNodeAssociation(), this.internalDataModel.getvBranchParams(), this.internalDataModel.getnSlackNode());
			PowerFlowParameter powerFlowParameter3 = new PowerFlowParameter(this.internalDataModel.getvNodeAssociation(), this.internalDataModel.getvBranchParams(), this.internalDataModel.getnSlackNode());

			vPowerFlowParameter.add(powerFlowParameter1);
			vPowerFlowParameter.add(powerFlowParameter2);
			vPowerFlowParameter.add(powerFlowParameter3);
			this.internalDataModel.setvPowerFlowParameter(vPowerFlowParameter);

			try {
				BuildSensitivity sensitivity = new BuildSensitivity();

				// The sensitivity matrix is built from the first power flow parameter set, using
				// the slack node as it stands here. That is still local node 1 from the defaults
				// above, because findSlackNodeAndPVNodes only runs afterwards and needs this
				// matrix as input.
				sensitivity.calculateSensitivity(this.internalDataModel.getvPowerFlowParameter().get(0).getYkkReal(),
						this.internalDataModel.getvPowerFlowParameter().get(0).getYkkImag(), this.internalDataModel.getnSlackNode(), this.internalDataModel.getnNumNodes());
				this.internalDataModel.setdSensitivityReal(sensitivity.getSensreal());
				this.internalDataModel.setdSensitivityImag(sensitivity.getSensimag());

				this.findSlackNodeAndPVNodes();

			} catch (NullPointerException e) {
				System.err.println("District Agent: " + " :Error calculation of Sensitivity Matrix");
			}
		}

		// Init part 3
		this.checkingIfNewMethodPossible();
		this.determineBestAndWorstCaseNode();
		// The sensor pair and impedance are only derived when exactly two sensors qualify.
		if (this.internalDataModel.isNewMethodPossible()) {
			this.findFirstAndSecondSensor();
			this.calculateImpedanceBetweenTwoSensors();
		}
	}

	/**
	 * Reading all ActuatorNames and ActuatorParameters from the network components.
	 * Saving all this in the internal Data Model at the end of method.
	 */
	private void buildActuatorList() {

		Vector<NetworkComponent> vActuatorList = new Vector<NetworkComponent>();
		Vector<String> vActuatorListNames = new Vector<String>();

		for (int i = 0; i < this.getInternalDataModel().getvNetworkComponents().size(); i++) {

			if (this.getInternalDataModel().getvNetworkComponents().get(i).getType().equals("Actuator")) {

				vActuatorList.add(this.getInternalDataModel().getvNetworkComponents().get(i));
				vActuatorListNames.add(this.getInternalDataModel().getvNetworkComponents().get(i).getId());
			}
		}

		this.getInternalDataModel().setvActuatorParams(vActuatorList);
		this.getInternalDataModel().setvActuatorNames(vActuatorListNames);

	}

	/**
	 * Seeking the first and second sensor which are adjacent to the network. They have the minimal
	 * and maximal sensitivity value in relation between the sensor node and the global slack node.
	 */
	private void findFirstAndSecondSensor() {

		double dMinimalSensitivity = 100;
		double dMaximalSensitivity = 0;

		int nSearchedNode = 0;
		String firstSens = null;
		String secondSens = null;

		for (int nSensorIndex = 0; nSensorIndex < this.internalDataModel.getvBranchMeasurementParams().size(); nSensorIndex++) {

			nSearchedNode = this.internalDataModel.getvBranchMeasurementParams().get(nSensorIndex).getnFromNode();

			// This is needed to not use slack node as first or second sensor
			if (nSearchedNode != 0) {

				// Node numbers are 1-based, so 1 is subtracted to get the matrix index. The column
				// is the global slack node, which is always 1 here, so index 0 is used.
				double dActualSensitivity = this.internalDataModel.getdSensitivityReal()[nSearchedNode - 1][this.internalDataModel.getnGlobalSlackNode() - 1];

				// The comparisons are strict. If both sensors have equal sensitivity, the first
				// one found becomes both first and second sensor. The start values 100 and 0 mean
				// that sensitivities of 100 or more are never picked as first sensor, and values
				// of 0 or below are never picked as second sensor.
				if (dActualSensitivity > dMaximalSensitivity) {
					dMaximalSensitivity = dActualSensitivity;
					// The sensor name is taken at the same index as the measurement entry. This
					// relies on the sensor names and the sensor setup rows being in the same
					// order.
					secondSens = this.internalDataModel.getvSensorNames().get(nSensorIndex);
					this.internalDataModel.setnIndexSecondSensor(nSensorIndex);
				}

				if (dActualSensitivity < dMinimalSensitivity) {
					dMinimalSensitivity = dActualSensitivity;
					firstSens = this.internalDataModel.getvSensorNames().get(nSensorIndex);
					this.internalDataModel.setnIndexFirstSensor(nSensorIndex);
				}

			}
		}
		if (firstSens != null && secondSens != null) {
			this.internalDataModel.setFirstSensor(firstSens);
			this.internalDataModel.setSecondSensor(secondSens);
		} else {
			System.err.println("No first or second sensor found!");
		}

	}

	/**
	 * Building of the complete external model of the sub network. Each symbolic parameter is
	 * extracted from the arrays and saved in data model.
	 * 
	 * @param dNodeSetup
	 * @param dBranchParameters
	 * @param dSensorParameters
	 */
	private void buildExternalNetworkModel(Vector<double[][]> dNodeSetup, Vector<double[][]> dBranchParameters, Vector<double[][]> dSensorParameters) {

		// Building Vector NodeAssociationsParams from Vector double[][]
		Vector<NodeAssociationParams> vNodeAssociationExternal = new Vector<NodeAssociationParams>();
		int nNumLoadNodes = 0;
		for (int i = 0; i < dNodeSetup.size(); i++) {

			NodeAssociationParams temp = new NodeAssociationParams();
			// Node setup columns are node number, load flag and power. The cast truncates, so 3.9
			// becomes node 3.
			temp.setnNode((int) dNodeSetup.get(i)[0][0]);
			// Any non-zero flag, including negative values, marks a load node.
			if (dNodeSetup.get(i)[0][1] == 0) {
				temp.setLoadNode(false);
			} else {
				temp.setLoadNode(true);
				nNumLoadNodes++;
			}
			// The power is scaled by 1000, so for example 2.5 is stored as 2500.
			temp.setPower(dNodeSetup.get(i)[0][2] * 1000);
			vNodeAssociationExternal.add(temp);
		}
		this.internalDataModel.setnNumLoadNodes(nNumLoadNodes);
		this.internalDataModel.setvNodeAssociationExternal(vNodeAssociationExternal);

		// Building vBranchParamsExternal from Vector double[][]
		if (dNodeSetup.size() > 1) {
			Vector<BranchParams> vBranchParamsExternal = new Vector<BranchParams>();
			for (int i = 0; i < dBranchParameters.size(); i++) {
				BranchParams temp = new BranchParams();
				// Branch setup columns are from-node, to-node, length, R, X and maximum current.
				temp.setnFromNode((int) dBranchParameters.get(i)[0][0]);
				temp.setnToNode((int) dBranchParameters.get(i)[0][1]);
				temp.setdLength(dBranchParameters.get(i)[0][2]);
				temp.setdR(dBranchParameters.get(i)[0][3]);
				temp.setdX(dBranchParameters.get(i)[0][4]);
				temp.setdMaxCurrent(dBranchParameters.get(i)[0][5]);
				vBranchParamsExternal.add(temp);
			}

			this.internalDataModel.setvBranchParamsExternal(vBranchParamsExternal);
		}
		// Building vBranchMeasurementParamsExternal from Vector double[][]
		if (dSensorParameters.size() > 0) {
			Vector<BranchMeasurement> vBranchMeasurementParamsExternal = new Vector<BranchMeasurement>();
			for (int i = 0; i < dSensorParameters.size(); i++) {
				BranchMeasurement temp = new BranchMeasurement();
				// Sensor setup columns are from-node and to-node. Any further columns are not
				// read.
				temp.setnFromNode((int) dSensorParameters.get(i)[0][0]);
				temp.setnToNode((int) dSensorParameters.get(i)[0][1]);
				vBranchMeasurementParamsExternal.add(temp);
			}
			this.internalDataModel.setvBranchMeasurementParamsExternal(vBranchMeasurementParamsExternal);
		}
	}

	/**
	 * Building the Internal Branch Measurement Parameter, With this changes in NodeNumbers are
	 * possible
	 */
	private void buildInternalBranchMeasurementParams() {
		int localFromNode = 0;
		int localToNode = 0;

		Vector<BranchMeasurement> vBranchMeasurementParams = new Vector<BranchMeasurement>();

		for (int i = 0; i < this.internalDataModel.getvBranchMeasurementParamsExternal().size(); i++) {

			BranchMeasurement temp = new BranchMeasurement();

			localFromNode = this.internalDataModel.getvBranchMeasurementParamsExternal().get(i).getnFromNode();
			localToNode = this.internalDataModel.getvBranchMeasurementParamsExternal().get(i).getnToNode();

			// Node numbers are copied unchanged, and a from-node of 0 stays 0.
			if (localFromNode != 0) {
				
				temp.setnFromNode(localFromNode);
				temp.setnToNode(localToNode);
				temp.setdInfluenceOnAutarkicGrid(this.internalDataModel.getvBranchMeasurementParamsExternal().get(i).getdInfluenceOnAutarkicGrid());
			} else {

				localFromNode = this.internalDataModel.getvBranchMeasurementParamsExternal().get(i).getnFromNode();
				localToNode = this.internalDataModel.getvBranchMeasurementParamsExternal().get(i).getnToNode();

				localFromNode = 0;
				temp.setnFromNode(localFromNode);
				temp.setnToNode(localToNode);
				temp.setdInfluenceOnAutarkicGrid(this.internalDataModel.getvBranchMeasurementParamsExternal().get(i).getdInfluenceOnAutarkicGrid());
			}

			vBranchMeasurementParams.add(temp);
		}

		this.internalDataModel.setvBranchMeasurementParams(vBranchMeasurementParams);

	}

	/**
	 * Building of the sensor influence, this is important for the calculation of the current load
	 * angle!
	 */
	private void buildSensorInfluence() {

		for (int nSensor = 0; nSensor < this.internalDataModel.getvBranchMeasurementParams().size(); nSensor++) {

			// The loop counts the branches touching the sensor's to-node.
			int nToNode = this.internalDataModel.getvBranchMeasurementParams().get(nSensor).getnToNode();

			int numberOfAdjacences = 0;
			for (int i = 0; i < this.internalDataModel.getvBranchParams().size(); i++) {

				if (nToNode == this.internalDataModel.getvBranchParams().get(i).getnFromNode() || nToNode == this.internalDataModel.getvBranchParams().get(i).getnToNode()) {

					numberOfAdjacences++;
				}

			}

			// If more than one branch touches the to-node, the influence is +1. With one or no
			// branch it is -1, unless the sensor's from-node is 0, which also gives +1. For
			// example, to-node 4 with branches 3-4 and 4-5 gives 2, so +1.
			if (numberOfAdjacences > 1) {
				this.internalDataModel.getvBranchMeasurementParams().get(nSensor).setdInfluenceOnAutarkicGrid(1);
				// The external list is updated at the same index, so both measurement lists must
				// have the same size and order.
				this.internalDataModel.getvBranchMeasurementParamsExternal().get(nSensor).setdInfluenceOnAutarkicGrid(1);
			} else {
				
				if(this.internalDataModel.getvBranchMeasurementParams().get(nSensor).getnFromNode() != 0) {
					this.internalDataModel.getvBranchMeasurementParams().get(nSensor).setdInfluenceOnAutarkicGrid(-1);
					this.internalDataModel.getvBranchMeasurementParamsExternal().get(nSensor).setdInfluenceOnAutarkicGrid(-1);
				}else{
					this.internalDataModel.getvBranchMeasurementParams().get(nSensor).setdInfluenceOnAutarkicGrid(1);
					this.internalDataModel.getvBranchMeasurementParamsExternal().get(nSensor).setdInfluenceOnAutarkicGrid(1);
				}
			}

		}

	}

	/**
	 * Building the node association parameters out of the external node association parameters
	 */
	private void buildInternalNodeAssociation() {

		Vector<NodeAssociationParams> vNodeAssociation = new Vector<NodeAssociationParams>();

		for (int i = 0; i < this.internalDataModel.getvNodeAssociationExternal().size(); i++) {
			NodeAssociationParams temp = new NodeAssociationParams();
			int searchingNode = this.internalDataModel.getvNodeAssociationExternal().get(i).getnNode();
			temp.setLoadNode(this.internalDataModel.getvNodeAssociationExternal().get(i).isLoadNode());
			temp.setnNode(searchingNode);
			temp.setPower(this.internalDataModel.getvNodeAssociationExternal().get(i).getdPowerAbs());
			vNodeAssociation.add(temp);
		}

		this.internalDataModel.setvNodeAssociation(vNodeAssociation);
	}

	/**
	 * This is to calculate the internal branch parameters out of the external branch parameters
	 */
	private void buildInternalBranchParams() {

		Vector<BranchParams> vBranchParams = new Vector<BranchParams>();

		int searchingFromNode;
		int searchingToNode;

		// If there are no external branches, an empty list is stored.
		if (this.internalDataModel.getvBranchParamsExternal().size() != 0) {

			for (int i = 0; i < this.internalDataModel.getvBranchParamsExternal().size(); i++) {

				BranchParams temp = new BranchParams();

				searchingFromNode = this.internalDataModel.getvBranchParamsExternal().get(i).getnFromNode();
				temp.setnFromNode(searchingFromNode);
				searchingToNode = this.internalDataModel.getvBranchParamsExternal().get(i).getnToNode();
				temp.setnToNode(searchingToNode);
				temp.setdLength(this.internalDataModel.getvBranchParamsExternal().get(i).getdLength());
				temp.setdR(this.internalDataModel.getvBranchParamsExternal().get(i).getdR());
				temp.setdX(this.internalDataModel.getvBranchParamsExternal().get(i).getdX());
				temp.setdMaxCurrent(this.internalDataModel.getvBranchParamsExternal().get(i).getdMaxCurrent());
				vBranchParams.add(temp);
			}
		}

		this.internalDataModel.setvBranchParams(vBranchParams);

	}

	/**
	 * This method is very important for the assignment between local and global node number.
	 */
	private void internalNodeAssignment() {

		HashMap<Integer, String> nodeAssignmentLocal2Global = new HashMap<Integer, String>();
		HashMap<String, Integer> nodeAssignmentGlobal2Local = new HashMap<String, Integer>();

		for (int i = 0; i < this.internalDataModel.getvNodeAssociationExternal().size(); i++) {
			// Local node number i+1 is mapped to the id of the i-th sorted network component. This
			// assumes the node setup rows line up with the first components of the sorted vector.
			// For example, i=0 maps local node 1 to the first component's id.
			String name = this.internalDataModel.getvNetworkComponents().get(i).getId();
			nodeAssignmentLocal2Global.put(i + 1, name);
			nodeAssignmentGlobal2Local.put(name, i + 1);
			NodeAssignment temp = new NodeAssignment();
			temp.setnLocalNodeNumber(i + 1);
			temp.setnGlobalNodeNumber(this.internalDataModel.getvNodeAssociationExternal().get(i).getnNode());
		}
		this.internalDataModel.setNodeAssignmentLocal2Global(nodeAssignmentLocal2Global);
		this.internalDataModel.setNodeAssignmentGlobal2Local(nodeAssignmentGlobal2Local);
	}

	/**
	 * Calculates the impedance between two sensor nodes
	 */
	private void calculateImpedanceBetweenTwoSensors() {
		// The two sensors are the two measurement entries whose from-node is not 0, those that
		// checkingIfNewMethodPossible counts.
		int nIndexOfSensor1 = -1;
		int nIndexOfSensor2 = -1;
		for (BranchMeasurement branchMeasurement : this.internalDataModel.getvBranchMeasurementParams()) {
			if (branchMeasurement.getnFromNode() != 0) {
				nIndexOfSensor2 = nIndexOfSensor1;
				nIndexOfSensor1 = branchMeasurement.getnFromNode() - 1;
			}
		}

		double dImpedanceReal = 0;
		double dImpedanceImag = 0;

		if (nIndexOfSensor1 >= 0 && nIndexOfSensor2 >= 0) {
			// Z = S11 + S22 - S12 - S21 over the two sensors' from-nodes. For example, S11=0.4,
			// S22=0.6 and S12=S21=0.3 give 0.4.
			dImpedanceReal = this.internalDataModel.getdSensitivityReal()[nIndexOfSensor1][nIndexOfSensor1] + this.internalDataModel.getdSensitivityReal()[nIndexOfSensor2][nIndexOfSensor2]
					- this.internalDataModel.getdSensitivityReal()[nIndexOfSensor1][nIndexOfSensor2] - this.internalDataModel.getdSensitivityReal()[nIndexOfSensor2][nIndexOfSensor1];
			dImpedanceImag = this.internalDataModel.getdSensitivityImag()[nIndexOfSensor1][nIndexOfSensor1] + this.internalDataModel.getdSensitivityImag()[nIndexOfSensor2][nIndexOfSensor2]
					- this.internalDataModel.getdSensitivityImag()[nIndexOfSensor1][nIndexOfSensor2] - this.internalDataModel.getdSensitivityImag()[nIndexOfSensor2][nIndexOfSensor1];
		}

		Complex complexImpedance = new Complex(dImpedanceReal, dImpedanceImag);

		this.internalDataModel.setComplexImpedance(complexImpedance);
	}

	/**
	 * This method is the most important. Here the slack-node, PV-nodes are searched and saved in
	 * the data model.
	 */
	private void findSlackNodeAndPVNodes() {
		if (this.internalDataModel.getvBranchMeasurementParams().size() > 0) {

			Vector<Vector<PVNodeParameters>> vPVNodeParameters = new Vector<Vector<PVNodeParameters>>();

			if (this.internalDataModel.getvBranchMeasurementParams().size() == 1) {

				// With exactly one measurement, its from-node becomes the slack node and the only
				// PV node; where that from-node is 0, its to-node does, as with several measurements.
				int nMeasuredNode = this.internalDataModel.getvBranchMeasurementParams().get(0).getnFromNode();
				if (nMeasuredNode == 0) {
					nMeasuredNode = this.internalDataModel.getvBranchMeasurementParams().get(0).getnToNode();
				}
				this.internalDataModel.setnSlackNode(nMeasuredNode);

				Vector<PVNodeParameters> vTemp1 = new Vector<PVNodeParameters>();
				Vector<PVNodeParameters> vTemp2 = new Vector<PVNodeParameters>();
				Vector<PVNodeParameters> vTemp3 = new Vector<PVNodeParameters>();

				PVNodeParameters temp1 = new PVNodeParameters();
				PVNodeParameters temp2 = new PVNodeParameters();
				PVNodeParameters temp3 = new PVNodeParameters();

				temp1.setnPVNode(nMeasuredNode);
				temp2.setnPVNode(nMeasuredNode);
				temp3.setnPVNode(nMeasuredNode);

				vTemp1.add(temp1);
				vTemp2.add(temp2);
				vTemp3.add(temp3);

				vPVNodeParameters.add(vTemp1);
				vPVNodeParameters.add(vTemp2);
				vPVNodeParameters.add(vTemp3);

				this.internalDataModel.setvPVNodeParameters(vPVNodeParameters);

			} else if (this.internalDataModel.getvBranchMeasurementParams().size() > 1) { // Mehr als 1 Messwerterfassungseinheit

				// Find PV-NODE
				Vector<PVNodeParameters> vTemp1 = new Vector<PVNodeParameters>();
				Vector<PVNodeParameters> vTemp2 = new Vector<PVNodeParameters>();
				Vector<PVNodeParameters> vTemp3 = new Vector<PVNodeParameters>();

				Vector<Integer> addedPVNodes = new Vector<Integer>();

				for (int i = 0; i < this.internalDataModel.getvBranchMeasurementParams().size(); i++) {

					PVNodeParameters temp1 = new PVNodeParameters();
					PVNodeParameters temp2 = new PVNodeParameters();
					PVNodeParameters temp3 = new PVNodeParameters();

					if (this.internalDataModel.getvBranchMeasurementParams().get(i).getnFromNode() != 0) {
						temp1.setnPVNode(this.internalDataModel.getvBranchMeasurementParams().get(i).getnFromNode());
						temp2.setnPVNode(this.internalDataModel.getvBranchMeasurementParams().get(i).getnFromNode());
						temp3.setnPVNode(this.internalDataModel.getvBranchMeasurementParams().get(i).getnFromNode());
					} else {
						// A measurement whose from-node is 0 contributes its to-node as the PV
						// node instead.
						temp1.setnPVNode(this.internalDataModel.getvBranchMeasurementParams().get(i).getnToNode());
						temp2.setnPVNode(this.internalDataModel.getvBranchMeasurementParams().get(i).getnToNode());
						temp3.setnPVNode(this.internalDataModel.getvBranchMeasurementParams().get(i).getnToNode());
					}

					// Only add a node if it is not recognized yet
					if (!addedPVNodes.contains(temp1.getnPVNode())) {

						addedPVNodes.add(temp1.getnPVNode());

						vTemp1.add(temp1);
						vTemp2.add(temp2);
						vTemp3.add(temp3);
					}

				}

				vPVNodeParameters.add(vTemp1);
				vPVNodeParameters.add(vTemp2);
				vPVNodeParameters.add(vTemp3);

				this.internalDataModel.setvPVNodeParameters(vPVNodeParameters);

				// Find Slacknode
				double minSensitivity = 100;
				int nSlackNode = 0;
				int searchingNodeIndex;

				for (int i = 0; i < vPVNodeParameters.get(0).size(); i++) {
					// Among the PV nodes, the one with the smallest diagonal sensitivity below 100
					// becomes the slack node. On a tie the earlier node wins. If no value is below
					// 100, the slack node keeps its default of 1.
					searchingNodeIndex = this.internalDataModel.getvPVNodeParameters().get(0).get(i).getnPVNode() - 1;
					double dActualSensitivity = this.internalDataModel.getdSensitivityReal()[searchingNodeIndex][searchingNodeIndex];

					if (dActualSensitivity < minSensitivity) {
						nSlackNode = searchingNodeIndex + 1;
						minSensitivity = dActualSensitivity; // Neuer Min Wert gefunden
					}
				}

				if (nSlackNode != 0) {
					this.internalDataModel.setnSlackNode(nSlackNode);
				} else {
					System.out.println("No SlackNode found for Agent: " + this.getName());
					System.out.println("Check BranchMeasurement!");
				}

			}

		} else { 
			System.out.println("No SlackNode found for Agent: ");
			System.out.println("Check BranchMeasurement!");
		}

	}

	/**
	 * Here the best and worst case node is determined in relation to local slack node
	 */
	private void determineBestAndWorstCaseNode() {

		double dMinimalSensitivity = 100;
		double dMaximalSensitivity = 0;

		int nBestCaseNode = 0;
		int nWorstCaseNode = 0;
		int nSearchedNodeIndex = 0;
		int nSlackNodeIndex = 0;

		for (int i = 0; i < this.internalDataModel.getvNodeAssociation().size(); i++) {
			if (this.internalDataModel.getvNodeAssociation().get(i).isLoadNode()) {

				nSlackNodeIndex = this.internalDataModel.getnSlackNode() - 1;
				nSearchedNodeIndex = this.internalDataModel.getvNodeAssociation().get(i).getnNode() - 1;

				// Sensitivity is read from the slack node's row. Only load nodes are considered.
				// If no load node qualifies, the best and worst case nodes stay 0.
				double dActualSensitivity = this.internalDataModel.getdSensitivityReal()[nSlackNodeIndex][nSearchedNodeIndex];

				if (dActualSensitivity > dMaximalSensitivity) {

					nWorstCaseNode = nSearchedNodeIndex + 1;
					dMaximalSensitivity = dActualSensitivity;
				}

				if (dActualSensitivity < dMinimalSensitivity) {
					nBestCaseNode = nSearchedNodeIndex + 1;
					dMinimalSensitivity = dActualSensitivity;
				}

			}
		}

		this.internalDataModel.setnBestCaseNode(nBestCaseNode);
		this.internalDataModel.setnWorstCaseNode(nWorstCaseNode);

	}

	/**
	 * Method checks if the New Method is possible. Therefore, it counts how many sensors are
	 * available in the District Area
	 */
	private void checkingIfNewMethodPossible() {
		int nNumSensors = 0;

		for (int i = 0; i < this.internalDataModel.getvBranchMeasurementParams().size(); i++) {

			if (this.internalDataModel.getvBranchMeasurementParams().get(i).getnFromNode() != 0) {
				nNumSensors++;
			}

		}

		// Exactly two sensors whose from-node is not 0 are required. Entries with from-node 0 are
		// not counted.
		if (nNumSensors == 2) { // 2 Messstellen nur erlaubt
			this.internalDataModel.setNewMethodPossible(true);
		} else {
			this.internalDataModel.setNewMethodPossible(false);
		}
	}

	/**
	 * @return if debug is true
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * Set the debug to true or false
	 * 
	 * @param debug
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Setting an internalDataModel for the agent
	 * 
	 * @param internalDataModel
	 */
	public void setInternalDataModel(InternalDataModel internalDataModel) {
		this.internalDataModel = internalDataModel;
	}

	/**
	 * Creates subscription to all sensor agents in the DA-Area
	 */
	private void createSubscription2Sensors() {
		for (String responderID : this.internalDataModel.getvSensorNames()) {
			MeasurementSubscriptionInitiator initiator = new MeasurementSubscriptionInitiator(this, responderID);
			this.internalDataModel.getMeasurementSubscriptionInitiator().add(initiator);
			
			this.addBehaviour(initiator);
		}
	}

	/**
	 * Maps from the NetworkModel, given by the environment to NetworkModelToCsvMapper to work
	 * easily with the data.
	 * 
	 * @param networkModel
	 * @return
	 */
	public NetworkModelToCsvMapper getNetworkModelToCsvMapper(NetworkModel networkModel) {
		return new NetworkModelToCsvMapper(networkModel);
	}

	@Override
	public InternalDataModel getInternalDataModel() {
		// The model is created lazily, and this agent is registered as its observer. A model
		// passed in through setInternalDataModel before this point is not registered here.
		if (this.internalDataModel == null) {
			this.internalDataModel = new InternalDataModel(this);
			this.internalDataModel.getOptionModelController();
			this.internalDataModel.addObserver(this);
		} 
		
		return this.internalDataModel;
	}
	
	private NetworkModel loadNetworkModelFromFile() {
		/*
		 * based on conventions define in this class, open the sub model file belonging to this
		 * agent
		 */
		String fileName = SUB_MODEL_FILE_PREFIX + this.getAID().getLocalName() + SUB_MODEL_FILE_SUFFIX;

		Path projectFolderPath = new File(Application.getProjectFocused().getProjectFolderFullPath()).toPath();
		File subModelFile = projectFolderPath.resolve(SUB_MODEL_FOLDER).resolve(Application.getProjectFocused().getSimulationSetupCurrent()).resolve(fileName).toFile();

		return this.loadNetworkModelFromFile(subModelFile);
	}

	/**
	 * Any failure to open or read the file results in null, which setup reports as a missing
	 * network model. The stream is closed in finally whenever it was opened.
	 */
	private NetworkModel loadNetworkModelFromFile(File file) {

		/*
		 * Open an ObjectInputStream on the provides sub-model file and read the NetworkModel via
		 * readObject().
		 */
		NetworkModel networkModel = null;

		FileInputStream fileInputStream = null;
		ObjectInputStream objectInputStream = null;

		try {
			fileInputStream = new FileInputStream(file);
			objectInputStream = new ObjectInputStream(fileInputStream);

			networkModel = (NetworkModel) objectInputStream.readObject();
		} catch (FileNotFoundException e) {
			System.err.println("Sub-model file " + file + " not found.");
		} catch (IOException e) {
			System.err.println("Error opening ObjectInputStream");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			System.err.println("Error reading Network Model from file");
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					System.err.println("Error closing ObjectInputStream");
					e.printStackTrace();
				}
			}
		}

		return networkModel;
	}

	/**
	 * Stores a received control proposal of an actuator and starts the evaluation once all
	 * requested proposals have arrived or the waiting time is up.
	 */
	private void handleReceivedSolutionForSolvingGridProblem(GridStateViolation gridStateViolation, AID sender) throws UngroundedException, Codec.CodecException, OntologyException {

		// Proposals are keyed by the sender's local name, so a second proposal from the same
		// actuator replaces the first.
		String actuatorID = sender.getLocalName();
		this.getInternalDataModel().getHashMapGridStateViolation().put(actuatorID, gridStateViolation);
	
		int receivedControlProposals = this.getInternalDataModel().getReceivedControlProposals();
		int sentControlRequests = this.getInternalDataModel().getSendControlRequests();

		receivedControlProposals++;
		this.getInternalDataModel().setReceivedControlProposals(receivedControlProposals);

		// Every proposal increments the counter, even when the same actuator answers twice and
		// only replaces its map entry. The equality test means an overshoot can only trigger
		// through the timeout. A proposal outside an open round (no requests sent, or the round
		// already evaluated) starts no evaluation; GridStateCalculationBehaviour evaluates a round
		// whose proposals are not all in once its time is up.
		if (sentControlRequests > 0 && (receivedControlProposals == sentControlRequests || isTimeUp())) {
			this.addBehaviour(this.internalDataModel.getGridStateControlEvaluationBehaviour());
		}
	}

	private boolean isTimeUp() {
		boolean isTimeUp = false;
		long timeStampOfSentRequest = this.internalDataModel.getTimeStampOfSentRequest();
		long actualTime = System.currentTimeMillis();
		// Integer division truncates to whole seconds, so the limit is reached at 11 s, not 10 s.
		// For example, 10999 ms gives 10 and is not yet up, while 11000 ms gives 11 and is up.
		long timeGap = (actualTime - timeStampOfSentRequest) / 1000;
		if (timeGap > 10) {
			isTimeUp = true;
		}
		return isTimeUp;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public AbstractIOSimulated getIOSimulated() {
		// Each call returns a new instance.
		return new IOSimulated(this);
	}
	
	@Override
	public AbstractIOReal getIOReal() {
		return new IOReal(this);
	}

}
