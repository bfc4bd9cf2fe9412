/*
 * Builds the grid tables an agent's InternalDataModel needs from its network model. Node, branch
 * and sensor rows come from a lazily built CSV mapper and become parameter objects. Those objects
 * feed the node counts, the slack node, a real and imaginary admittance matrix and, through
 * BuildSensitivity, the sensitivity matrices. Everything runs from the constructor via
 * initializationGSD and is written into the shared data model. action() is empty, so scheduling
 * the behaviour adds no work.
 */
package valnelix.agent.gridStateAggregator;

import agentgui.envModel.graph.networkModel.NetworkModel;

import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper.SetupType;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper.SlackNodeDescription;
import valnelix.electricalNetwork.parameter.BranchMeasurement;
import valnelix.electricalNetwork.parameter.BranchParams;
import valnelix.electricalNetwork.parameter.NodeAssociationParams;

import jade.core.behaviours.OneShotBehaviour;

import jampack.JampackException;

import java.util.Vector;

public class GSAManagingBehaviour extends OneShotBehaviour{
	private static final long serialVersionUID = -2552151038274443747L;
	/**
	 * Cached mapper; null means getNetworkModelToCsvMapper builds a new one from networkModel.
	 */
	private NetworkModelToCsvMapper netModelToCsvMapper;
	private NetworkModel networkModel;
	private InternalDataModel internalDataModel;
	
	/**
	 * A JampackException during setup is only printed, and whatever was already written to the
	 * data model stays there.
	 */
	public GSAManagingBehaviour(InternalDataModel internalDataModel) {
		try {
			initializationGSD(internalDataModel);
		} catch (JampackException e) {
			e.printStackTrace();
		}
	}
	

	
	public void initializationGSD(InternalDataModel internalDataModel) throws JampackException{
		this.internalDataModel = internalDataModel;
		// The setter clears the cached mapper, so the tables below come from this data model's
		// network model.
		this.setNetworkModel(this.internalDataModel.getNetworkModel());
		// Without a sensor table, nothing besides the model reference is written.
		if(getNetworkModelToCsvMapper().getSetupAsArray(SetupType.SensorSetup)!=null){
			// get Net Model Data
			double[][] dNodeAssociation = getNetworkModelToCsvMapper().getSetupAsArray(SetupType.NodeSetup);
			double[][] dBranchParams = getNetworkModelToCsvMapper().getSetupAsArray(SetupType.BranchSetup);
			double[][] dBranchMeasurementParams = getNetworkModelToCsvMapper().getSetupAsArray(SetupType.SensorSetup);
			buildGlobalNetworkModel(dNodeAssociation, dBranchParams, dBranchMeasurementParams);
			// The node count must be set before calculateYKK, which sizes its matrices from it.
			this.internalDataModel.setnNumNodes(dNodeAssociation.length);
					
			this.internalDataModel.setnNumBranches(dBranchParams.length);
			
			
			this.internalDataModel.setnNumSensors(dBranchMeasurementParams.length);
			
			Vector<SlackNodeDescription> slackNodeVector = getNetworkModelToCsvMapper().getSlackNodeVector();
			// Only the first slack node is used; an empty vector makes get(0) throw.
			this.internalDataModel.setnSlackNode(slackNodeVector.get(0).getNodeNumber());
			// Reads the branch vector that buildGlobalNetworkModel stores only when there is more
			// than one node row.
			calculateYKK(this.internalDataModel.getvBranchParams());
			BuildSensitivity sensitivity = new BuildSensitivity();
			sensitivity.calculateSensitivity(this.internalDataModel.getdYKKreal(), this.internalDataModel.getdYKKimag(), this.internalDataModel.getnSlackNode(), this.internalDataModel.getnNumNodes());
			this.internalDataModel.setdSensitivityReal(sensitivity.getSensreal());
			this.internalDataModel.setdSensitivityImag(sensitivity.getSensimag());
			
			
		}else{
			System.out.println("Measurement Direction is not set. Please set Measure Location for Sensors");
		}

	}
	
	
	/**
	 * Node rows must follow the columns node number, load flag (0 means not a load node, anything
	 * else means a load node) and power. Branch rows are from, to, length, R, X and maximum
	 * current. Sensor rows are from and to. Node numbers are cast to int, so 3.0 becomes 3.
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
	 * Each branch adds -1/((length/1000)(R+jX)) to both off-diagonal cells, as real part -R/d and
	 * imaginary part X/d with d = (length/1000)(R²+X²). For example, length 1000, R 0.4 and X 0.3
	 * give d 0.25, so the cells get -1.6 and 1.2. A node number above the node count makes the
	 * index throw. A zero length, or R and X both zero, makes d zero and the cells infinite or
	 * NaN.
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
			// The -1 maps 1-based node numbers to indices. Branches between the same pair add up.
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



	public NetworkModelToCsvMapper getNetModelToCsvMapper() {
		return netModelToCsvMapper;
	}



	public void setNetModelToCsvMapper(NetworkModelToCsvMapper netModelToCsvMapper) {
		this.netModelToCsvMapper = netModelToCsvMapper;
	}



	public NetworkModel getNetworkModel() {
		return networkModel;
	}



	/**
	 * Dropping the cached mapper keeps it from describing an old model.
	 */
	public void setNetworkModel(NetworkModel networkModel) {
		this.networkModel = networkModel;
		this.netModelToCsvMapper = null;
	}

	/**
	 * The mapper is created from networkModel at the first call after setNetworkModel.
	 */
	public NetworkModelToCsvMapper getNetworkModelToCsvMapper() {
		if(netModelToCsvMapper == null){
			netModelToCsvMapper = new NetworkModelToCsvMapper(networkModel);
		}
		return netModelToCsvMapper;
	}



	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	/**
	 * @return the internalDataModel
	 */
	public InternalDataModel getInternalDataModel() {
		return internalDataModel;
	}



	/**
	 * @param internalDataModel the internalDataModel to set
	 */
	public void setInternalDataModel(InternalDataModel internalDataModel) {
		this.internalDataModel = internalDataModel;
	}



	/**
	 * Empty: all work happens in the constructor.
	 */
	@Override
	public void action() {
		
	}
	
	
}
