/*
 * Draws vehicle markers as bitmaps. Each marker is a transparent square twice the outer radius
 * wide, with a disc in the complement colour and a neutral inner disc on top. A check mark or the
 * vehicle type's own icon is tinted in the complement colour and fitted inside the inner disc. A
 * second method fills a whole bitmap with that same colour for backgrounds.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import app.res.IdResources;
import app.res.MessageSeverityResources;

import com.lanraren.buschecker.datamodel.v2.VehicleTypes;

public class VehicleIconRenderer {


    /**
     * Same as the full overload with isFirstLeg set to true, which only affects the vehicle type's
     * own icon.
     */
    public static Bitmap createVehicleIcon(Context context, VehicleTypes type, boolean isCheckMark, int outerRadius, int innerRadius) {
    	return createVehicleIcon(context, type, isCheckMark, outerRadius, innerRadius, true);
    }

    public static Bitmap createVehicleIcon(Context context, VehicleTypes type, boolean isCheckMark, int outerRadius, int innerRadius, boolean isFirstLeg) {
	    Paint paint = new Paint();


        // Example: outerRadius 40 gives an 80x80 bitmap, and both circles are centred at (40,40).
        Bitmap output = Bitmap.createBitmap(2*outerRadius, 2*outerRadius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(context.getResources().getColor(MessageSeverityResources.theme_primary_color_compliment));
        paint.setStyle(Paint.Style.FILL);

		paint.setAntiAlias(true);
		paint.setDither(true);
        canvas.drawCircle(outerRadius, outerRadius, outerRadius, paint);

        paint.setColor(context.getResources().getColor(MessageSeverityResources.theme_neutral_color));
        canvas.drawCircle(outerRadius, outerRadius, innerRadius, paint);

		Bitmap iconBitmap = null;
		if (isCheckMark) {
			iconBitmap = BitmapFactory.decodeResource(context.getResources(), IdResources.check_mark_48_48);
		} else {
			iconBitmap = type.getBitmap(context, isFirstLeg);
		}


		// The icon fills the square inscribed in the inner circle: 1 -/+ sqrt(2)/2 of the inner radius.
		float offset = outerRadius - innerRadius;
		// Example: outer 40 and inner 30 give offset 10, left 18.79 and right 61.21, which is a
		// square of side 42.43 (30 times sqrt 2).
		float left = 0.29289323f * innerRadius + offset;
		float top = left;
		float right = 1.7071068f * innerRadius + offset;
		float bottom = right;
		RectF rectF = new RectF(left, top, right, bottom);

		Paint imagePaint = new Paint();
		// SRC_IN keeps the icon's alpha and replaces its colour, so any icon is drawn as a
		// one-colour silhouette in the complement colour.
		imagePaint.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(MessageSeverityResources.theme_primary_color_compliment), PorterDuff.Mode.SRC_IN));

		imagePaint.setAntiAlias(true);
		imagePaint.setDither(true);
		imagePaint.setFilterBitmap(true);

    	canvas.drawBitmap(iconBitmap, null, rectF, imagePaint);
        return output;
    }


    public static Bitmap createBackgroundBitmap(Context context, int width, int height) {
    	 Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(output);

         int color = context.getResources().getColor(MessageSeverityResources.theme_primary_color_compliment);

         // SRC mode overwrites every pixel with the colour rather than blending it with the
         // transparent start.
         canvas.drawColor(color, PorterDuff.Mode.SRC);

         return output;
    }

}
