package valnelix.agent.gridStateAggregator.districtAgent;

import valnelix.globalDataModel.ontology.ElectricalMeasurement;
import valnelix.globalDataModel.ontology.ReferencePVMeasurementUpdate;

import jade.content.Concept;
import jade.content.lang.Codec;
import jade.content.onto.OntologyException;
import jade.content.onto.UngroundedException;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.Agent;
import jade.domain.FIPANames;
import jade.lang.acl.ACLMessage;
import jade.proto.SubscriptionInitiator;

import java.util.Vector;

/**
 * This class is used to subscribe to the connected sensor agents (as responders in fipa-subscribe)
 */
public class MeasurementSubscriptionInitiator extends SubscriptionInitiator {
	
	String responderId;
	boolean debug = false;
	private static final long serialVersionUID = 1L;

	/**
	 * One initiator subscribes to exactly one sensor agent; the SUBSCRIBE message created here is
	 * completed in prepareSubscriptions.
	 */
	public MeasurementSubscriptionInitiator(Agent agent, String responderId) {
		super(agent, new ACLMessage(ACLMessage.SUBSCRIBE));
		this.responderId = responderId;
	}

	@Override
	protected Vector<ACLMessage> prepareSubscriptions(ACLMessage subscription) {
		// Prepare the subscription
		subscription.setProtocol(FIPANames.InteractionProtocol.FIPA_SUBSCRIBE);
		// false marks responderId as a local name, so JADE completes it with the platform name.
		subscription.addReceiver(new AID(responderId, false));
		subscription.setContent("Measurement Subscription of Agent:" + myAgent.getName());
		
		// Include the subscription into a vector
		Vector<ACLMessage> v = new Vector<ACLMessage>();
		v.addElement(subscription);
		
		if (debug){
			System.out.println("Measurement Subscription of District Agent " + myAgent.getName() + " to Sensor Agent " + responderId);
		}
		
		return v;
	}

	@Override
	protected void handleInform(ACLMessage inform) {
		ElectricalMeasurement newMeasurement;
		
		if (inform != null) {
			try {
				// retrieve received measurement and check which instance it belongs to
				Action action = (Action) myAgent.getContentManager().extractContent(inform);
				Concept concept = action.getAction();
				if (concept instanceof ReferencePVMeasurementUpdate){
					// reference PV updates are handled by the RefPVSubscriptionInitiator
				} else if (concept instanceof ElectricalMeasurement){
					newMeasurement = (ElectricalMeasurement)concept;
					handleReceivedSensorMeasurement(newMeasurement, inform.getSender());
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
	 * This method handles the newly received measurements of the connected sensor agents
	 * @param newMeasurement 
	 * @param sender (AID)
	 */
	private void handleReceivedSensorMeasurement(ElectricalMeasurement newMeasurement, AID sender) throws UngroundedException, Codec.CodecException, OntologyException{
		String sensorID = sender.getLocalName();
		// The owning agent must be a DistrictAgent.
		DistrictAgent myDistrictAgent = ((DistrictAgent) myAgent);
		
		// add new measurement value at corresponding hash map entry
		myDistrictAgent.getInternalDataModel().getCurrentMeasurement().put(sensorID, newMeasurement);
		
		// check if measurements from all sensor agents are received
		if (myDistrictAgent.getInternalDataModel().getCurrentMeasurement().size() == 
				myDistrictAgent.getInternalDataModel().getnNumSensors()){
			myAgent.addBehaviour(new GridStateCalculationBehaviour(myDistrictAgent.getInternalDataModel(),
																   myDistrictAgent.getName()));
		}
	}
}
