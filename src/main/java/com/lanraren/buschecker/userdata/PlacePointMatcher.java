/*
 * Predicate for IterableUtils.indexOf that finds the search entry whose point equals the given
 * one. Each stored entry needs a non-null point, because equals is called on it.
 */
package com.lanraren.buschecker.userdata;

import app.collect.IterableUtils;

import com.lanraren.buschecker.datamodel.v2.PlacePoint;

class PlacePointMatcher implements IterableUtils.Predicate<PreviousSearches.SearchEntry>
{
    final PreviousSearches owner;
    final PlacePoint point;

    PlacePointMatcher(PreviousSearches previousSearches, PlacePoint placePoint)
    {
        owner = previousSearches;
        point = placePoint;
    }

    @Override
    public boolean apply(PreviousSearches.SearchEntry object)
    {
        return object.point.equals(point);
    }
}
