/*
 * Exercises the launcher gate from a fresh process through Launch.coldStart, which lets each test
 * prepare the new application, such as its preferences or connectivity, before the launch intent
 * runs. The class runs its own TransitServer on ServerBackedTest's port, started once for all
 * tests and stopped for a while by the server-down test. nextStarted and dialogMessage poll until
 * the gate starts an activity or shows an alert, then read it. Tests therefore follow the gate's
 * asynchronous steps in order: initialisation, then onboarding or an error dialog, the data
 * upgrade, and the map.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.lanraren.buschecker.providers.fat.ServerBackedTest.awaitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.lanraren.buschecker.Launch;
import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.helpers.UpgradeCallback;
import com.lanraren.buschecker.helpers.UpgradeManager;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;

import app.res.StringResources;

import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import transitserver.TransitServer;

/** The launcher gate on a cold start: initialisation, internet, onboarding, the data upgrade, the hand-off to the map. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ValidationActivityTest {
    /**
     * Shared by all tests in the class and reassigned when the server-down test restarts it, so
     * stopServer always stops the latest instance.
     */
    static TransitServer server;

    @BeforeClass
    public static void startServer() {
        server = TransitServer.start(ServerBackedTest.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the process with the launcher, after the given set-up of the fresh app. */
    static ActivityController<? extends Activity> launch(Consumer<Application> before) {
        // The set-up runs on the new application before the intent is built, and the intent is the
        // package's launch intent, as a home screen would send it.
        return Launch.coldStart(app -> {
            before.accept(app);
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        });
    }

    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Peeking leaves the entry in place while polling, and getNextStartedActivity then removes
        // it, so consecutive calls return successive launches.
        awaitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    static CharSequence dialogMessage() {
        awaitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The message of the most recent alert is what the assertions compare, so each test must
        // read it before any later dialog appears.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void firstLaunchInitialisesGoesThroughOnboardingThenHandsOffToTheMap() {
        ActivityController<? extends Activity> gate = launch(app -> { });
        Intent onboarding = nextStarted();
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // By the time onboarding has started, blockUntilInitialized is expected to return true.
        assertTrue(app.blockUntilInitialized());

        // Onboarding returns (whatever its result): the gate goes on to the map and closes.
        shadowOf(gate.get()).receiveResult(onboarding, Activity.RESULT_CANCELED, null);
        Intent map = nextStarted();
        assertEquals(TransitMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("LaunchFromInitActivity", map.getAction());
        assertTrue(gate.get().isFinishing());
        // The gate records that onboarding was done; the other tests set this flag themselves to
        // skip onboarding.
        assertTrue(app.getPreferences().getBoolean("user_skip_registration_v2", false));
    }

    @Test
    public void withTheServerDownStartUpFailsWithItsMessageAndTheNextLaunchRetries() {
        // With the server stopped, start-up fails. The finally block restarts the server on the
        // same port even if an assertion throws, so the rest of the test and the later tests have
        // one.
        server.stop();
        try {
            ActivityController<? extends Activity> gate = launch(app ->
                    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_skip_registration_v2", true).commit());
            Context app = RuntimeEnvironment.getApplication();
            assertEquals(app.getString(StringResources.error_getting_data), dialogMessage());
            // The same message is also kept on MyApplication.initError.
            assertEquals(app.getString(StringResources.error_getting_data), ((MyApplication) app).initError);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(gate.get().isFinishing());
        } finally {
            server = TransitServer.start(ServerBackedTest.PORT);
        }
        // The server is back: the user taps the icon again, in the same process, and start-up tries again.
        Context app = RuntimeEnvironment.getApplication();
        Launch.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(TransitMapActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutInternetTheInternetRequiredDialogQuits() {
        ActivityController<? extends Activity> gate = launch(app ->
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null));
        assertEquals(gate.get().getString(StringResources.internet_required_dialog_body), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(gate.get().isFinishing());
        // After quitting, neither onboarding nor the map has been started.
        assertEquals(null, shadowOf(gate.get()).getNextStartedActivity());
    }

    @Test
    public void aVersionChangeRunsTheDataUpgrade() {
        launch(app -> PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_skip_registration_v2", true)
                .putInt("LAST_INSTALLED_VERSION", 3320).putInt("LAST_INSTALLED_CLIENT_VERSION", -5).commit());
        assertEquals("LaunchFromInitActivity", nextStarted().getAction());
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getPreferences();
        // The old version moves to PREVIOUS_INSTALLED_VERSION, while the last installed version
        // becomes the current library version code.
        assertEquals(3320, prefs.getInt("PREVIOUS_INSTALLED_VERSION", 0));
        assertEquals(app.getLibraryVersionCode(), UpgradeManager.getLastInstalledVersion());
        assertTrue(prefs.getBoolean("APP_EVER_UPDATED", false));
        assertFalse(UpgradeManager.needsEvDateFix());
        // The upgrade starts a service whose "method" extra is "clear".
        assertEquals("clear", shadowOf(app).getNextStartedService().getStringExtra("method"));

        // Data older than public version 1200 is not upgraded.
        prefs.edit().putInt("LAST_INSTALLED_VERSION", 1000).putInt("LAST_INSTALLED_CLIENT_VERSION", -5).commit();
        // The one-element array lets the anonymous callback store its outcome, with "none" for
        // success. Nothing is awaited, so the assertion relies on start calling back before it
        // returns.
        String[] failure = new String[1];
        new UpgradeManager().start(new UpgradeCallback() {
            @Override public void onSuccess() { failure[0] = "none"; }
            @Override public void onFailure(String logData) { failure[0] = logData; }
        });
        assertEquals("Unsupported version.", failure[0]);
    }
}
