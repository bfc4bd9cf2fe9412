/*
 * Pairs a local node number with a global one. Only setters exist, so neither value can be read
 * back through this class.
 */
package valnelix.electricalNetwork.parameter;

/**
 * The assignment of a local node number to a global node number.
 */
public class NodeAssignment {

	private int nLocalNodeNumber;
	private int nGlobalNodeNumber;

	public void setnLocalNodeNumber(int nLocalNodeNumber) {
		this.nLocalNodeNumber = nLocalNodeNumber;
	}

	public void setnGlobalNodeNumber(int nGlobalNodeNumber) {
		this.nGlobalNodeNumber = nGlobalNodeNumber;
	}
}
