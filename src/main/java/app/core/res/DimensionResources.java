/*
 * Gathers dimension resource ids under plain static names, so code refers to them through one
 * class. Each field holds an id, not a size, and a caller resolves it against Resources, for
 * example with getDimensionPixelSize, which applies the screen density. R is not imported, so it
 * resolves to the class of that name in this package.
 */
package app.core.res;

/**
 * Dimension resources the code reads. Each entry is the id aapt assigns in R.
 */
public final class DimensionResources {
    public static final int actionbar_default_elevation = R.dimen.actionbar_default_elevation;
    public static final int directions_response_min_icon_separation = R.dimen.directions_response_min_icon_separation;
    /**
     * Adding an entry needs a dimen resource of exactly the same name, or the R reference won't
     * compile.
     */
    public static final int explorer_icon_inner_radius = R.dimen.explorer_icon_inner_radius;
    public static final int explorer_icon_low_detail_icon_width = R.dimen.explorer_icon_low_detail_icon_width;
    public static final int explorer_icon_outer_radius = R.dimen.explorer_icon_outer_radius;
    public static final int explorer_leg_line_height = R.dimen.explorer_leg_line_height;
    public static final int explorer_min_leg_width = R.dimen.explorer_min_leg_width;
    public static final int explorer_transit_stop_circle_radius = R.dimen.explorer_transit_stop_circle_radius;
    /**
     * These row and header heights are ids and must be resolved before they are used as layout
     * heights.
     */
    public static final int search_result_header_height = R.dimen.search_result_header_height;
    public static final int search_result_item_height = R.dimen.search_result_item_height;
    /**
     * There is one id per side for the margins, and each side is resolved separately.
     */
    public static final int stopboard_group_button_corner_radius = R.dimen.stopboard_group_button_corner_radius;
    public static final int stopboard_group_button_layout_margin_bottom = R.dimen.stopboard_group_button_layout_margin_bottom;
    public static final int stopboard_group_button_layout_margin_left = R.dimen.stopboard_group_button_layout_margin_left;
    public static final int stopboard_group_button_layout_margin_right = R.dimen.stopboard_group_button_layout_margin_right;
    public static final int stopboard_group_button_layout_margin_top = R.dimen.stopboard_group_button_layout_margin_top;
    public static final int stopboard_messages_notification_font_size = R.dimen.stopboard_messages_notification_font_size;
    public static final int stopboard_messages_notification_icon_size = R.dimen.stopboard_messages_notification_icon_size;
    /**
     * Read with getDimension, this minimum text size comes back in pixels, not in sp.
     */
    public static final int stopboard_row_id_time_fields_min_text_size = R.dimen.stopboard_row_id_time_fields_min_text_size;
    public static final int stopboard_tab_stroke_width = R.dimen.stopboard_tab_stroke_width;
    /**
     * These two use camelCase because field names mirror the resource names exactly, as R derives
     * its field names from them.
     */
    public static final int stopIndicatorTextSize = R.dimen.stopIndicatorTextSize;
    public static final int stopListRowHeight = R.dimen.stopListRowHeight;
    /**
     * The journey list icon and the stop call marker each have an inner and an outer radius, and
     * the marker also has a padding.
     */
    public static final int transitmap_journey_list_icon_inner_radius = R.dimen.transitmap_journey_list_icon_inner_radius;
    public static final int transitmap_journey_list_icon_outer_radius = R.dimen.transitmap_journey_list_icon_outer_radius;
    public static final int transitmap_journey_list_scroll_offset = R.dimen.transitmap_journey_list_scroll_offset;
    public static final int transitmap_journey_list_summary_margin = R.dimen.transitmap_journey_list_summary_margin;
    public static final int transitmap_journey_stopcall_marker_inner_radius = R.dimen.transitmap_journey_stopcall_marker_inner_radius;
    public static final int transitmap_journey_stopcall_marker_outer_radius = R.dimen.transitmap_journey_stopcall_marker_outer_radius;
    public static final int transitmap_journey_stopcall_marker_padding = R.dimen.transitmap_journey_stopcall_marker_padding;
    /**
     * The transit stop marker is laid out from these: circle radius and centre, icon corner
     * coordinates, and the padding and width of its letters, all in pixels once resolved.
     */
    public static final int transitstop_marker_circle_radius = R.dimen.transitstop_marker_circle_radius;
    public static final int transitstop_marker_circle_x = R.dimen.transitstop_marker_circle_x;
    public static final int transitstop_marker_circle_y = R.dimen.transitstop_marker_circle_y;
    public static final int transitstop_marker_icon_bottom_right_x = R.dimen.transitstop_marker_icon_bottom_right_x;
    public static final int transitstop_marker_icon_bottom_right_y = R.dimen.transitstop_marker_icon_bottom_right_y;
    public static final int transitstop_marker_icon_top_left_x = R.dimen.transitstop_marker_icon_top_left_x;
    public static final int transitstop_marker_icon_top_left_y = R.dimen.transitstop_marker_icon_top_left_y;
    public static final int transitstop_marker_letters_padding_left = R.dimen.transitstop_marker_letters_padding_left;
    public static final int transitstop_marker_letters_padding_top = R.dimen.transitstop_marker_letters_padding_top;
    public static final int transitstop_marker_letters_width = R.dimen.transitstop_marker_letters_width;
}
