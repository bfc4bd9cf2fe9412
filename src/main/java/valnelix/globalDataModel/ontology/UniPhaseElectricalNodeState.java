/*
 * The state of one phase, stored as three float voltages.
 */
package valnelix.globalDataModel.ontology;

/**
 * The voltage of one phase of a node in V: magnitude, real and imaginary part.
 */
public class UniPhaseElectricalNodeState extends ElectricalNodeState {

	private static final long serialVersionUID = -3315718405553226047L;

	/**
	 * Stored next to the real and imaginary parts and not derived from them, so whoever writes
	 * them must keep the three values consistent.
	 */
	private float voltageAbs;
	private float voltageReal;
	private float voltageImag;

	public float getVoltageAbs() {
		return voltageAbs;
	}

	public void setVoltageAbs(float voltageAbs) {
		this.voltageAbs = voltageAbs;
	}

	public float getVoltageReal() {
		return voltageReal;
	}

	public void setVoltageReal(float voltageReal) {
		this.voltageReal = voltageReal;
	}

	public float getVoltageImag() {
		return voltageImag;
	}

	public void setVoltageImag(float voltageImag) {
		this.voltageImag = voltageImag;
	}
}
