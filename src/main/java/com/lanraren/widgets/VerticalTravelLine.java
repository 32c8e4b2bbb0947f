/*
 * Draws a vertical line that either fills the whole view with one color or, when dashed, runs as a
 * dashed stroke down the left edge. Color and dashed flag come from XML attributes, with the theme
 * color and false as defaults. The setters only store the value and request a redraw, because
 * onDraw reads both values each time.
 */
package com.lanraren.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.res.MessageSeverityResources;

public class VerticalTravelLine extends View {

    private int lineColor = getResources().getColor(MessageSeverityResources.theme_primary_color);
    private boolean dashed;
    private Paint linePaint = new Paint();
    private Path path = new Path();

    public VerticalTravelLine(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray styles = getContext().obtainStyledAttributes(attrs, app.res.TimePickerFragment.VerticalTravelLine, defStyleAttr, 0);

        lineColor = styles.getColor(app.res.TimePickerFragment.VerticalTravelLine_lineColor, lineColor);
        dashed = styles.getBoolean(app.res.TimePickerFragment.VerticalTravelLine_dashed, dashed);

        styles.recycle();
        // The dash pattern is fixed at 15 px on and 10 px off for every instance; the paint's
        // color and width are set only in onDraw.
        linePaint.setPathEffect(new DashPathEffect(new float[]{15, 10}, 0));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public boolean getDashed() {
        return dashed;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dashed) {
            // The stroke width scales the canvas width by density, for example width 4 at density
            // 2 gives 8; the stroke is centred on x = 0.
            linePaint.setStrokeWidth(canvas.getWidth() * getResources().getDisplayMetrics().density);
            linePaint.setColor(lineColor);
            // rewind clears the reused path, so each draw adds only the one segment.
            path.rewind();
            path.moveTo(0, 0);
            path.lineTo(0, this.getMeasuredHeight());
            canvas.drawPath(path, linePaint);
        } else {
            canvas.drawColor(lineColor);
        }
    }

    public VerticalTravelLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public VerticalTravelLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs, defStyleAttr);
    }
}
