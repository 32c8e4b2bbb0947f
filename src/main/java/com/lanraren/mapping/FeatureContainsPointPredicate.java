/*
 * Adapts GeoJsonUtils.featureContainsPoint to IterableUtils.Predicate, so that
 * GeoJsonUtils.containsPoint can test the features of a collection against one fixed location.
 */
package com.lanraren.mapping;

import app.collect.IterableUtils;

import com.cocoahero.android.geojson.Feature;
import com.google.android.gms.maps.model.LatLng;

final class FeatureContainsPointPredicate implements IterableUtils.Predicate<Feature> {

    final LatLng location;

    FeatureContainsPointPredicate(LatLng location) {
        this.location = location;
    }

      public boolean apply(Feature feature) {
        return GeoJsonUtils.featureContainsPoint(feature, location);
      }
}
