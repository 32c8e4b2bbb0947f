/*
 * Runs product registration in a started, never-bound service. A caller uses start to pack the
 * user's email, names and opt-in flag into an Intent. onStartCommand reads those extras back,
 * writes them to shared preferences, and calls ProductRegistration.register with a
 * RegistrationServiceCallback. That callback calls stopSelf when a result arrives. The
 * isRegistered check appears twice, in onStartCommand and again in register, so an already
 * registered product sends no second request.
 */
package com.lanraren.buschecker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.helpers.ProductRegistration;

public class RegistrationService extends Service {

    private static final String TAG = RegistrationService.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * apply commits the edit to memory at once and writes it to disk in the background, so this
     * call does not block on I/O.
     */
    private void saveUserPrefs(String email, String forename, String surname, boolean optin) {
        SharedPreferences.Editor editor;

        editor = MyApplication.AppConfig.getPreferences().edit();
        editor.putString("user_email", email);
        editor.putString("user_forename", forename);
        editor.putString("user_surname", surname);
        editor.putBoolean("user_optin", optin);
        editor.apply();
    }

    @Override // Service
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!ProductRegistration.isRegistered()) {
            // With no extras nothing is saved or registered. The method still returns
            // START_NOT_STICKY.
            if (intent.getExtras() != null) {
                Bundle details = intent.getExtras();
                String email = details.getString("user_email", "");
                String forename = details.getString("user_forename", "");
                String surname = details.getString("user_surname", "");
                // Opt-in defaults to true when the extra is missing. A missing string extra
                // becomes an empty string rather than null.
                boolean optin = details.getBoolean("user_optin", true);

                saveUserPrefs(email, forename, surname, optin);
                register(email, forename, surname, optin);
            }
        }
        // START_NOT_STICKY means that if the process is killed the service is not recreated, and
        // the registration attempt is not retried.
        return START_NOT_STICKY;
    }

    @Override // Service
    public IBinder onBind(Intent intent) {
        // we never bind to this
        return null;
    }

    /**
     * The extra keys written here must match the keys onStartCommand reads. Renaming either side
     * would make the service see empty strings and an opt-in of true.
     */
    public static void start(Context context, String email, String forename, String surname, boolean optin) {
        Intent intent = new Intent(context, RegistrationService.class);
        intent.putExtra("user_email", email);
        intent.putExtra("user_forename", forename);
        intent.putExtra("user_surname", surname);
        intent.putExtra("user_optin", optin);

        context.startService(intent);
    }

    private void register(String email, String forename, String surname, boolean optin) {
        // This second check covers a registration that finished between the check in
        // onStartCommand and this call.
        if (ProductRegistration.isRegistered()) return;

        ProductRegistration registration = new ProductRegistration();
        Log.v(TAG, "about to register");
        registration.register(email, forename, surname, optin, new RegistrationServiceCallback(this));
    }

}
