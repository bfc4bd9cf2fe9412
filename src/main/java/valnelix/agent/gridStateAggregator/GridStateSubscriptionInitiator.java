package valnelix.agent.gridStateAggregator;

import valnelix.globalDataModel.ontology.ElectricalGridState;
import valnelix.globalDataModel.ontology.ElectricalGridStateUpdate;
import valnelix.globalDataModel.ontology.ValneLixOntology;

import jade.content.Concept;
import jade.content.lang.Codec;
import jade.content.lang.sl.SLCodec;
import jade.content.onto.OntologyException;
import jade.content.onto.UngroundedException;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.Agent;
import jade.lang.acl.ACLMessage;
import jade.proto.SubscriptionInitiator;
import jade.util.leap.List;

import java.util.Vector;

/**
 * Behaviour used to subscribe to the grid state of a responder agent.
 */

public class GridStateSubscriptionInitiator extends SubscriptionInitiator {

	//Var for Console output
	private boolean debug = false; //set to false to deactivate Console output
	private static final long serialVersionUID = 1L;
	private String responderId;
	private GridStateAggregatorAgent myGSAAgent;

	
	/**
	 * Constructor for GridStateSubscription Initiator
	 * 
	 * @param agent in which this Behaviour is running
	 * @param responderId local name of the agent to which the Subscription has to be set
	 */
	public GridStateSubscriptionInitiator(Agent agent, String responderId) {
		// The SUBSCRIBE message starts empty; its protocol, receiver and content are only added in
		// prepareSubscriptions.
		super(agent, new ACLMessage(ACLMessage.SUBSCRIBE));
		this.responderId=responderId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jade.proto.SubscriptionInitiator#prepareSubscriptions(jade.lang.acl.ACLMessage)
	 */
	@Override
	protected Vector<ACLMessage> prepareSubscriptions(ACLMessage subscription) {
		// Prepare the subscription to Energy agent
		subscription.setProtocol("fipa-subscribe");
		// false marks responderId as a local name, so the platform name is added to form the full
		// agent identifier.
		subscription.addReceiver(new AID(responderId,false));

		subscription.setContent("GridState Subscription of Agent:"+myAgent.getName());
		// Hand the subscription over to be sent
		Vector<ACLMessage> v = new Vector<ACLMessage>();
		// Exactly one subscription is sent, always to the single responder given in the
		// constructor.
		v.addElement(subscription);

		if(debug){
			System.out.println("GridState Subscription of GSS Agent "+myAgent.getName()+" to GSA Agent "+responderId);
		}
		return v;
		
		
		
	}

	@Override
	protected void handleInform(ACLMessage inform) {
		// A null inform is skipped. Content that cannot be decoded has its stack trace printed and
		// is otherwise dropped.
		if(inform!=null){
			try {
				// Decoding needs the language and ontology of the incoming message to be
				// registered with this agent's content manager.
				Action action = (Action) myAgent.getContentManager().extractContent(inform);
				Concept concept = action.getAction();

				// Actions of any other concept type are ignored without notice.
				if(concept instanceof ElectricalGridStateUpdate){
					handleReceivedGridStateUpdate((ElectricalGridStateUpdate)concept,inform.getSender());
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
	 * A refusal is dropped silently, so no new subscription is attempted.
	 */
	@Override
	protected void handleRefuse(ACLMessage refuse) {
		
	}

	
	private void handleReceivedGridStateUpdate(ElectricalGridStateUpdate newGridState,
			AID sender) throws UngroundedException, Codec.CodecException, OntologyException {
		// This cast needs the behaviour to run inside a GridStateAggregatorAgent. It is also where
		// myGSAAgent is first set, which createMessage relies on.
		myGSAAgent = (GridStateAggregatorAgent) myAgent;

		ElectricalGridStateUpdate globalGridStateUpdate = myGSAAgent.getInternalDataModel().getGridStateUpdate();
		myGSAAgent.getInternalDataModel().setGridStateUpdate(insertPartialGridStateIntoGlobalGridState(globalGridStateUpdate, newGridState));
		myGSAAgent.getInternalDataModel().getSupervisionSubscriptionResponder(myAgent).informSubscribers(createMessage());
	}

	
	


	private ACLMessage createMessage() {	
		ACLMessage gridStateMessage = new ACLMessage(ACLMessage.INFORM);
		

		// Without a stored update, the INFORM is returned with no language, ontology or content.
		if(myGSAAgent.getInternalDataModel().getGridStateUpdate()!=null){
	
			
			// fillContent picks its codec and ontology from these two message fields, so both must
			// be set before it is called.
			gridStateMessage.setLanguage(new SLCodec().getName());
			gridStateMessage.setOntology(ValneLixOntology.getInstance().getName());
			Action content = new Action(myGSAAgent.getInternalDataModel().getMyAgent().getAID(), myGSAAgent.getInternalDataModel().getGridStateUpdate());
			try {
				myGSAAgent.getInternalDataModel().getMyAgent().getContentManager().fillContent(gridStateMessage, content);
			} catch (Codec.CodecException e) {
				e.printStackTrace();
			} catch (OntologyException e) {
				e.printStackTrace();
			}
		}
		else
		{
			System.err.println("No grid state message was found!");
		}
		
		return gridStateMessage;

	}
	
	
	/**
	 * This method handles inforamtion from a subscribing communication partner. The new grid state information is integrated into
	 * the global grid data model. 
	 * @param globalGridStateUpdate the global grid state to be updated
	 * @param newGridState new Grid state information from an Energy agent (a subset of the global grid state)
	 * @return the globalGridStateUpdate including the newGridState
	 */
	private ElectricalGridStateUpdate insertPartialGridStateIntoGlobalGridState(
			ElectricalGridStateUpdate globalGridStateUpdate,
			ElectricalGridStateUpdate newGridState) {
		// The global entries are changed in place, so the update returned is the same object that
		// was passed in.
		List globalGridState = globalGridStateUpdate.getGridState();

		
		
		for(int i=0;i<newGridState.getGridState().size();i++){
			ElectricalGridState gridState = (ElectricalGridState) newGridState.getGridState().get(i);
			String globalName = gridState.getGlobalName();

			//look for correct entry in global gide state concerning the global Name inside gridState (ElectricalGridState concept inside newGridState)
			for(int a=0;a<globalGridState.size();a++){
				if(((ElectricalGridState)globalGridState.get(a)).getGlobalName().equals(globalName))
				{
					//set new grid state info
					((ElectricalGridState)globalGridState.get(a)).setGridStateInfo(gridState.getGridStateInfo());
				}
			}
			

		}
		return globalGridStateUpdate;
	}
	


	
	
}
