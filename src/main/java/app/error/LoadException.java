/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package app.error;

public class LoadException extends Exception {
	public LoadException(final String detailMessage) {
		super(detailMessage);
	}

}
