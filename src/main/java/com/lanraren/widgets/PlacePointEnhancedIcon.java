/*
 * Draws one bitmap twice as a flat two-tone icon: first as a dark silhouette shifted down and
 * right by a shadow offset, then as a complement-colored silhouette at the top-left of the padded
 * area. The constructors read the drawable and offset from XML attributes and build both tinting
 * paints. onLayout sizes the two rectangles from the padded size and the offset, and onDraw only
 * paints into them, so nothing shows until a layout pass has run.
 */
package com.lanraren.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.res.MessageSeverityResources;

public class PlacePointEnhancedIcon extends View {

    private Drawable placePointDrawable;
    /**
     * Distance in pixels the shadow is shifted right and down; its integer part also shrinks the
     * image, so both copies fit in the padded area.
     */
    private float placePointShadowOffset;
    private RectF shadowRect;
    private RectF imageRect;
    private Paint primaryPaint;
    private Paint darkPaint;

    public PlacePointEnhancedIcon(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    /**
     * Called by all three constructors; attrs may be null, in which case only the defaults apply:
     * no drawable and an offset of 0.
     */
    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray styles = getContext().obtainStyledAttributes(attrs, app.res.TimePickerFragment.PlacePointEnhancedIcon, defStyleAttr, 0);

        placePointShadowOffset = styles.getFloat(app.res.TimePickerFragment.PlacePointEnhancedIcon_placePointShadowOffset, 0.0f);

        if (styles.hasValue(app.res.TimePickerFragment.PlacePointEnhancedIcon_placePointDrawable)) {
            placePointDrawable = styles.getDrawable(app.res.TimePickerFragment.PlacePointEnhancedIcon_placePointDrawable);
            if (placePointDrawable != null) {
                placePointDrawable.setCallback(this);
            }
        }

        styles.recycle();
        primaryPaint = new Paint();
        // SRC_IN with a solid color keeps the bitmap's alpha but replaces every color, so the
        // bitmap draws as a single-color silhouette.
        primaryPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(MessageSeverityResources.theme_primary_color_compliment), PorterDuff.Mode.SRC_IN));
        primaryPaint.setAntiAlias(true);
        primaryPaint.setDither(true);
        primaryPaint.setFilterBitmap(true);

        darkPaint = new Paint();
        darkPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(MessageSeverityResources.theme_neutral_color_very_dark), PorterDuff.Mode.SRC_IN));
        darkPaint.setAntiAlias(true);
        darkPaint.setDither(true);
        darkPaint.setFilterBitmap(true);

        imageRect = new RectF();
        shadowRect = new RectF();
    }

    public Drawable getPlacePointDrawable() {
        return placePointDrawable;
    }

    public void setPlacePointDrawable(Drawable circleDrawable) {
        this.placePointDrawable = circleDrawable;
        invalidate();
    }

    public float getPlacePointShadowOffset() {
        return placePointShadowOffset;
    }

    public void setPlacePointShadowOffset(float placePointShadowOffset) {
        this.placePointShadowOffset = placePointShadowOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the shadow, then the tinted drawable on top of it
        if (placePointDrawable != null && placePointDrawable instanceof BitmapDrawable) {
            // Only a BitmapDrawable is drawn; any other drawable type leaves the view blank. The
            // whole bitmap is scaled to fill each rectangle, so a rectangle whose shape differs
            // from the bitmap's stretches it.
            Bitmap r = ((BitmapDrawable) placePointDrawable).getBitmap();
            canvas.drawBitmap(r, null, shadowRect, darkPaint);
            canvas.drawBitmap(r, null, imageRect, primaryPaint);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int left1 = getPaddingLeft();
        int top1 = getPaddingTop();
        // Example: 48x48 with no padding and an offset of 4 gives w = h = 44, so imageRect is
        // (0,0,44,44) and shadowRect is (4,4,48,48), ending at the padded edge.
        int w = availableWidth - (int) placePointShadowOffset;
        int h = availableHeight - (int) placePointShadowOffset;
        shadowRect.set(
                left1 + placePointShadowOffset,
                top1 + placePointShadowOffset,
                left1 + placePointShadowOffset + w,
                top1 + placePointShadowOffset + h);
        imageRect.set(left1, top1, left1 + w, top1 + h);
    }


    public PlacePointEnhancedIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public PlacePointEnhancedIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }


}
