/*
 * Draws a badge icon. The messages FAB image is decoded, scaled to a square of the requested size,
 * and the badge text is painted centred on it in the given colour and the app's medium typeface. A
 * null or empty badge gives the scaled image alone.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import app.core.res.DimensionResources;
import app.res.IdResources;

public class MarkerIconFactory {

    public static Bitmap createMarkerIcon(Context context,float dimension, String badgeValue, int badgeColor){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decode must be mutable because createScaledBitmap returns the source itself when the
        // size already matches, and a Canvas needs a mutable bitmap.
        options.inMutable = true;
        Bitmap fabIcon =  BitmapFactory.decodeResource(context.getResources(), IdResources.messages_fab_icon, options);
        // The float dimension is truncated, so 48.7 gives a 48 by 48 icon.
        return drawLabel(context,fabIcon,(int)dimension,badgeValue,badgeColor);
    }

    private static Bitmap drawLabel(Context context, Bitmap blankIcon,int size, String label, int labelColor){
        Bitmap bmp = Bitmap.createScaledBitmap(blankIcon,size,size,true);
        Canvas canvas = new Canvas(bmp);
        if (!TextUtils.isEmpty(label)){

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(labelColor);
            textPaint.setTextSize(context.getResources().getDimension(DimensionResources.stopboard_messages_notification_font_size));
            textPaint.setTypeface(AppFonts.getMediumTypeface());
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect textRect = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), textRect);
            // Text bounds are measured from the baseline, so subtracting exactCenterY centres the
            // text vertically. With size 48 and bounds top -10, bottom 0, the baseline is 24 + 5 =
            // 29 and the text spans 19 to 29. Align.CENTER makes x the horizontal centre.
            canvas.drawText(label,(int)(bmp.getWidth() / 2.0f), (int) (bmp.getHeight() / 2.0f - textRect.exactCenterY()), textPaint);

        }
        return bmp;
    }
}
