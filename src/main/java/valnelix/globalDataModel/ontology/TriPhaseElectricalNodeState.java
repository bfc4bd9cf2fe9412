/*
 * A node state made of three single-phase states, one object per phase.
 */
package valnelix.globalDataModel.ontology;

/**
 * The state of a three-phase node: one state per phase.
 */
public class TriPhaseElectricalNodeState extends ElectricalNodeState {

	private static final long serialVersionUID = -6394190372262869432L;

	/**
	 * Each phase is its own object and stays null until it is set.
	 */
	private UniPhaseElectricalNodeState l1;
	private UniPhaseElectricalNodeState l2;
	private UniPhaseElectricalNodeState l3;

	public UniPhaseElectricalNodeState getL1() {
		return l1;
	}

	public void setL1(UniPhaseElectricalNodeState l1) {
		this.l1 = l1;
	}

	public UniPhaseElectricalNodeState getL2() {
		return l2;
	}

	public void setL2(UniPhaseElectricalNodeState l2) {
		this.l2 = l2;
	}

	public UniPhaseElectricalNodeState getL3() {
		return l3;
	}

	public void setL3(UniPhaseElectricalNodeState l3) {
		this.l3 = l3;
	}
}
