/*
 * Handles clicks on place rows. It reads the row position from the clicked view's tag and hands
 * that adapter item to the adapter's point-selected dispatch. A click whose tag yields no Integer
 * position is ignored.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

import app.device.AppUtils;

class ItemClickListener implements View.OnClickListener {

    final PlacePointAdapter adapter;

    ItemClickListener(PlacePointAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        Integer position = AppUtils.cast(v.getTag(), Integer.class);
        if( position == null ) {
            return;
        }

        PlacePoint item =  adapter.getItem(position);
        adapter.dispatchPointSelected(item);
    }
}
