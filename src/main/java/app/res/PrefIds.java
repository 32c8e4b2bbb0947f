/*
 * Sixteen int constants whose values rise by one in declaration order; three of them are assigned
 * in the static initializer rather than inline.
 */
package app.res;

public final class PrefIds {
    /**
     * Inline-initialized fields like this are compile-time constants, copied into every class that
     * reads them, so changing a value requires recompiling those readers.
     */
    public static final int action_list = 2130903040;
    public static final int allowed_vehicle_types;
    public static final int distanceUnit = 2130903042;
    public static final int distanceUnitValues = 2130903043;
    public static final int mainScreenDisplayMode = 2130903044;
    public static final int mainScreenDisplayModeValues = 2130903045;
    public static final int onboarding_layouts;
    public static final int speechSpeed = 2130903047;
    public static final int speechSpeedValues = 2130903048;
    public static final int startupScreen = 2130903049;
    public static final int startupScreenValues = 2130903050;
    public static final int stopAlertDistance = 2130903051;
    public static final int stopAlertDistanceValues = 2130903052;
    public static final int stopAlertTone = 2130903053;
    public static final int stopAlertToneValues = 2130903054;
    public static final int transfers;

    static {
        // Assigned here, these three are not compile-time constants: readers load them at run
        // time, and they cannot be used as switch case labels.
        allowed_vehicle_types = 2130903041;
        onboarding_layouts = 2130903046;
        transfers = 2130903055;
    }
}
