/*
 * A one-field bean that holds the number of one PV node.
 */
package valnelix.electricalNetwork.powerFlowCalculation;

/**
 * A PV node of the power flow, held at its sensor's voltage magnitude: its node number.
 */
public class PVNodeParameters {

	private int nPVNode;

	public int getnPVNode() {
		return nPVNode;
	}

	public void setnPVNode(int nPVNode) {
		this.nPVNode = nPVNode;
	}
}
