/*
 * Holds a screen's adverts in insertion order and filters out those with no weight.
 */
package com.lanraren.advertising.data;

import java.util.ArrayList;

/**
 * The adverts one screen may show; those with a weight above zero take part in the choice.
 */
public class FATAdBundle {

    //Data vars
    public ArrayList<FATAdDefinition> adverts;


    public FATAdBundle() {
        adverts = new ArrayList<FATAdDefinition>();
    }

    public void addAdvert(FATAdDefinition advert) {
        adverts.add(advert);
    }

    public ArrayList<FATAdDefinition> getEnabledAds() {
        // A new list is built on each call and keeps the order; a Priority of 0, a negative value
        // or NaN fails the test and is left out.
        ArrayList<FATAdDefinition> enabled = new ArrayList<FATAdDefinition>();
        for (FATAdDefinition def : adverts) {
            if (def.Priority > 0) {
                enabled.add(def);
            }
        }
        return enabled;
    }
}
