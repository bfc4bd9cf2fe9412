/*
 * A JADE agent action that names a node and how far its voltage lies outside the band. It is
 * registered in ValneLixOntology.
 */
package valnelix.globalDataModel.ontology;

import jade.content.AgentAction;

/**
 * A voltage band violation: the global name of the node and how far its voltage lies outside the
 * band, in V.
 */
public class GridStateViolation implements AgentAction {

	private static final long serialVersionUID = 8062389021349180522L;

	private String globalName;
	/**
	 * Only stored as given. No sign or range is checked here.
	 */
	private float voltageViolation;

	public String getGlobalName() {
		return globalName;
	}

	public void setGlobalName(String globalName) {
		this.globalName = globalName;
	}

	public float getVoltageViolation() {
		return voltageViolation;
	}

	public void setVoltageViolation(float voltageViolation) {
		this.voltageViolation = voltageViolation;
	}
}
