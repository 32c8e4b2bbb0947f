// Stand-in for DragSortListView (com.mobeta, not served): a ListView whose rows are dragged by their handle (the row's
// view with id dslv_handle) and dropped on another row, reported as drop(from, to) in adapter positions (no headers).
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {
    private final int handleId;
    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleId = context.getResources().getIdentifier("dslv_handle", "id", context.getPackageName());
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) dragFrom = handleRowAt((int) ev.getX(), (int) ev.getY());
        return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && dropListener != null) {
            int headers = getHeaderViewsCount();
            int last = getCount() - headers - getFooterViewsCount() - 1;
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to == INVALID_POSITION) to = ev.getY() < 0 ? headers : last + headers;
            dropListener.drop(dragFrom - headers, Math.max(0, Math.min(last, to - headers)));
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) dragFrom = INVALID_POSITION;
        return true;
    }

    /** The position of the row whose visible drag handle is under the point, else INVALID_POSITION. */
    private int handleRowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (handleId == 0 || position == INVALID_POSITION) return INVALID_POSITION;
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(handleId);
        if (handle == null || handle.getVisibility() != VISIBLE) return INVALID_POSITION;
        Rect hit = new Rect();
        handle.getDrawingRect(hit);
        offsetDescendantRectToMyCoords(handle, hit);
        return hit.contains(x, y) ? position : INVALID_POSITION;
    }

    public interface DropListener {
        void drop(int from, int to);
    }
}
