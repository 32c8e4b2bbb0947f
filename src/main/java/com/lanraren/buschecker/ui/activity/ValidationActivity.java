/*
 * Runs the splash and start-up checks before handing over to TransitMapActivity. For an app that
 * is already initialised, onCreate launches the map at once. Otherwise it sets up the splash views
 * and one-time preference defaults, and onResume starts a chain of background checks (Play
 * services, app initialisation, network); on success, each check's onPostExecute calls the next
 * step on the UI thread. After the network check, stored registration details may be submitted and
 * onboarding shown when the product requires registration, and then UpgradeManager runs with
 * DataUpgradeCallback. The resumeFlowHandled flag keeps onActivityResult and onResume from both
 * starting the chain on the same return.
 */
package com.lanraren.buschecker.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.helpers.ProductRegistration;
import com.lanraren.buschecker.helpers.UpgradeManager;
import com.lanraren.buschecker.userdata.SupportPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.device.Flags;
import app.dialog.DialogUtils;
import app.lib.core.util.network.NetworkUtils;
import app.res.LayoutResources;
import app.res.ProdOptionIds;
import app.res.StringResources;
import app.res.ViewIds;

public class ValidationActivity extends AppCompatActivity {

    private static final String LOG_TAG = "ValidationActivity";

    /**
     * Ids passed to showDialog and matched in onCreateDialog; any other id produces no dialog.
     */
    private static final int DIALOG_ALERT_INTERNET_CHECK_FAILED = 2;
    private static final int DIALOG_ALERT_SKIP_REGISTRATION = 4;

    /**
     * Set to true only on the splash path of onCreate and back to false in onDestroy; an app that
     * is already initialised never sets it.
     */
    boolean active = false;

    /**
     * Set in onActivityResult when it has already continued the flow, so the next onResume does
     * not start the check chain again.
     */
    boolean resumeFlowHandled = false;

    /**
     * Views are bound only on the splash path of onCreate; on the direct-launch path they stay
     * null, so code using them must run after bindViews.
     */
    ProgressBar splashSpinner, formSpinner, progressBar;
    ImageView splashImage;
    View splashBoard;
    EditText forenameEdit, surnameEdit, emailEdit;
    CheckBox optinCheckBox;
    ViewGroup trialForm;
    Button startTrialButton;
    TextView trialCaption, trialBlurb;

    /**
     * Reads from the system AccessibilityManager whether touch exploration is on;
     * applyVanillaSettings uses it to choose accessibility defaults.
     */
    public static boolean isTouchExplorationOn(@NonNull final Context context) {
        AccessibilityManager am =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isTouchExplorationEnabled();
    }

    /**
     * Writes the same skip flag that checkRegistration reads, so after onboarding has returned,
     * later passes through checkRegistration go to hideTrialForm instead of onboarding.
     */
    private void markRegistrationSkipped() {
        SharedPreferences.Editor ed = MyApplication.appConfig.getPreferences().edit();
        ed.putBoolean("user_skip_registration_v2", true);
        ed.apply();
    }

    /**
     * Logs the analytics tutorial_begin event and starts OnboardingActivity with request code 100,
     * which onActivityResult handles whatever the result code.
     */
    private void startOnboarding() {
        Context ctx = this;
        Intent intent = new Intent(ctx, OnboardingActivity.class);

        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(ctx);
        fa.logEvent("tutorial_begin", null);

        // Starts for a result rather than ending the splash, so onActivityResult can continue the
        // chain when onboarding closes.
        startActivityForResult(intent, 100);
    }

    void onInternetChecked() {
        checkRegistrationRequired();
    }

    void onPlayServicesAvailable() {
        startInitWait();
    }

    /**
     * Skipping, onboarding's return, an already registered submission and a product without
     * registration all continue through here to the upgrade step.
     */
    void hideTrialForm() {
        trialForm.setVisibility(View.GONE);
        loadConfigWithCallback();
    }

