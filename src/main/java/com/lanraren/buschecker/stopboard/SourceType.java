/*
 * The three stop board sources StopController can select: nearby location, planned journey, or
 * route.
 */
package com.lanraren.buschecker.stopboard;

public enum SourceType {
    NearLocationSource,
    JourneySource,
    RouteSource
}
