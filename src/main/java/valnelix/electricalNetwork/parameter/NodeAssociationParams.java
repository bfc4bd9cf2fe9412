/*
 * A mutable bean for one node. PowerFlowParameter uses only the number of these entries, as its
 * matrix size.
 */
package valnelix.electricalNetwork.parameter;

/**
 * A node: its number, whether it is a load node and its power.
 */
public class NodeAssociationParams {

	private int nNode;
	private boolean loadNode;
	private double dPowerAbs;

	public int getnNode() {
		return nNode;
	}

	public void setnNode(int nNode) {
		this.nNode = nNode;
	}

	public boolean isLoadNode() {
		return loadNode;
	}

	public void setLoadNode(boolean loadNode) {
		this.loadNode = loadNode;
	}

	public double getdPowerAbs() {
		return dPowerAbs;
	}

	/**
	 * Named setPower, but it writes the value that getdPowerAbs returns.
	 */
	public void setPower(double dPowerAbs) {
		this.dPowerAbs = dPowerAbs;
	}
}
