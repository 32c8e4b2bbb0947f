/*
 * Decodes the resource, then redraws it onto a fresh ARGB_8888 bitmap of the same size through a
 * Paint carrying the alpha, so the copy comes out uniformly faded.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Loads a drawable resource as a bitmap drawn with the given alpha (0-255), e.g. for dimmed widget buttons.
 */
public class IconBitmapLoader {

    public static Bitmap loadWithAlpha(Context context, int resId, int alpha) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Alpha 128 draws each pixel at about half its own opacity; 255 gives an unchanged copy.
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(icon, 0, 0, paint);
        return result;
    }
}
