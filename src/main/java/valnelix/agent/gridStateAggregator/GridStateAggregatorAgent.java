/*
 * Sets up an agent that holds the electrical state of a sub-grid. On start it registers the SL
 * codec and the ontology, loads its network model from a serialized file named after the agent,
 * and reads the district agent names from its first start argument. It then adds one subscription
 * initiator per district agent plus a supervision responder. When a model was loaded,
 * initGridStateAgent fills the shared InternalDataModel with node, branch and sensor objects, an
 * admittance matrix and sensitivity matrices. It then stores an initial grid state update that
 * gives every included three-phase node the same voltage.
 */
package valnelix.agent.gridStateAggregator;

import agentgui.core.application.Application;
import agentgui.envModel.graph.networkModel.NetworkComponent;
import agentgui.envModel.graph.networkModel.NetworkModel;
import agentgui.ontology.Simple_String;

import valnelix.agent.AbstractEnergyAgent;
import valnelix.agent.AbstractIOReal;
import valnelix.agent.AbstractIOSimulated;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper.SetupType;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper.SlackNodeDescription;
import valnelix.electricalNetwork.parameter.BranchMeasurement;
import valnelix.electricalNetwork.parameter.BranchParams;
import valnelix.electricalNetwork.parameter.NodeAssociationParams;
import valnelix.globalDataModel.ontology.ElectricalGridState;
import valnelix.globalDataModel.ontology.ElectricalGridStateUpdate;
import valnelix.globalDataModel.ontology.TriPhaseElectricalNodeState;
import valnelix.globalDataModel.ontology.UniPhaseElectricalNodeState;
import valnelix.globalDataModel.ontology.ValneLixOntology;

import jade.content.lang.sl.SLCodec;
import jade.lang.acl.MessageTemplate;
import jade.util.leap.ArrayList;
import jade.util.leap.List;

import jampack.JampackException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Vector;

/**
 * This class contains a custom agent development.
 */

public class GridStateAggregatorAgent extends AbstractEnergyAgent {

	/**
	 * Folder and file name parts of the sub-model path built in loadNetworkModelFromFile.
	 */
	public static final String SUB_MODEL_FOLDER = "subModels";
	public static final String SUB_MODEL_FILE_PREFIX = "SubEnvironment_";
	public static final String SUB_MODEL_FILE_SUFFIX = ".bin";
	private static final long serialVersionUID = -5336718073413159211L;
	// Internal data-model of this agent. Here the user data object is
	// defined, which summarizes all relevant data for execution within this agent.
	private InternalDataModel internalDataModel;


	
    /**
     * The steps depend on each other: the district names must be stored before the initiator loop,
     * and the model before initGridStateAgent. The first start argument must be a Simple_String,
     * or the cast throws.
     */
    @Override
    protected void setupEnergyAgent() {
    	// --- Register languages and ontology, which the grid state subscription initiators decode with
    	this.getContentManager().registerLanguage(new SLCodec());
    	this.getContentManager().registerOntology(ValneLixOntology.getInstance());
    	
    	// Messages of the fipa-subscribe protocol are kept out of the default receive behaviour,
    	// which leaves them to the subscription behaviours added below.
    	MessageTemplate matchFipaSubscribe =  MessageTemplate.MatchProtocol( "fipa-subscribe");
    	this.getDefaultMessageReceiveBehaviour().addMessageTemplateToIgnoreList(matchFipaSubscribe);
    	
    	Simple_String stringStartArguments = (Simple_String) this.getArguments()[0];
    	// A missing or unreadable file gives null here. The subscriptions still start, but
    	// initGridStateAgent is skipped below.
    	this.getInternalDataModel().setNetworkModel(loadNetworkModelFromFile());
    	createInfosOfDistAgents(stringStartArguments);
    	
    	
		// Contact the DistrictAgents one by one for registration and affirmative feedbacks 
		for (int i=0; i<this.getInternalDataModel().getvNameOfDistrictAgents().size(); i++){
		    String responderID=this.getInternalDataModel().getvNameOfDistrictAgents().get(i);
			// Each initiator is kept in the data model's list as well as scheduled.
			GridStateSubscriptionInitiator initiator = new GridStateSubscriptionInitiator(this, responderID);
			this.getInternalDataModel().getGridStateSubscriptionInitiator().add(initiator);
			this.addBehaviour(initiator);
		    
		}	
		

		//Listener for the SUPER Vision
		this.addBehaviour(this.getInternalDataModel().getSupervisionSubscriptionResponder(this));

		
		if(this.getInternalDataModel().getNetworkModel() != null){
						
			// A JampackException is only printed, and results stored before it stay in the data
			// model.
			try {
				initGridStateAgent();
			} catch (JampackException e) {
				e.printStackTrace();
			}
		} else {
			System.err.println("No NetworkModel for Grid State Agent");
		}

    }
	 
    
    /**
     * Splits on runs of '!', so 'd1!!d2!d3!' gives d1, d2 and d3 because trailing separators add
     * nothing. A leading '!' yields an empty first name, because String.split keeps leading empty
     * strings.
     */
    private void createInfosOfDistAgents(Simple_String stringStartArguments) {
		String delims ="[!]+";
    	String tokens[] = stringStartArguments.getStringValue().split(delims);
     	Vector<String> vDistrictAgentNames = new Vector <String>();  
    	for (int i=0; i<tokens.length; i++){
    		vDistrictAgentNames.add(tokens[i]);
    		
    	}
    	this.getInternalDataModel().setvNameOfDistrictAgents(vDistrictAgentNames);
    	
    }
	@Override
    public InternalDataModel getInternalDataModel() {
    	// Created on the first call, with the agent registered as observer. initGridStateAgent and
    	// the methods it calls read the field directly, so they rely on this getter having run
    	// first, as it does in setupEnergyAgent.
    	if (internalDataModel == null){
    		// Create an internal data-model for this agent
    		internalDataModel=new InternalDataModel(this);
    		// Create for this agent an option-model-controller
    		internalDataModel.getOptionModelController();
    		// Set this class as ComponentCallback for laster updates of internal data-model or settings from GUI
    		internalDataModel.addObserver(this);
    	}
    	return internalDataModel;
    }
    @Override
    public AbstractIOSimulated getIOSimulated() {
    	// Each call returns a new IO object; getIOReal does the same.
    	return new IOSimulated(this);
    }
    @Override
    public AbstractIOReal getIOReal() {
    	return new IOReal(this);
    }

