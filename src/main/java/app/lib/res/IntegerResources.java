/*
 * Aliases integer resource ids from app.res.R under static names; each is an id, to be resolved
 * with Resources.getInteger.
 */
package app.lib.res;

import app.res.R;

/**
 * Integer resources the code reads. Each entry is the id aapt assigns in R.
 */
public final class IntegerResources {
    public static final int map_default_zoom = R.integer.map_default_zoom;
    public static final int min_search_chars = R.integer.min_search_chars;
    public static final int prodOptions_fatAPIProductCode = R.integer.prodOptions_fatAPIProductCode;
}
