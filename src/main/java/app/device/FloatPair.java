/*
 * Width and height kept in an android Pair, width as first and height as second, with getters that
 * unbox them.
 */
package app.device;

import android.util.Pair;

public class FloatPair {
    Pair<Float, Float> size = null;


    public float getHeight() {
        return size.second;
    }


    public float getWidth() {
        return size.first;


    }


    public FloatPair(float w, float h) {
        size = new Pair<Float, Float>(w, h);
    }
}