	/**
	 * Runs the same steps as GSAManagingBehaviour.initializationGSD, but uses the data model's own
	 * mapper. The initial grid state update is built even when the sensor table is missing.
	 */
	public void initGridStateAgent() throws JampackException {
		if(internalDataModel.getNetworkModelToCsvMapper().getSetupAsArray(SetupType.SensorSetup)!=null){
			// get Net Model Data
			double[][] dNodeAssociation = internalDataModel.getNetworkModelToCsvMapper().getSetupAsArray(SetupType.NodeSetup);
			double[][] dBranchParams = internalDataModel.getNetworkModelToCsvMapper().getSetupAsArray(SetupType.BranchSetup);
			double[][] dBranchMeasurementParams = internalDataModel.getNetworkModelToCsvMapper().getSetupAsArray(SetupType.SensorSetup);
			buildGlobalNetworkModel(dNodeAssociation, dBranchParams, dBranchMeasurementParams);
			// Set before calculateYKK, which sizes its matrices from the node count.
			internalDataModel.setnNumNodes(dNodeAssociation.length);
					
			internalDataModel.setnNumBranches(dBranchParams.length);
			
			
			internalDataModel.setnNumSensors(dBranchMeasurementParams.length);
			
			Vector<SlackNodeDescription> slackNodeVector = internalDataModel.getNetworkModelToCsvMapper().getSlackNodeVector();
			// Only the first slack node is used; an empty vector makes get(0) throw.
			internalDataModel.setnSlackNode(slackNodeVector.get(0).getNodeNumber());
			// Reads the branch vector that buildGlobalNetworkModel replaces only when there is
			// more than one node row.
			calculateYKK(internalDataModel.getvBranchParams());
			BuildSensitivity sensitivity = new BuildSensitivity();
			sensitivity.calculateSensitivity(internalDataModel.getdYKKreal(), internalDataModel.getdYKKimag(), internalDataModel.getnSlackNode(), internalDataModel.getnNumNodes());
			internalDataModel.setdSensitivityReal(sensitivity.getSensreal());
			internalDataModel.setdSensitivityImag(sensitivity.getSensimag());
			
			
		}else{
			System.out.println("Measurement Direction is not set. Please set Measure Location for Sensors");
		}
		
		creatingInitiallyGridStateUpdate();
		
		System.out.println("Sucessfully Init of GSA: " + this.getName());
	}
	
	
	/**
	 * Builds one ElectricalGridState for each sorted network component whose type is neither Cable
	 * nor Sensor and whose type's domain is ElectricityThriPhase, named by the component ID. All
	 * three phases get absolute and real voltage 230.94 and imaginary part 0, so every included
	 * node starts at the same voltage with zero angle.
	 */
	private void creatingInitiallyGridStateUpdate() {
		ElectricalGridStateUpdate gridStateUpdate = new ElectricalGridStateUpdate();
		List list = new ArrayList();
		
		for(int i=0; i< internalDataModel.getNetworkModel().getNetworkComponentVectorSorted().size(); i++ ){
			NetworkComponent netComp = this.internalDataModel.getNetworkModel().getNetworkComponentVectorSorted().get(i);
			String key = netComp.getType();
			// The domain comes from the current component type settings, looked up by the
			// component's type name.
			String domain = internalDataModel.getNetworkModel().getGeneralGraphSettings4MAS().getCurrentCTS().get(key).getDomain();
			
			// The type and domain comparisons are exact and case-sensitive.
			if(!netComp.getType().equals("Cable") && !netComp.getType().equals("Sensor") && domain.equals("ElectricityThriPhase")){				
				
				String globalName = netComp.getId();
				ElectricalGridState electricalGridState = new ElectricalGridState();
				electricalGridState.setGlobalName(globalName);
				
				TriPhaseElectricalNodeState triPhaseElectricalNodeState = new TriPhaseElectricalNodeState();
				UniPhaseElectricalNodeState uniPhaseElectricalNodeStateL1 = new UniPhaseElectricalNodeState();
				UniPhaseElectricalNodeState uniPhaseElectricalNodeStateL2 = new UniPhaseElectricalNodeState();
				UniPhaseElectricalNodeState uniPhaseElectricalNodeStateL3 = new UniPhaseElectricalNodeState();
							
				uniPhaseElectricalNodeStateL1.setVoltageAbs(230.94F);
				uniPhaseElectricalNodeStateL1.setVoltageReal(230.94F);
				uniPhaseElectricalNodeStateL1.setVoltageImag(0.0F);
				uniPhaseElectricalNodeStateL2.setVoltageAbs(230.94F);
				uniPhaseElectricalNodeStateL2.setVoltageReal(230.94F);
				uniPhaseElectricalNodeStateL2.setVoltageImag(0.0F);
				uniPhaseElectricalNodeStateL3.setVoltageAbs(230.94F);
				uniPhaseElectricalNodeStateL3.setVoltageReal(230.94F);
				uniPhaseElectricalNodeStateL3.setVoltageImag(0.0F);
				
				
				triPhaseElectricalNodeState.setL1(uniPhaseElectricalNodeStateL1);
				triPhaseElectricalNodeState.setL2(uniPhaseElectricalNodeStateL2);
				triPhaseElectricalNodeState.setL3(uniPhaseElectricalNodeStateL3);
				
				electricalGridState.setGridStateInfo(triPhaseElectricalNodeState);
				
				list.add(electricalGridState);
			}
		}
		
		Date now = new Date();
		
		// The current time in milliseconds since the epoch, written as a decimal string.
		gridStateUpdate.setTimeStampGridState(Long.toString(now.getTime()));
		gridStateUpdate.setGridState(list);
		
		internalDataModel.setGridStateUpdate(gridStateUpdate);
		
	}

