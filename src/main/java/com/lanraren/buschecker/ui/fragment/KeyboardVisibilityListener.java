/*
 * On every global layout pass, reads the visible window frame and treats the soft keyboard as
 * shown when the strip hidden below the frame is taller than 15% of the root view height. It then
 * passes the visible height and that flag to the owner's adapter, if one exists.
 */
package com.lanraren.buschecker.ui.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchResultsFragment owner;
    final ListView listView;
    final View rootView;

    KeyboardVisibilityListener(SearchResultsFragment owner, final ListView listView, final View rootView) {
        this.owner = owner;
        this.listView = listView;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        listView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;
        // Example: a 2000 px root with the frame bottom at 1500 hides 500 px, which is more than
        // 300 px, so the keyboard counts as visible.
        boolean keyboardVisible = keypadHeight > screenHeight * 0.15F;
        if (owner.adapter != null) {
            owner.adapter.updateVisibleCount(r.height(), keyboardVisible);
        }
    }
}
