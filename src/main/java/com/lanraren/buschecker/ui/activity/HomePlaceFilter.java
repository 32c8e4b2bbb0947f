/*
 * Predicate that keeps only place points flagged as home; the favourites activity it holds plays
 * no part in the test.
 */
package com.lanraren.buschecker.ui.activity;

import app.collect.IterableUtils;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

class HomePlaceFilter implements IterableUtils.Predicate<PlacePoint> {

    final FavoritesActivity activity;

    HomePlaceFilter(FavoritesActivity favoritesactivity) {
        super();
        activity = favoritesactivity;
    }

    @Override
    public boolean apply(PlacePoint placepoint) {
        return placepoint.isHome();
    }
}
