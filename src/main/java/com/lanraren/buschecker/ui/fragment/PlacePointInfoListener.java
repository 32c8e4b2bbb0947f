/*
 * Implemented by the activity that hosts PlacePointInfoFragment, which reads the point through it
 * and casts the activity in onAttach.
 */
package com.lanraren.buschecker.ui.fragment;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

public interface PlacePointInfoListener {
    /**
     *
     * @return the placepoint being displayed
     */
    PlacePoint getPlacePoint();

    void onFavouriteChanged(boolean addingFavorite);
}
