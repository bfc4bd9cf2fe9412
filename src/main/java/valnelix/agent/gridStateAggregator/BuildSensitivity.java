/*
 * Inverts the grid's complex admittance matrix, reduced by the slack node, through its real 2n by
 * 2n form with a JAMA LU decomposition. It then spreads the result back into full numNodes by
 * numNodes real and imaginary arrays. calculateSensitivity must run before the getters, which
 * return null until then.
 */
package valnelix.agent.gridStateAggregator;

import Jama.LUDecomposition;
import Jama.Matrix;

import jampack.JampackException;

/**
 * Builds the sensitivity (node impedance) matrix of a grid: the inverse of its admittance matrix
 * with the slack row and column removed, with zeros in the slack row and column.
 */
public class BuildSensitivity {

	private double[][] sensreal;
	private double[][] sensimag;

	/**
	 * The complex matrix G + jB is inverted as the real matrix [[G, -B], [B, G]], whose inverse is
	 * [[R, -X], [X, R]] for the impedance R + jX.
	 * @param ykkReal real part of the admittance matrix
	 * @param ykkImag imaginary part of the admittance matrix
	 * @param slackNode number of the slack node (1-based)
	 * @param numNodes number of nodes
	 * @throws JampackException if the reduced admittance matrix is singular
	 */
	public void calculateSensitivity(double[][] ykkReal, double[][] ykkImag, int slackNode, int numNodes) throws JampackException {
		int nReduced = numNodes - 1;
		int[] node = new int[nReduced];
		// Maps each reduced index to its original index; for example, numNodes 3 and slackNode 1
		// give node = [1, 2]. slackNode must lie in 1..numNodes, or no index is skipped and node
		// overruns its numNodes - 1 slots.
		for (int i = 0, k = 0; i < numNodes; i++) {
			if (i != slackNode - 1) {
				node[k++] = i;
			}
		}

		Matrix ykk = new Matrix(2 * nReduced, 2 * nReduced);
		for (int i = 0; i < nReduced; i++) {
			for (int j = 0; j < nReduced; j++) {
				ykk.set(i, j, ykkReal[node[i]][node[j]]);
				ykk.set(i, j + nReduced, -ykkImag[node[i]][node[j]]);
				ykk.set(i + nReduced, j, ykkImag[node[i]][node[j]]);
				ykk.set(i + nReduced, j + nReduced, ykkReal[node[i]][node[j]]);
			}
		}
		LUDecomposition lu = new LUDecomposition(ykk);
		if (!lu.isNonsingular()) {
			throw new JampackException("Singular admittance matrix, no sensitivity for slack node " + slackNode);
		}
		// Solving against the identity yields the inverse, whose left column blocks hold R above
		// and X below.
		Matrix zkk = lu.solve(Matrix.identity(2 * nReduced, 2 * nReduced));

		// New arrays start at zero, which is what leaves the slack row and column zero.
		sensreal = new double[numNodes][numNodes];
		sensimag = new double[numNodes][numNodes];
		for (int i = 0; i < nReduced; i++) {
			for (int j = 0; j < nReduced; j++) {
				sensreal[node[i]][node[j]] = zkk.get(i, j);
				sensimag[node[i]][node[j]] = zkk.get(i + nReduced, j);
			}
		}
	}

	public double[][] getSensreal() {
		return sensreal;
	}

	public double[][] getSensimag() {
		return sensimag;
	}
}
