package valnelix.electricalNetwork.powerFlowCalculation;

/**
 * A PV node of the power flow: its node number and the voltage magnitude it is held at, in V.
 */
public class PVNodeParameters {

	private int nPVNode;
	private double dVoltageAbs;

	public int getnPVNode() {
		return nPVNode;
	}

	public void setnPVNode(int nPVNode) {
		this.nPVNode = nPVNode;
	}

	public double getdVoltageAbs() {
		return dVoltageAbs;
	}

	public void setdVoltageAbs(double dVoltageAbs) {
		this.dVoltageAbs = dVoltageAbs;
	}
}
