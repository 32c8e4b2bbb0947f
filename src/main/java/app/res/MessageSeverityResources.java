/*
 * Maps colour resource ids to static names; each is an id to resolve with Resources or
 * ContextCompat.getColor, not an ARGB value.
 */
package app.res;

/**
 * Colour resources the code reads (message severities, theme colours). Each entry is the id aapt assigns in R.
 */
public final class MessageSeverityResources {
    /**
     * There are three severity levels, each with a pressed shade, so one severity maps to a pair
     * of ids; the numbering runs 1 to 3, with no 0.
     */
    public static final int message_severity_1 = R.color.message_severity_1;
    public static final int message_severity_1_pressed = R.color.message_severity_1_pressed;
    public static final int message_severity_2 = R.color.message_severity_2;
    public static final int message_severity_2_pressed = R.color.message_severity_2_pressed;
    public static final int message_severity_3 = R.color.message_severity_3;
    public static final int message_severity_3_pressed = R.color.message_severity_3_pressed;
    /**
     * The theme colours are a neutral colour in four shades and the primary and secondary
     * variants.
     */
    public static final int theme_neutral_color = R.color.theme_neutral_color;
    public static final int theme_neutral_color_dark = R.color.theme_neutral_color_dark;
    public static final int theme_neutral_color_very_dark = R.color.theme_neutral_color_very_dark;
    public static final int theme_neutral_color_very_light = R.color.theme_neutral_color_very_light;
    public static final int theme_primary_color = R.color.theme_primary_color;
    public static final int theme_primary_color_compliment = R.color.theme_primary_color_compliment;
    public static final int theme_primary_color_dark = R.color.theme_primary_color_dark;
    public static final int theme_secondary_color_dark = R.color.theme_secondary_color_dark;
}
