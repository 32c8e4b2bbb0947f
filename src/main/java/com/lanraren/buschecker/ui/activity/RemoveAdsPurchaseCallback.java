/*
 * Purchase-check callback for the remove-ads product that shows a message saying the purchase was
 * consumed and can be bought again; the flag and string it receives are not examined.
 */
package com.lanraren.buschecker.ui.activity;

import billing.BillingManager;
import app.dialog.DialogUtils;

import com.lanraren.buschecker.MyApplication;

class RemoveAdsPurchaseCallback implements BillingManager.PurchaseCheckCallback {

    final RemoveAdsPurchaseListener listener;

    RemoveAdsPurchaseCallback(RemoveAdsPurchaseListener removeadspurchaselistener) {
        super();
        listener = removeadspurchaselistener;
    }

    @Override
    public void onResult(boolean flag, String s) {
        DialogUtils.showMessage(listener.fragment.getActivity(), "Consumed remove ads purchase - it can now be re-purchased.", MyApplication.appConfig.getAppNameAndEdition());
    }
}
