/*
 * Shows text inside a white bubble with a triangular arrow on its top or bottom edge. The
 * constructor sets the background, text style and arrow placement from XML attributes. onDraw
 * widens the clip so the arrow can extend past the view and asks drawArrow to paint it. drawArrow
 * keeps the triangle path cached until the start point changes.
 */
package com.lanraren.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.IdResources;

public class TextBubbleWithArrowView extends AppCompatTextView {

    private Rect clipBounds = new Rect();
    /**
     * Start point of the cached arrow path; the initial MAX_VALUE makes the first draw always
     * build the path.
     */
    private int lastX = Integer.MAX_VALUE, lastY = Integer.MAX_VALUE;

    private int arrowSide;
    /**
     * Pixel distances of the arrow from the left or right edge; -1 means unset, and the left
     * offset wins when both are set.
     */
    private int arrowLeftOffset;
    private int arrowRightOffset;
    private int arrowHeight;
    private int arrowWidth;

    private Paint bubblePaint;

    private Point startPoint;
    private Point tipPoint;
    private Point endPoint;
    private Path arrowPath;

    public TextBubbleWithArrowView(Context context) {
        this(context, null);
    }

    public TextBubbleWithArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextBubbleWithArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(IdResources.onboarding_rounded_bubble_background);
        setTextSize(14);
        setTextColor(Color.BLACK);

        TypedArray styles = context.getTheme().obtainStyledAttributes(
                attrs,
                app.res.TimePickerFragment.TextBubbleWithArrowView,
                0, 0);

        try {
            arrowSide = styles.getInteger(app.res.TimePickerFragment.TextBubbleWithArrowView_arrowSide, 0);
            arrowLeftOffset = styles.getDimensionPixelSize(app.res.TimePickerFragment.TextBubbleWithArrowView_arrowLeftOffset, -1);
            arrowRightOffset = styles.getDimensionPixelSize(app.res.TimePickerFragment.TextBubbleWithArrowView_arrowRightOffset, -1);
        } finally {
            styles.recycle();
        }

        // set some non-configurable defaults
        arrowWidth = (int) (18 * getResources().getDisplayMetrics().density);
        // The arrow is 18 dp converted to pixels, for example 36 px at density 2; the cast
        // truncates any fraction.
        arrowHeight = (int) (18 * getResources().getDisplayMetrics().density);

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(Color.WHITE);
        bubblePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void drawArrow(int arrowStartX, int arrowStartY, int arrowBaseWidth, int arrowHeight, boolean pointDown, Paint arrowPaint, Canvas canvas) {

        // rebuild the cached path whenever the start point moves
        if (!(arrowStartX == lastX && arrowStartY == lastY)) {
            lastX = arrowStartX;
            lastY = arrowStartY;

            // The tip sits halfway along the base, arrowHeight above or below it. For example,
            // start (244,0) with base 36 and height 36 pointing up gives tip (262,-36) and end
            // (280,0).
            int arrowTipX = arrowStartX + (arrowBaseWidth / 2);
            int arrowTipY = pointDown ? arrowStartY + arrowHeight : arrowStartY - arrowHeight;


            startPoint = new Point(arrowStartX, arrowStartY);
            tipPoint = new Point(arrowTipX, arrowTipY);
            endPoint = new Point(arrowStartX + arrowBaseWidth, arrowStartY);
            arrowPath = new Path();
            arrowPath.setFillType(Path.FillType.EVEN_ODD);
            arrowPath.moveTo(startPoint.x, startPoint.y);
            arrowPath.lineTo(tipPoint.x, tipPoint.y);
            arrowPath.lineTo(endPoint.x, endPoint.y);
            arrowPath.close();
        }

        canvas.drawPath(arrowPath, arrowPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // extend the clip bounds vertically so the arrow can be drawn outside the view
        canvas.getClipBounds(clipBounds);
        ((ViewGroup) getParent()).setClipChildren(false);
        // A negative inset grows the rectangle, here by arrowHeight above and below; the parent's
        // child clipping is turned off just before for the same purpose.
        clipBounds.inset(0, -arrowHeight);
        canvas.clipRect(clipBounds);

        // arrowSide 0 puts the arrow on the top edge pointing up, anything else on the bottom edge pointing down
        int arrowStartX = arrowLeftOffset > -1 ? arrowLeftOffset : arrowRightOffset > -1 ? getWidth() - (arrowRightOffset + arrowWidth) : 0;
        // Start x example: width 300, no left offset, right offset 20 and arrowWidth 36 give 300 -
        // 56 = 244. With neither offset set, the arrow starts at x 0.
        int arrowStartY = arrowSide == 0 ? 0 : getHeight();

        // drawArrow's cache checks only the start point, so a width or height change rebuilds the
        // path only when it moves that point.
        drawArrow(arrowStartX, arrowStartY, arrowWidth, arrowHeight, arrowSide != 0, bubblePaint, canvas);
    }
}
