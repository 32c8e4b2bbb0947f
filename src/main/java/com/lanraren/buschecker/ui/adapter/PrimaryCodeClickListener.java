/*
 * Handles clicks on a place row's primary code. It reads the row position from the clicked view's
 * tag, looks up that place in the adapter and passes its primary code to the adapter's query
 * dispatch. Nothing happens without an Integer position or an item.
 */
package com.lanraren.buschecker.ui.adapter;

import android.view.View;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

import app.device.AppUtils;

class PrimaryCodeClickListener implements View.OnClickListener {
    final PlacePointAdapter adapter;

    PrimaryCodeClickListener(PlacePointAdapter adapter) {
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
        if( item != null )
            adapter.dispatchQuery(item.primaryCode);
    }
}
