/*
 * Stand-in for the host's graph settings: the settings of each component type, by type.
 */
package agentgui.envModel.graph.networkModel;

import java.io.Serializable;
import java.util.HashMap;

public class GeneralGraphSettings4MAS implements Serializable {

	private static final long serialVersionUID = 6150322151389287401L;

	private final HashMap<String, ComponentTypeSettings> currentCTS = new HashMap<String, ComponentTypeSettings>();

	public HashMap<String, ComponentTypeSettings> getCurrentCTS() {
		return currentCTS;
	}
}