	/**
	 * Node rows must follow the columns node number, load flag (0 means not a load node, any other
	 * value means a load node) and power. Branch rows are from, to, length, R, X and maximum
	 * current. Sensor rows are from and to. The first two columns are cast to int.
	 */
	private void buildGlobalNetworkModel(double[][] dNodeSetup, double[][] dBranchParameters, double[][] dSensorParameters){
		Vector<NodeAssociationParams> vNodeAssociation = new Vector<>();
		// create custom Node Objects
		for(int i=0; i < dNodeSetup.length; i++){
			NodeAssociationParams temp = new NodeAssociationParams();
			temp.setnNode((int) dNodeSetup[i][0]);
			if(dNodeSetup[i][1] == 0){
				temp.setLoadNode(false);
			}else{
				temp.setLoadNode(true);
			}
			temp.setPower(dNodeSetup[i][2]);			
			vNodeAssociation.add(temp);
		}
		internalDataModel.setvNodeAssociation(vNodeAssociation);
		// create custom Branch Objects
		if(dNodeSetup.length>1){
			Vector<BranchParams> vBranchParams = new Vector<BranchParams>();
			for(int i=0; i<dBranchParameters.length; i++){
				BranchParams temp = new BranchParams();
				temp.setnFromNode((int) dBranchParameters[i][0]);
				temp.setnToNode((int) dBranchParameters[i][1]);
				temp.setdLength(dBranchParameters[i][2]);
				temp.setdR(dBranchParameters[i][3]);
				temp.setdX(dBranchParameters[i][4]);
				temp.setdMaxCurrent(dBranchParameters[i][5]);
				vBranchParams.add(temp);
			}
			internalDataModel.setvBranchParams(vBranchParams);
		
			// create custom Measurement Objects 
		}
		// An empty sensor table keeps the previous measurement vector.
		if(dSensorParameters.length>0){
			Vector<BranchMeasurement> vBranchMeasurementParams = new Vector<>();
			for(int i=0; i<dSensorParameters.length; i++){
				BranchMeasurement temp = new BranchMeasurement();
				temp.setnFromNode((int) dSensorParameters[i][0]);
				temp.setnToNode((int) dSensorParameters[i][1]);
				vBranchMeasurementParams.add(temp);
			}
			internalDataModel.setvBranchMeasurement(vBranchMeasurementParams);
		}
	}
	
	
	
