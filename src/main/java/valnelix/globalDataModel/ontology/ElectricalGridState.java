/*
 * A JADE ontology concept that pairs a node's global name with its electrical state. It is
 * registered in ValneLixOntology and carried inside ElectricalGridStateUpdate.
 */
package valnelix.globalDataModel.ontology;

import jade.content.Concept;

/**
 * The state of one node, named by its global name.
 */
public class ElectricalGridState implements Concept {

	private static final long serialVersionUID = -2766489104446387102L;

	private String globalName;
	/**
	 * Typed as the base class, so it can hold either a single-phase or a three-phase state.
	 */
	private ElectricalNodeState gridStateInfo;

	public String getGlobalName() {
		return globalName;
	}

	public void setGlobalName(String globalName) {
		this.globalName = globalName;
	}

	public ElectricalNodeState getGridStateInfo() {
		return gridStateInfo;
	}

	public void setGridStateInfo(ElectricalNodeState gridStateInfo) {
		this.gridStateInfo = gridStateInfo;
	}
}
