package com.lanraren.buschecker.ui.activity;

import com.lanraren.buschecker.helper.RegistrationHelper;

/**
 * Registration callback whose outcome does not affect the validation flow.
 */
class ValidationCallbackListener implements RegistrationHelper.RegistrationCallback {
    final ValidationActivity activity;

    ValidationCallbackListener(ValidationActivity a) {
        activity = a;
    }

    @Override
    public void onResult(RegistrationHelper.RegistrationResult result) {

        // the result is ignored
    }
}
