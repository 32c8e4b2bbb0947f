/*
 * Opens the place point for a tapped row of a PlacePointCursorAdapter. The row position, stored as
 * the clicked view's tag during binding, moves the adapter's cursor to that row. The row is then
 * mapped to a PlacePoint through the adapter's cached column indexes, and PlacePointLauncher opens
 * it with the adapter's callback.
 */
package com.lanraren.buschecker.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import app.device.AppUtils;

import com.lanraren.buschecker.content.mapping.PlacePointMapper;
import com.lanraren.buschecker.datamodel.v2.PlacePoint;
import com.lanraren.buschecker.nav.placepoint.PlacePointLauncher;

class CursorRowClickListener implements OnClickListener
{
    final PlacePointCursorAdapter adapter;
    final Context context;

    CursorRowClickListener(PlacePointCursorAdapter adapter, Context context)
    {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        Integer index = AppUtils.cast(v.getTag(), Integer.class);
        if (index != null)
        {
            // If the cursor can't reach the tagged position, the click is ignored.
            if (adapter.getCursor().moveToPosition(index))
            {
                PlacePoint stopInfo = PlacePointMapper.readPlacePoint(adapter.getCursor(), adapter.columns);
                PlacePointLauncher.open(AppUtils.cast(context, Activity.class), stopInfo, adapter.listener);
            }
        }
    }
}
