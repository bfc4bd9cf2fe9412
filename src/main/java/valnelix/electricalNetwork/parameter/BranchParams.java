/*
 * Holds one cable as a plain mutable bean. PowerFlowParameter reads its node numbers, length, R
 * and X to build the admittance matrix.
 */
package valnelix.electricalNetwork.parameter;

/**
 * Parameters of a branch (cable) between two nodes: length in m, R and X in ohm/km, maximum
 * current in A.
 */
public class BranchParams {

	/**
	 * 1-based numbers: PowerFlowParameter subtracts 1 to index its matrices, so 0 or a number
	 * above the node count throws there.
	 */
	private int nFromNode;
	private int nToNode;
	/**
	 * PowerFlowParameter divides this by 1000 to scale the ohm/km values to the cable's length.
	 */
	private double dLength;
	private double dR;
	private double dX;
	private double dMaxCurrent;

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

	public double getdLength() {
		return dLength;
	}

	public void setdLength(double dLength) {
		this.dLength = dLength;
	}

	public double getdR() {
		return dR;
	}

	public void setdR(double dR) {
		this.dR = dR;
	}

	public double getdX() {
		return dX;
	}

	public void setdX(double dX) {
		this.dX = dX;
	}

	public double getdMaxCurrent() {
		return dMaxCurrent;
	}

	public void setdMaxCurrent(double dMaxCurrent) {
		this.dMaxCurrent = dMaxCurrent;
	}
}