	/**
	 * Admittance matrix with off-diagonal -1/((length/1000)·(R + jX)). Example: length 500, R 0.2,
	 * X 0.1 gives real -8 and imaginary 4. Branches between the same node pair add up.
	 */
	public void calculateYKK(Vector<BranchParams> matGridData){
		double[][] matYKKreal = new double[internalDataModel.getnNumNodes()][internalDataModel.getnNumNodes()];
		double[][] matYKKimag = new double[internalDataModel.getnNumNodes()][internalDataModel.getnNumNodes()];
		
		// Calculate the YKK-Matrix
		for(int i=0; i<matGridData.size();i++){
			int nFromNode = matGridData.get(i).getnFromNode();
			int nToNode = matGridData.get(i).getnToNode();
			double dLength = matGridData.get(i).getdLength();
			double dR = matGridData.get(i).getdR(); 
			double dX = matGridData.get(i).getdX();
			// Node numbers are 1-based and must not exceed the node count, or the index throws. A
			// zero length, or R and X both zero, makes the divisor zero and the cells infinite or
			// NaN.
			matYKKreal[nFromNode-1][nToNode-1] += -dR*(1/((dLength/1000)*(dR*dR+dX*dX)));
			matYKKreal[nToNode-1][nFromNode-1] += -dR*(1/((dLength/1000)*(dR*dR+dX*dX)));
			matYKKimag[nFromNode-1][nToNode-1] +=  dX*(1/((dLength/1000)*(dR*dR+dX*dX)));
			matYKKimag[nToNode-1][nFromNode-1] +=  dX*(1/((dLength/1000)*(dR*dR+dX*dX)));
		}
		// Calculate Elements of the Diagonal
		for (int i=0; i< internalDataModel.getnNumNodes(); i++){
			for (int j=0; j< internalDataModel.getnNumNodes(); j++){
				if (i!=j){
					matYKKreal[i][i] = matYKKreal[i][i] + matYKKreal[i][j];
					matYKKimag[i][i] = matYKKimag[i][i] + matYKKimag[i][j];
				}
			}
			matYKKreal[i][i] = -1*matYKKreal[i][i];
			matYKKimag[i][i] = -1*matYKKimag[i][i];
		}
		internalDataModel.setdYKKreal(matYKKreal);
		internalDataModel.setdYKKimag(matYKKimag);
	}
	
    /**
     * For local name GSA1 this resolves to <project folder>/subModels/<current simulation
     * setup>/SubEnvironment_GSA1.bin. The current setup name is used as a folder name.
     */
    private NetworkModel loadNetworkModelFromFile() {

        String fileName = SUB_MODEL_FILE_PREFIX + this.getAID().getLocalName() + SUB_MODEL_FILE_SUFFIX;

        Path projectFolderPath = (new File(Application.getProjectFocused().getProjectFolderFullPath())).toPath();
        Path subModelFolderPath = projectFolderPath.resolve(SUB_MODEL_FOLDER);
        Path setupSubFolderPath = subModelFolderPath.resolve(Application.getProjectFocused().getSimulationSetupCurrent());
        Path subModelFilePath = setupSubFolderPath.resolve(fileName);
        File subModelFile = subModelFilePath.toFile();

        return loadNetworkModelFromFile(subModelFile);
    }

    /**
     * Reads one Java-serialized object and casts it to NetworkModel. A missing file, an I/O error
     * or an unknown class prints a message and returns null, which setupEnergyAgent treats as no
     * model.
     */
    private NetworkModel loadNetworkModelFromFile(File file) {

        NetworkModel networkModel = null;

        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            networkModel = (NetworkModel) objectInputStream.readObject();
            System.out.println();

        } catch (FileNotFoundException e) {
            System.err.println("Sub-model file " + file + " not found.");
        } catch (IOException e) {
            System.err.println("Error opening ObjectInputStream");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            System.err.println("Error reading Network Model from file");
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file after both success and failure.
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

}
