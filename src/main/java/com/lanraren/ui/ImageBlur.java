/*
 * Produces a blurred, downscaled copy of a bitmap. The source is shrunk to 40% per side and copied
 * into a second bitmap, and on API 18 and above a RenderScript intrinsic blur writes blurred
 * pixels into that copy. One RenderScript context is kept in a static field, created on first need
 * and reused by later calls.
 */
package com.lanraren.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageBlur {
    private static RenderScript renderScript;

    public static Bitmap blurBitmap(Context context, Bitmap src) {
        float bitmapScale = 0.4f;
        float blurRadius = 7.5f;

        // Each side is rounded after scaling; a 1000x501 source gives 400x200, since 200.4 rounds
        // down. The source bitmap is not changed.
        int width = Math.round(src.getWidth() * bitmapScale);
        int height = Math.round(src.getHeight() * bitmapScale);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(src, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // Below API 18 the downscaled but unblurred copy is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (renderScript == null) {
                initRenderScript(context);
            }

            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
            blurScript.setRadius(blurRadius);
            blurScript.setInput(tmpIn);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
        }
        return outputBitmap;
    }

    public static void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
    }

}
