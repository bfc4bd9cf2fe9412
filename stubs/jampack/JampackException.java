/*
 * Stand-in for the exception of the Jampack matrix library, thrown here for a singular matrix.
 */
package jampack;

public class JampackException extends Exception {

	private static final long serialVersionUID = 1L;

	public JampackException(String message) {
		super(message);
	}
}
