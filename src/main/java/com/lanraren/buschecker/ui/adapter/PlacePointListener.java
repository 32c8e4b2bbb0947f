/*
 * Receives the point selections and query text changes that PlacePointAdapter dispatches.
 */
package com.lanraren.buschecker.ui.adapter;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

public interface PlacePointListener
{
    void onPointSelected(PlacePoint placePoint);

    void onQueryChanged(String query);
}
