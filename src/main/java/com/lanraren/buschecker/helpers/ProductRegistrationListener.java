/*
 * Maps the client's result onto ProductRegistration's two outcomes. Success saves the flag and
 * notifies; every other result reports ErrorTryLater and leaves the flag unset.
 */
package com.lanraren.buschecker.helpers;

import android.util.Log;

import app.core.registration.ProductRegistrationClient;

class ProductRegistrationListener implements ProductRegistrationClient.Listener {

    ProductRegistrationListener(ProductRegistration registration){
        this.registration = registration;
    }

    @Override
    public void onRegistrationResult(ProductRegistrationClient serviceCall, ProductRegistrationClient.Result result)
    {

        switch (result){
            case Success:
                Log.v("ProdReg","registered!");
                // The flag is saved before notifying, so the callback already sees isRegistered
                // return true.
                registration.saveRegistered();
                registration.notifyResult(ProductRegistration.RegistrationResult.Success);
                break;
            default:
                Log.v("ProdReg","error!");
                registration.notifyResult(ProductRegistration.RegistrationResult.ErrorTryLater);
                break;
        }

    }

    final ProductRegistration registration;
}
