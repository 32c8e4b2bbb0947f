/*
 * Collects drawable ids from the R of this package under static names, so callers refer to images
 * through one class. Each field is an id to pass to Resources or ContextCompat, not a Drawable.
 * Adding one needs a drawable of the same name, or the R reference won't compile.
 */
package app.res;

/**
 * Drawable resources the code reads (the name notwithstanding, these are drawables, not view ids). Each entry is the id aapt assigns in R.
 */
public final class IdResources {
    /**
     * Names keep their resource spelling exactly, including digits such as 2, 240 and 48_48.
     */
    public static final int ad_fingertap2 = R.drawable.ad_fingertap2;
    public static final int app_logo = R.drawable.app_logo;
    public static final int bus_stop_sign_1_blank = R.drawable.bus_stop_sign_1_blank;
    public static final int bus_stop_sign_1_cutoff_blank = R.drawable.bus_stop_sign_1_cutoff_blank;
    public static final int check_mark_48_48 = R.drawable.check_mark_48_48;
    /**
     * This is a plain and a dark variant of the journey list item selector; because they are
     * selectors, the image shown changes with the view's state.
     */
    public static final int directions_response_journey_list_item_dark_touch_selector = R.drawable.directions_response_journey_list_item_dark_touch_selector;
    public static final int directions_response_journey_list_item_touch_selector = R.drawable.directions_response_journey_list_item_touch_selector;
    public static final int fat_tab_selected = R.drawable.fat_tab_selected;
    public static final int ic_action_traffic = R.drawable.ic_action_traffic;
    /**
     * Several icons come in pairs of opposite states, such as alarm on and off, expand less and
     * more, skip next and previous, star outline and filled, and volume off and up.
     */
    public static final int ic_alarm_off_white_36dp = R.drawable.ic_alarm_off_white_36dp;
    public static final int ic_alarm_on_white_36dp = R.drawable.ic_alarm_on_white_36dp;
    /**
     * Size suffixes such as 36dp are part of the resource names and must match the drawable files.
     */
    public static final int ic_arrow_small_back_white_36dp = R.drawable.ic_arrow_small_back_white_36dp;
    public static final int ic_directions_black_60dp = R.drawable.ic_directions_black_60dp;
    public static final int ic_expand_less_white_24dp = R.drawable.ic_expand_less_white_24dp;
    public static final int ic_expand_more_white_24dp = R.drawable.ic_expand_more_white_24dp;
    public static final int ic_home_white_36dp = R.drawable.ic_home_white_36dp;
    public static final int ic_my_location_grey600_24dp = R.drawable.ic_my_location_grey600_24dp;
    public static final int ic_pin_drop_white_36dp = R.drawable.ic_pin_drop_white_36dp;
    public static final int ic_skip_next_white_36dp = R.drawable.ic_skip_next_white_36dp;
    public static final int ic_skip_previous_white_36dp = R.drawable.ic_skip_previous_white_36dp;
    public static final int ic_snapped_location_marker = R.drawable.ic_snapped_location_marker;
    public static final int ic_star_outline_white_36dp = R.drawable.ic_star_outline_white_36dp;
    public static final int ic_star_white_36dp = R.drawable.ic_star_white_36dp;
    public static final int ic_volume_off_white_36dp = R.drawable.ic_volume_off_white_36dp;
    public static final int ic_volume_up_white_36dp = R.drawable.ic_volume_up_white_36dp;
    public static final int icon_travelby_ellipsis_small = R.drawable.icon_travelby_ellipsis_small;
    /**
     * There are two location markers: the orb alone and the orb with a cone.
     */
    public static final int location_orb = R.drawable.location_orb;
    public static final int location_orb_with_cone = R.drawable.location_orb_with_cone;
    public static final int main_icon = R.drawable.main_icon;
    public static final int marker_pin_blank = R.drawable.marker_pin_blank;
    public static final int messages_fab_icon = R.drawable.messages_fab_icon;
    public static final int onboarding_rounded_bubble_background = R.drawable.onboarding_rounded_bubble_background;
    public static final int pin_240 = R.drawable.pin_240;
    /**
     * The row background comes in a plain and an alt variant.
     */
    public static final int placepoint_row_layout_background = R.drawable.placepoint_row_layout_background;
    public static final int placepoint_row_layout_background_alt = R.drawable.placepoint_row_layout_background_alt;
    public static final int pp_place = R.drawable.pp_place;
    public static final int rti_logo = R.drawable.rti_logo;
    public static final int stopalert_small_notification_icon = R.drawable.stopalert_small_notification_icon;
}
