/*
 * A JADE agent action that carries one time stamp together with a list of ElectricalGridState
 * entries. It is registered in ValneLixOntology.
 */
package valnelix.globalDataModel.ontology;

import jade.content.AgentAction;
import jade.util.leap.ArrayList;
import jade.util.leap.List;

/**
 * A grid state update: the time stamp (epoch milliseconds) and the grid states of its nodes.
 */
public class ElectricalGridStateUpdate implements AgentAction {

	private static final long serialVersionUID = 2981573960240393541L;

	/**
	 * Kept as text, so it is neither parsed nor checked here.
	 */
	private String timeStampGridState;
	/**
	 * Starts as an empty JADE leap list, so getGridState returns a list until setGridState is
	 * given null.
	 */
	private List gridState = new ArrayList();

	public String getTimeStampGridState() {
		return timeStampGridState;
	}

	public void setTimeStampGridState(String timeStampGridState) {
		this.timeStampGridState = timeStampGridState;
	}

	public List getGridState() {
		return gridState;
	}

	public void setGridState(List gridState) {
		this.gridState = gridState;
	}
}
