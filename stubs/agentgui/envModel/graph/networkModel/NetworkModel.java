/*
 * Stand-in for the host's network model: the network components of a grid, by id, and the graph
 * settings that give each component type its domain.
 */
package agentgui.envModel.graph.networkModel;

import java.io.Serializable;
import java.util.TreeMap;
import java.util.Vector;

public class NetworkModel implements Serializable {

	private static final long serialVersionUID = 4207366235453447231L;

	private final TreeMap<String, NetworkComponent> networkComponents = new TreeMap<String, NetworkComponent>();
	private final GeneralGraphSettings4MAS generalGraphSettings4MAS = new GeneralGraphSettings4MAS();

	public void addNetworkComponent(NetworkComponent networkComponent) {
		networkComponents.put(networkComponent.getId(), networkComponent);
	}

	/** The components sorted by id. */
	public Vector<NetworkComponent> getNetworkComponentVectorSorted() {
		return new Vector<NetworkComponent>(networkComponents.values());
	}

	public GeneralGraphSettings4MAS getGeneralGraphSettings4MAS() {
		return generalGraphSettings4MAS;
	}
}
