/*
 * Holds the node and branch vectors and builds the admittance matrix YKK as split real and
 * imaginary n×n arrays, where n is the number of node entries. The constructor builds the matrix
 * at once, so it reflects the branch list as it was at construction. Later changes to the vectors
 * do not update the matrix.
 */
package valnelix.electricalNetwork.powerFlowCalculation;

import valnelix.electricalNetwork.parameter.BranchParams;
import valnelix.electricalNetwork.parameter.NodeAssociationParams;

import java.util.Vector;

/**
 * The parameter set of one power flow: its nodes and branches, and the admittance matrix YKK
 * built from the branches.
 */
public class PowerFlowParameter {

	private Vector<NodeAssociationParams> vNodeAssociation;
	private Vector<BranchParams> vBranchParams;
	private double[][] ykkReal;
	private double[][] ykkImag;

	public PowerFlowParameter(Vector<NodeAssociationParams> vNodeAssociation, Vector<BranchParams> vBranchParams, int nSlackNode) {
		this.vNodeAssociation = vNodeAssociation;
		this.vBranchParams = vBranchParams;
		this.calculateYKK();
	}

	/**
	 * Off-diagonal entries are -1/((length/1000)·(R + jX)), summed over parallel branches, the
	 * diagonal the negative sum of its row.
	 */
	private void calculateYKK() {
		// The size comes from the node count. A branch whose node number exceeds it throws
		// ArrayIndexOutOfBoundsException.
		int nNumNodes = vNodeAssociation.size();
		ykkReal = new double[nNumNodes][nNumNodes];
		ykkImag = new double[nNumNodes][nNumNodes];

		for (BranchParams branch : vBranchParams) {
			int nFromNode = branch.getnFromNode();
			int nToNode = branch.getnToNode();
			double dR = branch.getdR();
			double dX = branch.getdX();
			// 1/(L(R+jX)) = (R−jX)/(L(R²+X²)) with L in km, so the negative admittance is −R/den +
			// jX/den. For 150 m with R 0.206 and X 0.08, den = 0.15·0.048836 ≈ 0.0073254, which
			// gives −28.12 + j10.92.
			double dDenominator = (branch.getdLength() / 1000) * (dR * dR + dX * dX);
			// += so that parallel branches between the same pair add up. Both symmetric entries
			// are written.
			ykkReal[nFromNode - 1][nToNode - 1] += -dR / dDenominator;
			ykkReal[nToNode - 1][nFromNode - 1] += -dR / dDenominator;
			ykkImag[nFromNode - 1][nToNode - 1] += dX / dDenominator;
			ykkImag[nToNode - 1][nFromNode - 1] += dX / dDenominator;
		}
		// Must run after all branches are in. The diagonal starts at zero and becomes minus the
		// sum of its row's off-diagonal entries, so each row sums to zero. A node with only the
		// 150 m branch above gets 28.12 − j10.92.
		for (int i = 0; i < nNumNodes; i++) {
			for (int j = 0; j < nNumNodes; j++) {
				if (i != j) {
					ykkReal[i][i] -= ykkReal[i][j];
					ykkImag[i][i] -= ykkImag[i][j];
				}
			}
		}
	}

	public Vector<NodeAssociationParams> getvNodeAssociation() {
		return vNodeAssociation;
	}

	/**
	 * Returns the internal array itself, so changes by the caller alter this parameter's matrix.
	 */
	public double[][] getYkkReal() {
		return ykkReal;
	}

	public double[][] getYkkImag() {
		return ykkImag;
	}
}
