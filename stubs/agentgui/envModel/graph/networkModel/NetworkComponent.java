/*
 * Stand-in for the host's network component. Its data model is a node component's power in kW
 * (null for a non-load node), a Cable's {length (m), R (ohm/km), X (ohm/km), maximum current (A)},
 * or a Sensor's measure location (a graph node id, null when not set).
 */
package agentgui.envModel.graph.networkModel;

import java.io.Serializable;

public class NetworkComponent implements Serializable {

	private static final long serialVersionUID = -1860235411283093652L;

	private final String id;
	private final String type;
	private final Object dataModel;
	/** One graph node for a node component, two for a Cable or a Sensor. */
	private final String[] graphNodeIds;

	public NetworkComponent(String id, String type, Object dataModel, String... graphNodeIds) {
		this.id = id;
		this.type = type;
		this.dataModel = dataModel;
		this.graphNodeIds = graphNodeIds;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public Object getDataModel() {
		return dataModel;
	}

	public String[] getGraphNodeIds() {
		return graphNodeIds;
	}
}
