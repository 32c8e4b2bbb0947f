/*
 * Concrete application that supplies a fixed application id and a newly built
 * DefaultTransitDataProvider for each call; MyApplication caches the provider it receives.
 */
package com.lanraren.buschecker;

import android.content.Context;

import com.lanraren.buschecker.providers.DefaultTransitDataProvider;
import com.lanraren.buschecker.providers.TransitDataProvider;

public class TripCheckerApplication extends MyApplication {
    @Override
    protected TransitDataProvider getTransitDataProvider(Context context) { // not a Singleton
        return new DefaultTransitDataProvider(context);
    }
    @Override
    public String getApplicationId() { // this app
        // MyApplication's constructor calls this before the subclass is built, so it returns a
        // constant.
        return "com.lanraren.tripchecker";
    }
}
