/*
 * Holds one process-wide mutable switch, false until some code sets it.
 */
package app.device;

public class Flags {
    public static boolean enabled;
}
