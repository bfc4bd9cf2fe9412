/*
 * A JADE agent action that holds three float voltages, one per phase. It is registered in
 * ValneLixOntology.
 */
package valnelix.globalDataModel.ontology;

import jade.content.AgentAction;

/**
 * A sensor's measurement: the voltage magnitude of each phase in V.
 */
public class ElectricalMeasurement implements AgentAction {

	private static final long serialVersionUID = 1716064406359936917L;

	/**
	 * float keeps about seven significant digits, which holds values such as 239.5 exactly. An
	 * unset phase reads as 0.
	 */
	private float voltageL1;
	private float voltageL2;
	private float voltageL3;

	public float getVoltageL1() {
		return voltageL1;
	}

	public void setVoltageL1(float voltageL1) {
		this.voltageL1 = voltageL1;
	}

	public float getVoltageL2() {
		return voltageL2;
	}

	public void setVoltageL2(float voltageL2) {
		this.voltageL2 = voltageL2;
	}

	public float getVoltageL3() {
		return voltageL3;
	}

	public void setVoltageL3(float voltageL3) {
		this.voltageL3 = voltageL3;
	}
}
