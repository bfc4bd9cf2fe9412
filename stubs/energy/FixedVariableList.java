/*
 * Stand-in for the energy library's list of measurements or set points exchanged with a system.
 */
package energy;

public class FixedVariableList {
}
