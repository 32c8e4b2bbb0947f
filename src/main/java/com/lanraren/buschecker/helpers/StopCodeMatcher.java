/*
 * Predicate for IterableUtils.indexOf that picks the server TransitStop whose primary code equals
 * the given descriptor's code.
 */
package com.lanraren.buschecker.helpers;

import com.lanraren.buschecker.datamodel.v2.TransitStop;
import com.lanraren.buschecker.datamodel.v2.internal.StopDescriptor;

import app.collect.IterableUtils;

class StopCodeMatcher implements IterableUtils.Predicate<TransitStop> {

    final StopDescriptor descriptor;
    final FavouriteStopsRefresher refresher;

    StopCodeMatcher(FavouriteStopsRefresher refresher, StopDescriptor descriptor) {
        this.refresher = refresher;
        this.descriptor = descriptor;
    }

    @Override
    public boolean apply(TransitStop anchor) {
        // The match is an exact, case-sensitive String.equals; a stop with a null primaryCode
        // makes this throw.
        return anchor.primaryCode.equals(descriptor.getPrimaryCode());
    }
}