    /**
     * Applies the tracking opt-out and then launches the map, which ends the start-up chain.
     */
    void onTrackingReady() {
        applyTrackingPreference();
    }

    void onResumeCheck() {
        startPlayServicesCheck();
    }

    /**
     * execute(null, null) passes two null arguments, which doInBackground ignores.
     */
    void startInternetCheck() {
        new InternetCheckTask().execute(null, null);
    }

    /**
     * Runs on onResume unless onActivityResult has just continued the flow, so returning from
     * another screen otherwise restarts the whole check chain:
     * Play services, init wait, internet, registration.
     */
    void startPlayServicesCheck() {
        Context ctx = this;
        // The context travels as the task's parameter and is read back as params[0] in
        // doInBackground.
        new PlayServicesCheckTask().execute(ctx, null);
    }

    void checkRegistrationRequired() {

        // With no registration required, the form is hidden and the flow goes straight to the
        // upgrade step.
        if (MyApplication.appConfig.getProductRequiresRegistration()) {
            checkRegistration();
        } else {
            hideTrialForm();
        }

    }

    /*
     * Start the upgrade manager; its callback continues the activity flow.
     */

    void loadConfigWithCallback()      {
        DataUpgradeCallback cb = new DataUpgradeCallback(this);

        UpgradeManager upgrader = new UpgradeManager();
        // Nothing else in this method moves the flow forward, so the next step depends on the
        // callback handed to start.
        upgrader.start(cb);
    }

    void startInitWait() {
        // InitWaitTask blocks a background thread, not the UI thread, until the application
        // reports it is initialised.
        new InitWaitTask().execute();
    }

    /*
     * If the user has opted out of tracking, disable analytics collection,
     * then launch the transit map.
     */

    void applyTrackingPreference() {
        Context ctx = this;

        // Tracking counts as allowed when the preference has never been set.
        boolean okToTrack = MyApplication.appConfig.getPreferences()
                .getBoolean("enable_tracking", true);

        if (!okToTrack ) {
            try {
                FirebaseAnalytics fa = FirebaseAnalytics.getInstance(ctx);
                fa.setAnalyticsCollectionEnabled(false);
            } catch (Exception e) {

                // A failure to turn collection off is caught and only logged when Flags.enabled is
                // set; the map still launches.
                if (Flags.enabled) {
                    Log.w(LOG_TAG, "Could not unset opt out for GAI!");
                }
            }
        }

        launchTransitMap();
    }

    void showTrialBlurb() {
        // The blurb shows only when the product option enables it, and its template is formatted
        // with the long app name.
        if (getResources().getBoolean(ProdOptionIds.displayOptions_showTrialBlurbTextInRegistrationDialog)) {
            String tpl = getString(StringResources.registration_blurb_template);
            String name = getString(StringResources.long_app_name);
            String s = String.format(tpl, name);
            trialBlurb.setText(s);
            trialBlurb.setVisibility(View.VISIBLE);
        } else {
            trialBlurb.setVisibility(View.GONE);
        }
    }

    /*
     * Set up Display Defaults according to the size of the screen
     */

