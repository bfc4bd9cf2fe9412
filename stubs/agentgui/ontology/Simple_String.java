/*
 * Stand-in for the host's ontology class that wraps an agent's start argument.
 */
package agentgui.ontology;

public class Simple_String {

	private final String stringValue;

	public Simple_String(String stringValue) {
		this.stringValue = stringValue;
	}

	public String getStringValue() {
		return stringValue;
	}
}
