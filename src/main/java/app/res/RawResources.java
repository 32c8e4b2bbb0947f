/*
 * Names raw resource ids from this package's R. The files are opened with
 * Resources.openRawResource, and adding one needs a file of the same name under res/raw.
 */
package app.res;

/**
 * Raw resources (alert tones, map style) the code reads. Each entry is the id aapt assigns in R.
 */
public final class RawResources {
    public static final int map_style = R.raw.map_style;
    public static final int nuclear = R.raw.nuclear;
    public static final int retro = R.raw.retro;
    public static final int tannoy = R.raw.tannoy;
    public static final int tinkle = R.raw.tinkle;
    public static final int toot = R.raw.toot;
    public static final int whistle = R.raw.whistle;
}