    void runDisplayDefaultsSetup() {
        SharedPreferences prefs;
        // The done flag lives in the separate initActivity preferences file, while the defaults
        // themselves go into the app's main preferences.
        prefs = MyApplication.appConfig.getSharedPreferences("initActivity", MODE_PRIVATE);

        String key = "doneDisplayDefaults";

        boolean isDone = prefs.getBoolean(key, false);

        // The flag is stored before the defaults are applied, so they are applied at most once
        // while these preferences persist.
        if (!isDone) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(key, true);
            ed.apply();
            applyDisplayDefaults();
        } else {
            if (Flags.enabled) {
                Log.i(LOG_TAG, "(Display Defaults setup already done)");
            }
        }

    }

    void applyDisplayDefaults() {
        String LOG_TAG = ValidationActivity.LOG_TAG;

        if (Flags.enabled) {
            Log.i(LOG_TAG, "DISPLAY DEFAULTS SETUP...");
        }

        SharedPreferences.Editor ed = MyApplication.appConfig.getPreferences().edit();
        Context ctx = this;

        boolean isListByDefault = MyApplication.appConfig.getIsScreenFairlyLarge(ctx);
        // Example: a fairly large screen stores main_screen_display_mode "0", and any other screen
        // stores "1".
        ed.putString("main_screen_display_mode", isListByDefault ? "0" : "1");
        ed.apply();

        if (Flags.enabled) {
            Log.i(LOG_TAG, "DISPLAY DEFAULTS SETUP COMPLETE");
        }
    }

    /*
     * Set up accessibility options
     */

    void runVanillaSetup() {
        SharedPreferences prefs;
        prefs = MyApplication.appConfig.getSharedPreferences("initActivity", MODE_PRIVATE);

        String key = "doneVanillaSetup";

        boolean isDone = prefs.getBoolean(key, false);

        // Same one-shot pattern as runDisplayDefaultsSetup, using its own doneVanillaSetup key in
        // initActivity.
        if (!isDone) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(key, true);
            ed.apply();
            applyVanillaSettings();
        } else {
            if (Flags.enabled) {
                Log.i(LOG_TAG, "(Vanilla setup already done)");
            }
        }

    }

    void applyVanillaSettings() {
        String LOG_TAG = ValidationActivity.LOG_TAG;

        if (Flags.enabled) {
            Log.i(LOG_TAG, "VANILLA SETUP...");
        }

        SharedPreferences.Editor ed = MyApplication.appConfig.getPreferences().edit();

        Resources resources = getResources();

        boolean forceShowAccessibility = resources.getBoolean(ProdOptionIds.prodOptions_forceShowAccessibilityControlsByDefault);
        boolean useTalkingGlanceList = isTouchExplorationOn(this);

        // Worked cases: with the forced option on and touch exploration off, the controls show but
        // speak-transit-times is false; with touch exploration on, both are true whether forced or
        // not; with neither, both are false.
        if (forceShowAccessibility || isTouchExplorationOn(this)) {
            ed.putBoolean(getString(StringResources.pref_key_access_show_accessibility_controls), true);
            ed.putBoolean(getString(StringResources.pref_key_access_speak_transit_times), useTalkingGlanceList);
        } else {
            ed.putBoolean(getString(StringResources.pref_key_access_show_accessibility_controls), false);
            ed.putBoolean(getString(StringResources.pref_key_access_speak_transit_times), false);
        }

        ed.apply();

        if (Flags.enabled) {
            Log.i(LOG_TAG, "VANILLA SETUP DONE");
        }
    }

    /*
     * -----------------  AsyncTasks -----------------
     */

    private class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(
                 Void ... args) {
            ValidationActivity activity = ValidationActivity.this;
            // The network status is read off the UI thread and delivered to onPostExecute.
            return NetworkUtils.isConnected(activity);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // When offline, the internet-required dialog offers a single quit button and the chain
            // stops here.
            if (!ok) {
                showDialog(DIALOG_ALERT_INTERNET_CHECK_FAILED);
            } else {
                onInternetChecked();
            }
        }

    }

    /*
     * Wait in the background for the application to finish initialising.
     */

    class InitWaitTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written on the background thread only when initialisation fails, then read on the UI
         * thread in onPostExecute; it stays null on success.
         */
        String initError = null;

        @Override
        protected Boolean doInBackground(
                 Void ... params) {
            boolean result;
            MyApplication app = MyApplication.appConfig;
            // Blocks until the application finishes initialising; a false return picks up the
            // app's initError message for showInitError.
            if (app.blockUntilInitialized()) {
                result = true;
            } else {
                result = false;
                initError = app.initError;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean ready) {
            super.onPostExecute(ready);
            // Called in UI thread
            showInitError(ready, this.initError);
        }

    }

    private class PlayServicesCheckTask extends AsyncTask<Context, Void, Integer> {
        @Override
        protected Integer doInBackground(Context ...  params) {
            Context ctx = params[0];
            // Returns a ConnectionResult status code describing Play services availability for the
            // passed context.
            return GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Integer status) {
            if (status == ConnectionResult.SUCCESS) {
                onPlayServicesAvailable();
            } else {
                // A recoverable status shows Play services' own resolution dialog, whose outcome
                // arrives in onActivityResult under PLAY_SERVICES_RESOLUTION_REQUEST. An
                // unrecoverable status only shows a toast, and the chain goes no further.
                if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                    Dialog dlg = GooglePlayServicesUtil.getErrorDialog(status, ValidationActivity.this, PLAY_SERVICES_RESOLUTION_REQUEST);
                    dlg.show();

                } else {
                    Context ctx = ValidationActivity.this;
                    String s = getString(StringResources.playservices_error_dialog_body);
                    Toast.makeText(ctx, s, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /*
     * -----------------  Dialog management -----------------
     */

    void showInitError(boolean status, String initError) {
        // This is also the success path of the chain: a true status starts the network check, and
        // only a false status shows initError with the app name and edition.
        if (!status) {
            Activity ctx = this;
            String other = MyApplication.appConfig.getAppNameAndEdition();
            DialogUtils.showMessageAndFinish(ctx, initError, other);
        } else {
            startInternetCheck();
        }
    }

    /**
     * Are any fields of the registration form blank?
     */

    boolean areFieldsEmpty(String email, String forename, String surname) {
        // TextUtils.isEmpty treats null and "" alike, so one missing field out of three marks the
        // form as incomplete.
        return TextUtils.isEmpty(email) || TextUtils.isEmpty(forename) || TextUtils.isEmpty(surname);
    }

    /**
     * Submit the user's details for registration
     */

    void submitRegistration(String email, String forename, String surname, boolean optin) {
        // An already registered product skips the registration call and goes straight to
        // onRegistrationSubmitted; otherwise ValidationCallbackListener is handed to register.
        if (ProductRegistration.isRegistered()) {
            onRegistrationSubmitted();
        } else {
            ProductRegistration r = new ProductRegistration();
            ValidationCallbackListener listener = new ValidationCallbackListener(this);

            r.register(email, forename, surname, optin, listener);
        }
    }

    /*
     * Register any stored user details, then start onboarding unless the user
     * has skipped registration.
     */

    void checkRegistration() {
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();
        // Stored details default to empty strings, so a first run never submits; the opt-in
        // defaults to true when unset.
        String email = prefs.getString("user_email", "");
        String forename = prefs.getString("user_forename", "");
        String surname = prefs.getString("user_surname", "");
        boolean optin = prefs.getBoolean("user_optin", true);
        boolean skipRegistration;

        boolean hasUserData = !(areFieldsEmpty(email, forename, surname));

        // Whether or not a submission was made, the skip check below runs straight after it within
        // this call.
        if (hasUserData && !ProductRegistration.isRegistered()) {

            submitRegistration(email, forename, surname, optin);

        }

        skipRegistration = prefs.getBoolean("user_skip_registration_v2", false);

        // Example: a first run with no skip flag starts onboarding; when onboarding returns,
        // markRegistrationSkipped sets the flag, so the next pass calls hideTrialForm directly.
        if (!skipRegistration) {
            startOnboarding();
        } else {
            hideTrialForm();
        }
    }

    /**
     * Request code for Play services' resolution dialog; onboarding uses the literal 100.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 10;

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        switch (requestCode) {
            case PLAY_SERVICES_RESOLUTION_REQUEST:
                if (result == Activity.RESULT_CANCELED) {
                    Context ctx = ValidationActivity.this;
                    String s = getString(StringResources.playservices_error_dialog_body);
                    Toast.makeText(ctx, s, Toast.LENGTH_LONG).show();
                    finish();
                } else if (result == Activity.RESULT_OK) {
                    // After a successful fix, the app is re-initialised and the check chain
                    // restarted here, and resumeFlowHandled stops the onResume that follows from
                    // starting it a second time.
                    MyApplication.appConfig.forceReInitialize();
                    resumeFlowHandled = true;
                    startPlayServicesCheck();
                }
                // A result other than cancelled or OK does nothing and leaves resumeFlowHandled
                // false, so the following onResume reruns the chain.
                break;
            // Onboarding's result code is ignored: any return marks registration as skipped,
            // continues to the upgrade step and suppresses the onResume restart.
            case 100: // onboarding activity
                resumeFlowHandled = true;
                markRegistrationSkipped();
                hideTrialForm();
                break;
            default:
                super.onActivityResult(requestCode, result, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context ctx = this;

        boolean forceReinitialise = false;

        // The user may request a forced reinitialisation through the
        // "force_reinitialise" preference.

        boolean forceRequested = SupportPreferences.getBoolean(this, "force_reinitialise", false);

        if (forceRequested) {
            // Unset that option now so that it has to be turned on explicitly
            SupportPreferences.putBoolean(ctx, "force_reinitialise", false);
        }

        // A forced reinitialisation only applies to an already initialised app
        if (MyApplication.appConfig.getIsInitialized()) {
            // Example: a request made before the app has initialised is cleared but has no effect,
            // since the app initialises from scratch anyway.
            forceReinitialise = forceRequested;
        }

        // An initialised app with no request skips the splash path and launches the map; because
        // that finishes from onCreate, onResume and the check chain do not run.
        if (forceReinitialise || !MyApplication.appConfig.getIsInitialized()) {

            if (forceReinitialise) {
                MyApplication appConfig = MyApplication.appConfig;
                appConfig.forceReInitialize();
            }

            active = true;

            // A launcher start that lands in a task already holding other activities finishes this
            // one instead of stacking a second splash on that task.
            if (!this.isTaskRoot()) {
                Intent launchIntent = getIntent();
                String action = launchIntent.getAction();
                if (launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    if (Flags.enabled) {
                        Log.w(LOG_TAG, "Verify (splash) Activity is not the root.  Finishing this activity instead of launching.");
                    }
                    finish();
                    return;
                }

            }

            try {
                // Forces the AsyncTask class to load on the main thread before any task is created
                // here; a missing class is silently ignored.
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
            }

            setContentView(LayoutResources.validationactivity);

            bindViews();

            // Uses the same view id as splashSpinner, so progressBar and splashSpinner refer to
            // one view.
            progressBar = findViewById(ViewIds.splashSpinner);

            // The accessibility and display defaults are applied before the trial blurb is shown;
            // both setups are called on every splash start but act only once.
            runVanillaSetup();

            runDisplayDefaultsSetup();

            showTrialBlurb();

        } else {
            launchTransitMap();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Context ctx = this;
        int text;
        String title;

        // The framework calls this the first time showDialog is used with an id; the Activity's
        // managed-dialog mechanism then reuses that dialog for the same id.
        if (id == DIALOG_ALERT_INTERNET_CHECK_FAILED) {
            title = MyApplication.appConfig.getAppNameAndEdition();
            text = StringResources.internet_required_dialog_body;
            DialogInterface.OnClickListener listener = new FinishActivityDialogListener(this);
            int buttonText = StringResources.quit_button;
            return new AlertDialog.Builder(ctx).setTitle(title).setMessage(getString(text)).setPositiveButton(buttonText, listener).create();

        }
        if (id == DIALOG_ALERT_SKIP_REGISTRATION) {
            title = getString(StringResources.skipreg_dialog_title);
            text = StringResources.skipreg_dialog_body;
            DialogInterface.OnClickListener lSkip = new ValidationRetryDialogListener(this);
            DialogInterface.OnClickListener lRetry = new NoOpDialogListener(this);
            return new AlertDialog.Builder(ctx).setTitle(title).setMessage(getString(text)).setPositiveButton(StringResources.skipreg_dialog_button_skip, lSkip).setNegativeButton(StringResources.cancel, lRetry).create();
        }

        // Unknown ids return null, so showDialog with any other id shows nothing.
        return null;
    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Flags.enabled) {
            Log.i(LOG_TAG, "InitActivity OnPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Consumes the flag set in onActivityResult so that only that one resume is skipped; every
        // other resume, including the first, starts the chain.
        if (resumeFlowHandled) {
            resumeFlowHandled = false;
        } else {
            onResumeCheck();
        }

    }

    void onRegistrationSubmitted() {
        // Also reached directly from submitRegistration when the product is already registered;
        // the form's spinner gives way to the splash spinner before the upgrade step.
        formSpinner.setVisibility(View.GONE);
        showSplashSpinner();
        hideTrialForm();
    }

    /**
     * Writes the same skip flag as markRegistrationSkipped, then shows the splash spinner and
     * continues to the upgrade step.
     */
    void skipRegistration()     {
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();
        SharedPreferences.Editor ed = prefs.edit();

        ed.putBoolean("user_skip_registration_v2", true);
        ed.apply();

        showSplashSpinner();
        hideTrialForm();
    }

    void showSplashSpinner() {
        // Valid only after bindViews, since both views are looked up there.
        trialForm.setVisibility(View.GONE);
        splashSpinner.setVisibility(View.VISIBLE);
    }

    /*
     * ---------- setup -------------
     */

    void bindViews() {

        // Needs setContentView to have run first; otherwise these lookups find nothing.
        splashSpinner = findViewById(ViewIds.splashSpinner);
        forenameEdit = findViewById(ViewIds.txtForename);
        surnameEdit = findViewById(ViewIds.txtSurname);
        emailEdit = findViewById(ViewIds.txtEmail);
        optinCheckBox = findViewById(ViewIds.checkbox_optin);
        trialForm = findViewById(ViewIds.trialform);
        formSpinner = findViewById(ViewIds.formSpinner);
        startTrialButton = findViewById(ViewIds.btnStartTrial);
        trialCaption = findViewById(ViewIds.lblTrialCaption);
        trialBlurb = findViewById(ViewIds.lblTrialBlurb);
        splashImage = findViewById(ViewIds.initactivity_ivSplash);
        splashBoard = findViewById(ViewIds.initactivity_splashBoard);

        // Called last because it attaches listeners to the edit texts bound just above.
        setEditorActionListeners();
    }

    void setEditorActionListeners() {
        // One shared HideKeyboardEditorActionListener instance handles the editor actions of all
        // three text fields.
        TextView.OnEditorActionListener listener = new HideKeyboardEditorActionListener(this);
        emailEdit.setOnEditorActionListener(listener);
        forenameEdit.setOnEditorActionListener(listener);
        surnameEdit.setOnEditorActionListener(listener);
    }

    /*
     * ---------- end setup -------------
     */

    void launchTransitMap( ) {
        Intent intent = new Intent(this, TransitMapActivity.class);

        Uri data = null;

        if (getIntent() != null) {
            data = getIntent().getData();
        }

        // Only a geo URI from the launching intent is forwarded to the map, and on API 16 and
        // above it also finishes this task's other activities through finishAffinity; any other
        // URI is dropped.
        if (data != null && data.getScheme().equals("geo")) {
            Log.v("Validation", data.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                finishAffinity();
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            data = null;
        }

        if (data != null) {
            intent.setData(data);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("LaunchFromInitActivity");
        startActivity(intent);

        // Finishing takes the splash off the back stack, so pressing back from the map does not
        // return here.
        finish();
    } // launchTransitMap
}
