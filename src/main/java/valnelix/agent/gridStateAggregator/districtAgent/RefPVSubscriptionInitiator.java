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
 * This class is used to subscribe to the reference PV agent (as responders in fipa-subscribe)
 */
public class RefPVSubscriptionInitiator extends SubscriptionInitiator {
	
	String responderId;
	boolean debug = false;
	private static final long serialVersionUID = 1L;

	/**
	 * Subscribes to exactly one reference PV agent, whose local name is given in responderId.
	 */
	public RefPVSubscriptionInitiator(Agent agent, String responderId) {
		super(agent, new ACLMessage(ACLMessage.SUBSCRIBE));
		this.responderId = responderId;
	}

	@Override
	protected Vector<ACLMessage> prepareSubscriptions(ACLMessage subscription) {
		// Prepare the subscription
		subscription.setProtocol(FIPANames.InteractionProtocol.FIPA_SUBSCRIBE);
		subscription.addReceiver(new AID(responderId, false));
		subscription.setContent("REF-PV Subscription of Agent:" + myAgent.getName());
		
		// Include the subscription into a vector
		Vector<ACLMessage> v = new Vector<ACLMessage>();
		v.addElement(subscription);
		
		if (debug){
			System.out.println("REF-PV Subscription of Agent:" + myAgent.getName() + " to " + responderId);
		}
		
		return v;
	}

	@Override
	protected void handleInform(ACLMessage inform) {
		ReferencePVMeasurementUpdate newRelativePVPower;
		
		if (inform != null) {
			try {
				// retrieve received measurement and check which instance it belongs to
				Action action = (Action) myAgent.getContentManager().extractContent(inform);
				Concept concept = action.getAction();
				// Both initiators decode every inform they get; this one acts only on reference PV
				// updates.
				if (concept instanceof ReferencePVMeasurementUpdate){
					newRelativePVPower = (ReferencePVMeasurementUpdate) concept;
					handleReceivedRelativePVPower(newRelativePVPower.getRelativePower(), inform.getSender());
				} else if (concept instanceof ElectricalMeasurement){
					// sensor measurements are handled by the MeasurementSubscriptionInitiator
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
	
	protected void handleRefuse(ACLMessage refuse) {
	}
	
	/**
	 * This method handles the newly received relative power of the reference PV agent
	 */
	private void handleReceivedRelativePVPower(double dRelPowerRefPV, AID sender) throws UngroundedException, Codec.CodecException, OntologyException{
		// The owning agent must be a DistrictAgent.
		DistrictAgent myDistrictAgent = ((DistrictAgent) myAgent);
		
		// store the new relative power of the reference PV
		myDistrictAgent.getInternalDataModel().setdRelPowerRefPV(dRelPowerRefPV);
		// Each update starts a calculation at once, without waiting for the sensor measurements to
		// be complete, unlike MeasurementSubscriptionInitiator.
		myAgent.addBehaviour(new GridStateCalculationBehaviour(myDistrictAgent.getInternalDataModel(), 
															   myDistrictAgent.getName()));
	}
}
