/*
 * Wraps product registration with a persisted flag. register reports Success at once when a
 * previous run stored the flag. Otherwise it starts a ProductRegistrationClient call whose
 * listener later calls saveRegistered and notifyResult on this same instance.
 */
package com.lanraren.buschecker.helpers;

import com.lanraren.buschecker.MyApplication;

import app.core.registration.ProductRegistrationClient;

public class ProductRegistration{

    public enum RegistrationResult{
        ErrorTryLater,
        Success
    }

    public interface RegistrationCallback{
        void onResult(RegistrationResult registrationResult);
    }
    /**
     * Default Constructor
     */
    public ProductRegistration(){

    }

    public static boolean isRegistered(){
        return MyApplication.AppConfig.getPreferences().getBoolean(HASREGISTERED_KEY,false);
    }

    public void register(String orgName, String emailAddress, String phoneNumber, boolean sendNewsletter, RegistrationCallback callback){
        // An instance holds one callback: a later register call replaces it, and any pending
        // result then goes to the newer one.
        this.callback = callback;
        if (isRegistered()){
            // In this case the callback runs before register returns, unlike the network path.
            notifyResult(RegistrationResult.Success);
        }else{
            new ProductRegistrationClient().register(MyApplication.AppConfig.getProductCode(), orgName, emailAddress,
                    phoneNumber, sendNewsletter, new ProductRegistrationListener(this));
        }
    }

    /* package */ void saveRegistered(){
        // commit writes synchronously, so isRegistered sees the flag as soon as this returns.
        MyApplication.AppConfig.getPreferences().edit().putBoolean(HASREGISTERED_KEY,true).commit();
    }

    /* package */ void notifyResult(RegistrationResult regisResult){
        if (callback != null)
            callback.onResult(regisResult);
    }

    RegistrationCallback callback = null;
    private static final String HASREGISTERED_KEY = "HasRegisteredProductOK";
}
