/*
 * Holds one sensor row as a plain mutable bean: two node numbers and a signed influence, each set
 * and read through its accessors without any checks.
 */
package valnelix.electricalNetwork.parameter;

/**
 * A sensor on a branch: the node it measures (from-node, 0 outside the model), the other end of the
 * branch (to-node) and its influence on the autarkic grid (+1 or -1).
 */
public class BranchMeasurement {

	private int nFromNode;
	private int nToNode;
	/**
	 * Only stored here. The sign is not checked, so values other than +1 and -1 pass unchanged.
	 */
	private double dInfluenceOnAutarkicGrid;

	public int getnFromNode() {
		return nFromNode;
	}

	public void setnFromNode(int nFromNode) {
		this.nFromNode = nFromNode;
	}

	public int getnToNode() {
		return nToNode;
	}

	public void setnToNode(int nToNode) {
		this.nToNode = nToNode;
	}

	public double getdInfluenceOnAutarkicGrid() {
		return dInfluenceOnAutarkicGrid;
	}

	public void setdInfluenceOnAutarkicGrid(double dInfluenceOnAutarkicGrid) {
		this.dInfluenceOnAutarkicGrid = dInfluenceOnAutarkicGrid;
	}
}
