/*
 * A single callback with no arguments, so the listener can't tell which advert was tapped.
 */
package com.lanraren.advertising.house;

/**
 * Told when the house advert is tapped.
 */
public interface FATHouseAdViewListener {
    void OnHouseAdWasTapped();
}
