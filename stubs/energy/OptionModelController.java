/*
 * Stand-in for the energy library's controller of an agent's option model.
 */
package energy;

public class OptionModelController {
}
