/*
 * Republishes each menu resource id from the generated R class under the same name, so code refers
 * to menus through this class. Each field copies its R.menu counterpart when the class is
 * initialised, so renaming or deleting a menu file breaks compilation here. The class is final and
 * holds only these constants.
 */
package shared.kit.res;

import app.res.R;

/**
 * Menu resources the code inflates. Each entry is the id aapt assigns in R.
 */
public final class MenuIds {
    public static final int directions_favorites_menu = R.menu.directions_favorites_menu;
    public static final int directions_request_menu = R.menu.directions_request_menu;
    public static final int directions_request_options_menu = R.menu.directions_request_options_menu;
    public static final int directions_response_browser_menu = R.menu.directions_response_browser_menu;
    public static final int favoritesactivitymenu = R.menu.favoritesactivitymenu;
    public static final int home_selection_menu = R.menu.home_selection_menu;
    public static final int place_point_info_fragment_menu = R.menu.place_point_info_fragment_menu;
    public static final int placepoint_info_activity_menu = R.menu.placepoint_info_activity_menu;
    public static final int rti_transit_stop_fragment_menu = R.menu.rti_transit_stop_fragment_menu;
    public static final int transitmapactivitymenu = R.menu.transitmapactivitymenu;
}
