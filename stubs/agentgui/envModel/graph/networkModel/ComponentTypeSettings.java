/*
 * Stand-in for the host's settings of a component type: its domain.
 */
package agentgui.envModel.graph.networkModel;

import java.io.Serializable;

public class ComponentTypeSettings implements Serializable {

	private static final long serialVersionUID = -3542093211218541781L;

	private final String domain;

	public ComponentTypeSettings(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}
}
