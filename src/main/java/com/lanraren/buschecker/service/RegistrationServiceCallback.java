/*
 * Receives the result of ProductRegistration.register for RegistrationService. Whatever the
 * result, it logs and then stops the service.
 */
package com.lanraren.buschecker.service;

import android.util.Log;

import com.lanraren.buschecker.helpers.ProductRegistration;

class RegistrationServiceCallback implements ProductRegistration.RegistrationCallback {
    final RegistrationService service;

    RegistrationServiceCallback (RegistrationService context) {
        service = context;
    }

    @Override
    public void onResult(ProductRegistration.RegistrationResult result) {
        Log.v(RegistrationService.getTag(), "registration complete");
        service.stopSelf();
    }
}
