/*
 * Registration callback for ValidationActivity that receives the registration result and discards
 * it, so the outcome does not affect the activity.
 */
package com.lanraren.buschecker.ui.activity;

import com.lanraren.buschecker.helpers.ProductRegistration;

class ValidationCallbackListener implements ProductRegistration.RegistrationCallback {
    final ValidationActivity activity;

    ValidationCallbackListener(ValidationActivity a) {
        activity = a;
    }

    @Override
    public void onResult(ProductRegistration.RegistrationResult result) {

        // the result is ignored
    }
}
