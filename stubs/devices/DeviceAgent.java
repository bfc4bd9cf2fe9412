/*
 * Stand-in for the devices of the grid (the sensors, the reference PV system and the actuators) and
 * for the supervision program. Its start argument names the role and its values, separated by '!':
 *   Sensor!<L1 voltage>!<L2 voltage>!<L3 voltage>   answers a subscription with these voltages (V)
 *   RefPV!<relative power>                          answers a subscription with this relative power
 *   Actuator!<volts>                                answers a call for proposals with the violation
 *                                                   its action would leave: the violation less the volts
 *   Supervision!<grid state aggregator>             subscribes to the aggregator and prints each
 *                                                   global grid state
 */
package devices;

import valnelix.globalDataModel.ontology.ElectricalGridState;
import valnelix.globalDataModel.ontology.ElectricalGridStateUpdate;
import valnelix.globalDataModel.ontology.ElectricalMeasurement;
import valnelix.globalDataModel.ontology.GridStateViolation;
import valnelix.globalDataModel.ontology.ReferencePVMeasurementUpdate;
import valnelix.globalDataModel.ontology.TriPhaseElectricalNodeState;
import valnelix.globalDataModel.ontology.ValneLixOntology;

import agentgui.ontology.Simple_String;

import jade.content.AgentAction;
import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.FIPANames;
import jade.lang.acl.ACLMessage;
import jade.proto.SubscriptionInitiator;

import java.util.Locale;

public class DeviceAgent extends Agent {

	private static final long serialVersionUID = 4123018725046223125L;

	private String[] argument;

	@Override
	protected void setup() {
		this.getContentManager().registerLanguage(new SLCodec());
		this.getContentManager().registerOntology(ValneLixOntology.getInstance());
		argument = ((Simple_String) this.getArguments()[0]).getStringValue().split("!");

		if (argument[0].equals("Supervision")) {
			ACLMessage subscription = new ACLMessage(ACLMessage.SUBSCRIBE);
			subscription.setProtocol(FIPANames.InteractionProtocol.FIPA_SUBSCRIBE);
			subscription.addReceiver(new AID(argument[1], AID.ISLOCALNAME));
			this.addBehaviour(new SubscriptionInitiator(this, subscription) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void handleInform(ACLMessage inform) {
					printGridState(inform);
				}
			});
		} else {
			this.addBehaviour(new CyclicBehaviour(this) {
				private static final long serialVersionUID = 1L;

				@Override
				public void action() {
					ACLMessage message = myAgent.receive();
					if (message == null) {
						block();
					} else {
						handleMessage(message);
					}
				}
			});
		}
	}

	private void handleMessage(ACLMessage message) {
		try {
			ACLMessage reply = message.createReply();
			if (message.getPerformative() == ACLMessage.SUBSCRIBE && argument[0].equals("Sensor")) {
				ElectricalMeasurement measurement = new ElectricalMeasurement();
				measurement.setVoltageL1(Float.parseFloat(argument[1]));
				measurement.setVoltageL2(Float.parseFloat(argument[2]));
				measurement.setVoltageL3(Float.parseFloat(argument[3]));
				this.agreeAndInform(reply, measurement);

			} else if (message.getPerformative() == ACLMessage.SUBSCRIBE && argument[0].equals("RefPV")) {
				ReferencePVMeasurementUpdate update = new ReferencePVMeasurementUpdate();
				update.setRelativePower(Double.parseDouble(argument[1]));
				this.agreeAndInform(reply, update);

			} else if (message.getPerformative() == ACLMessage.CFP) {
				GridStateViolation violation = (GridStateViolation) ((Action) this.getContentManager().extractContent(message)).getAction();
				violation.setVoltageViolation(Math.max(0, violation.getVoltageViolation() - Float.parseFloat(argument[1])));
				reply.setPerformative(ACLMessage.PROPOSE);
				this.getContentManager().fillContent(reply, new Action(this.getAID(), violation));
				this.send(reply);

			} else if (message.getPerformative() == ACLMessage.ACCEPT_PROPOSAL || message.getPerformative() == ACLMessage.REJECT_PROPOSAL) {
				System.out.println(this.getLocalName() + ": proposal " + (message.getPerformative() == ACLMessage.ACCEPT_PROPOSAL ? "accepted" : "rejected") + " by " + message.getSender().getLocalName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void agreeAndInform(ACLMessage reply, AgentAction measurement) throws Exception {
		ACLMessage agree = (ACLMessage) reply.clone();
		agree.setPerformative(ACLMessage.AGREE);
		this.send(agree);
		reply.setPerformative(ACLMessage.INFORM);
		reply.setLanguage(new SLCodec().getName());
		reply.setOntology(ValneLixOntology.getInstance().getName());
		this.getContentManager().fillContent(reply, new Action(this.getAID(), measurement));
		this.send(reply);
	}

	private void printGridState(ACLMessage inform) {
		try {
			ElectricalGridStateUpdate update = (ElectricalGridStateUpdate) ((Action) this.getContentManager().extractContent(inform)).getAction();
			StringBuilder lines = new StringBuilder(this.getLocalName() + ": grid state of " + inform.getSender().getLocalName() + " at " + update.getTimeStampGridState());
			for (int i = 0; i < update.getGridState().size(); i++) {
				ElectricalGridState gridState = (ElectricalGridState) update.getGridState().get(i);
				TriPhaseElectricalNodeState nodeState = (TriPhaseElectricalNodeState) gridState.getGridStateInfo();
				lines.append(String.format(Locale.ROOT, "%n  %s L1 %.4f V L2 %.4f V L3 %.4f V", gridState.getGlobalName(), nodeState.getL1().getVoltageAbs(), nodeState.getL2().getVoltageAbs(), nodeState.getL3().getVoltageAbs()));
			}
			System.out.println(lines);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
