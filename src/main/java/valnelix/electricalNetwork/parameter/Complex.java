/*
 * An immutable complex number: every operation returns a new instance and leaves both operands
 * unchanged. The tests use it to run an independent power flow.
 */
package valnelix.electricalNetwork.parameter;

/**
 * An immutable complex number.
 */
public class Complex {

	private final double real;
	private final double imag;

	public Complex(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}

	public double getReal() {
		return real;
	}

	public double getImag() {
		return imag;
	}

	public double abs() {
		// hypot avoids overflow and underflow in the intermediate squares.
		return Math.hypot(real, imag);
	}

	public Complex conjugate() {
		return new Complex(real, -imag);
	}

	public Complex plus(Complex other) {
		return new Complex(real + other.real, imag + other.imag);
	}

	public Complex minus(Complex other) {
		return new Complex(real - other.real, imag - other.imag);
	}

	public Complex times(Complex other) {
		// (a+jb)(c+jd) = (ac−bd) + j(ad+bc). For example, (1+2j)(3+4j) = −5+10j.
		return new Complex(real * other.real - imag * other.imag, real * other.imag + imag * other.real);
	}

	public Complex times(double factor) {
		return new Complex(real * factor, imag * factor);
	}

	public Complex dividedBy(Complex other) {
		// Multiplies by the divisor's conjugate and divides by its squared magnitude. For example,
		// 1/(j) gives 0−1j. A zero divisor gives infinite or NaN parts and throws no exception.
		double denominator = other.real * other.real + other.imag * other.imag;
		return new Complex((real * other.real + imag * other.imag) / denominator, (imag * other.real - real * other.imag) / denominator);
	}
}
