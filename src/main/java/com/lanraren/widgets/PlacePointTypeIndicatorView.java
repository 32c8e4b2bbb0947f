/*
 * Draws a filled circle centred in the padded area, with a drawable painted over it in the
 * complement color and fitted into a square inside the circle. Every constructor sets up the
 * attribute values and paints through loadAttributes. onLayout computes the circle's centre and
 * radius and the overlay square, and onDraw only paints from those cached values.
 * overlayFillPercent sets the overlay's size as a fraction of the radius.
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

public class PlacePointTypeIndicatorView extends View {

    /**
     * Theme default, read here so that loadAttributes can fall back to it when XML gives no
     * circleColor.
     */
    private int circleColor = getResources().getColor(MessageSeverityResources.theme_primary_color);
    private Drawable overlayDrawable;
    /**
     * Fraction of the radius used for the inner circle that the overlay square is inscribed in;
     * 0.8 when XML does not set it.
     */
    private float overlayFillPercent;
    private Paint circlePaint;
    private Paint overlayPaint;
    private RectF overlayRect;
    private int centerX;
    private int centerY;
    private int radius;

    public PlacePointTypeIndicatorView(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray styles = getContext().obtainStyledAttributes(attrs, app.res.TimePickerFragment.PlacePointTypeIndicatorView, defStyleAttr, 0);

        circleColor = styles.getColor(app.res.TimePickerFragment.PlacePointTypeIndicatorView_circleColor, circleColor);
        overlayFillPercent = styles.getFloat(app.res.TimePickerFragment.PlacePointTypeIndicatorView_overlayFillPercent, 0.8f);

        if (styles.hasValue(app.res.TimePickerFragment.PlacePointTypeIndicatorView_overlayDrawable)) {
            overlayDrawable = styles.getDrawable(app.res.TimePickerFragment.PlacePointTypeIndicatorView_overlayDrawable);
            if (overlayDrawable != null) {
                overlayDrawable.setCallback(this);
            }
        }

        styles.recycle();
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        overlayPaint = new Paint();
        overlayPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(MessageSeverityResources.theme_primary_color_compliment), PorterDuff.Mode.SRC_IN));
        overlayPaint.setAntiAlias(true);
        overlayPaint.setDither(true);
        overlayPaint.setFilterBitmap(true);

        overlayRect = new RectF();

        // Must come after circlePaint is created, because it writes the color into that paint.
        updateCirclePaint();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        updateCirclePaint();
    }

    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public void setOverlayDrawable(Drawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
        invalidate();
    }

    public float getOverlayFillPercent() {
        return overlayFillPercent;
    }

    public void setOverlayFillPercent(float overlayFillPercent) {
        // The overlay square is recomputed only in onLayout, so a new fraction changes the drawn
        // square after the next layout pass.
        this.overlayFillPercent = overlayFillPercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the circle
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // Draw the overlayDrawable
        if (overlayDrawable != null && overlayDrawable instanceof BitmapDrawable) {
            Bitmap r = ((BitmapDrawable) overlayDrawable).getBitmap();
            // Only a BitmapDrawable is drawn; the null source means the whole bitmap is scaled
            // into overlayRect.
            canvas.drawBitmap(r, null, overlayRect, overlayPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // The circle fits the smaller padded dimension; for example, 100x80 with no padding gives
        // radius 40 and centre (50,40).
        radius = availableWidth < availableHeight ? availableWidth / 2 : availableHeight / 2;
        centerX = getPaddingLeft() + (availableWidth / 2);
        centerY = getPaddingTop() + (availableHeight / 2);

        // Continuing the example with 0.8: outerRectOffset 32 is the inner circle's radius, and
        // radius - outerRectOffset = 8 is its gap to the outer circle.
        int outerRectOffset = (int) (radius * overlayFillPercent);
        // square inscribed in the inner circle: 1 - 1/sqrt(2) and 1 + 1/sqrt(2) of its radius
        float innerRectOffset = 0.29289323f * outerRectOffset + (radius - outerRectOffset);
        // With 32, left/top is 0.2929*32 + 8 ≈ 17.37 and right/bottom is 1.7071*32 + 8 ≈ 62.63, a
        // square of side 32*sqrt(2) ≈ 45.25 inside a 0..80 box.
        float right1 = outerRectOffset * 1.7071068f + (radius - outerRectOffset);
        overlayRect.set(
                innerRectOffset,
                innerRectOffset,
                right1,
                right1);
        // The rectangle was built in a box starting at 0,0; shifting it by (centre - radius) =
        // (10,0) places it at (27.37,17.37)-(72.63,62.63), centred on (50,40).
        overlayRect.offset(centerX - radius, centerY - radius);
    }


    public PlacePointTypeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public PlacePointTypeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }

    private void updateCirclePaint() {
        circlePaint.setColor(circleColor);
        invalidate();
    }
}
