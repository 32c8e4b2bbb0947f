/*
 * Three-way comparison giving -1, 0 or 1 with no subtraction, so compare(Integer.MIN_VALUE, 1)
 * still gives -1.
 */
package app.device;

public class IntComparator {
  public static int compare(int x, int y) {
    return (x < y) ? -1 : ((x == y) ? 0 : 1);
  }
}
