/*
 * Lets a grid whose height is wrap_content grow to show all its rows instead of being limited by
 * its parent.
 */
package com.lanraren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapContentGridView extends GridView {
    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bound Integer.MAX_VALUE >> 2 leaves the top two bits free for the mode;
        // getLayoutParams must not be null when this runs.
        heightMeasureSpec = getLayoutParams().height == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
