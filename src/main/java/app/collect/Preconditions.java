/*
 * Null guard that returns its argument, so a check can be assigned or chained inline.
 */
package app.collect;

public class Preconditions {
	public static <T> T requireNonNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}
}
