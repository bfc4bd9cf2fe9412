/*
 * A JADE agent action that carries one relative power value. It is registered in ValneLixOntology.
 */
package valnelix.globalDataModel.ontology;

import jade.content.AgentAction;

/**
 * The reference PV system's power relative to its rated power (0 to 1).
 */
public class ReferencePVMeasurementUpdate implements AgentAction {

	private static final long serialVersionUID = -1232620950151787215L;

	/**
	 * Not range-checked, so values outside 0 to 1 pass unchanged.
	 */
	private double relativePower;

	public double getRelativePower() {
		return relativePower;
	}

	public void setRelativePower(double relativePower) {
		this.relativePower = relativePower;
	}
}
