/*
 * Runs the whole app once from the command line, as a launch rather than as a check. main starts
 * the transit server, runs Host through JUnit so that the app lives inside Robolectric's Android,
 * stops the server, and turns the run's failures into printed stack traces and an exit status.
 * Host cold-starts the launcher screen and then loops: it runs the main looper until the screen
 * starts another one, finishes or shows a dialog, prints the screen, and opens whatever was
 * started. Onboarding is clicked through and its result is handed back to the screen that asked
 * for it. If the map screen was reached, a location scenario runs on it last. Host's fields carry
 * the application, the launcher component and the last dialog and toast printed between these
 * steps.
 */
package com.lanraren.buschecker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.ViewIds;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.location.LocationServices;
import com.lanraren.buschecker.helpers.ProductRegistration;
import com.lanraren.buschecker.remoteconfig.RemoteSettings;

import java.util.function.Function;

import transitserver.TransitServer;

/**
 * The start command (README: mvn -q test-compile exec:java). Starts stubs/server, boots the app under Robolectric,
 * starts the manifest's launcher activity as the system does, lets start-up run, and prints what each screen shows.
 * On the first launch it goes through onboarding as a user would: Next, fill in the form, Done.
 */
public final class Launch {
    /**
     * Passed to TransitServer.start; the printed address uses server.getPort(), not this constant.
     */
    static final int PORT = 47613;

    public static void main(String[] args) {
        // The server has to be up before the JUnit run, because the app makes its start-up
        // requests to it from inside Host.
        TransitServer server = TransitServer.start(PORT);
        System.out.println("Transit server on http://127.0.0.1:" + server.getPort());
        Result result;
        try {
            // JUnitCore collects failures in the Result instead of throwing them, so the server is
            // still stopped and every failure is still printed below.
            result = new JUnitCore().run(Host.class);
        } finally {
            // This is in finally so the port is released even when the run itself throws.
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("Start-up stopped: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        // Exit status 0 only when Host.start passed. System.exit also ends the JVM regardless of
        // any threads the app left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the app's process and the screen of the given intent in one main-thread turn, as the system does on a cold
     * start. On a device the remote settings arrive long after that screen is created; the loopback server answers at
     * once, so their lock is held until the screen is up. Null when the screen's class does not compile yet.
     */
    public static ActivityController<? extends Activity> coldStart(Function<Application, Intent> intentFor) {
        // Any code that synchronizes on RemoteSettings.class blocks until open has brought the
        // screen to visible. The settings therefore land after the first screen exists, in the
        // same order as on a device.
        synchronized (RemoteSettings.class) {
            // With lazy application loading, getApplication creates the Application on first call.
            // The process start and the first screen's creation therefore both happen inside the
            // lock.
            return open(intentFor.apply(RuntimeEnvironment.getApplication()));
        }
    }

    /** Starts an activity as the system does: a screen that finishes in onCreate goes no further. */
    public static ActivityController<? extends Activity> open(Intent intent) {
        // The intent must name its component explicitly; for an implicit intent getComponent() is
        // null and this line throws.
        String name = intent.getComponent().getClassName();
        ActivityController<? extends Activity> controller;
        try {
            // The class is loaded by name so that a screen whose class cannot be loaded ends the
            // walk instead of failing it. Only onCreate has run at this point.
            controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).create();
        } catch (ClassNotFoundException e) {
            System.out.println(name + " does not compile yet.");
            return null;
        }
        // A screen that called finish() in onCreate is returned straight after create, as the
        // system would leave it. Any other screen is driven through start, postCreate with no
        // saved state, resume and visible, so its views are attached before they are printed.
        return controller.get().isFinishing() ? controller : controller.start().postCreate(null).resume().visible();
    }

    /** Runs the app in Robolectric's Android; the process starts with the launcher (surefire's patterns skip this class). */
    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Host {
        /**
         * Set once coldStart returns; needed by grantPermissions and by the started-activity and
         * started-service queues.
         */
        Application app;
        /**
         * The launcher component, which lets settle give the launcher its longer wait.
         */
        ComponentName launcher;
        /**
         * The dialog most recently printed by show. A dialog that is already printed does not end
         * the next settle.
         */
        Dialog lastDialog;
        /**
         * Compared by text, so a toast repeating the previous text is not printed again.
         */
        CharSequence lastToast;

        @Test
        public void start() throws Exception {
            // This lambda runs inside coldStart's lock, before any screen exists, so it records
            // the launcher's component first.
            ActivityController<? extends Activity> shown = coldStart(app -> {
                // Resolves the manifest's launcher activity, just as the home screen would.
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                say("Application " + app.getClass().getName() + " (" + app.getPackageName() + ")");
                say("The system starts the launcher: " + intent);
                launcher = intent.getComponent();
                return intent;
            });
            app = RuntimeEnvironment.getApplication();
            // Kept so that the location scenario can run on the map after later screens have been
            // shown.
            Activity map = null;
            // Each pass settles, prints and then follows the screen that was started. The loop
            // ends when a screen starts nothing within its wait, or when the next screen's class
            // cannot be loaded, in which case shown becomes null.
            while (shown != null) {
                // Settling comes before printing, so the output shows the screen after its
                // start-up work rather than its first layout.
                Intent next = settle(shown.get());
                show(shown.get());
                if (shown.get().getClass().getSimpleName().equals("TransitMapActivity")) {
                    map = shown.get();
                }
                if (next == null) {
                    break;
                }
                say("It starts: " + next);
                // Onboarding goes through onboard because its result has to reach the screen that
                // started it. onboard hands back that caller, so the next pass settles the caller
                // again.
                if (next.getComponent().getClassName().endsWith(".OnboardingActivity")) {
                    shown = onboard(shown, next);
                } else if ((shown = open(next)) == null) {
                    say("Start-up hands off with the intent above.");
                }
            }
            say("Registered with the server (HasRegisteredProductOK): " + ProductRegistration.isRegistered());
            if (map != null) {
                // The last screen is paused, stopped and destroyed, as a back press would do. The
                // map's own controller is not resumed here.
                if (shown.get() != map) {
                    say("(the user goes back to the map)");
                    shown.pause().stop().destroy();
                }
                nearbyStops(map);
            }
        }

        /** As a user at Haymarket who allows location and taps "locate me": the map follows and lists the stops near by. */
        void nearbyStops(Activity map) throws Exception {
            say("(the user allows location, taps locate me, and stands at Haymarket)");
            // The permission is granted before the tap, so the locate-me handler finds it already
            // held.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            map.findViewById(ViewIds.map_action_button_locate_me).performClick();
            Location here = new Location("fused");
            here.setLatitude(55.9460);
            here.setLongitude(-3.2160);
            LocationServices.setLocation(here);
            ListView list = map.findViewById(ViewIds.listView);
            // Up to 200 passes of at least 50 ms each, so about 10 s. A list that shows only its
            // header rows still counts as empty: with 1 header and a count of 1 the loop keeps
            // waiting, and with a count of 3 it stops.
            for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()); i++) {
                shadowOf(getMainLooper()).idle();
                // Robolectric records startService calls but runs no service, so the fetcher is
                // built and started here. getNextStartedService removes the intent from the queue,
                // so any other service started meanwhile is dropped.
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null && service.getComponent().getClassName().endsWith(".TransitStopsWebFetcherService")) {
                    say("It starts the service: " + service);
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                            .create().startCommand(0, 1);
                }
                // The real sleep gives background threads, such as requests to the loopback
                // server, time to finish between idles.
                Thread.sleep(50);
            }
            show(map);
            // The adapter of a ListView with headers counts the header rows in its positions, so
            // reading starts after them. A null convertView makes the adapter build a fresh row to
            // read from.
            for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                TextView name = list.getAdapter().getView(i, null, list).findViewById(ViewIds.busstoprow_name);
                say("  Stop near you: " + name.getText());
            }
        }

        /** Onboarding as a user goes through it; then its result goes back to the screen that asked for it. */
        ActivityController<? extends Activity> onboard(ActivityController<? extends Activity> caller, Intent intent) throws Exception {
            // The caller is paused and stopped first, as it would be when the onboarding screen
            // covers it.
            caller.pause().stop();
            ActivityController<? extends Activity> onboarding = open(intent);
            Activity screen = onboarding.get();
            settle(screen);
            show(screen);
            screen.findViewById(ViewIds.button_onboarding_nextdone).performClick();
            // Settling after Next lets the page change take effect before the form fields are
            // looked up.
            settle(screen);
            say("(the user fills in the form)");
            ((EditText) screen.findViewById(ViewIds.onboard_edittext_forename)).setText("Alex");
            ((EditText) screen.findViewById(ViewIds.onboard_edittext_surname)).setText("Walker");
            ((EditText) screen.findViewById(ViewIds.onboard_edittext_email)).setText("alex.walker@example.com");
            show(screen);
            // The button's label is read after the form page is shown, so it prints whatever the
            // last page calls it.
            say("(the user taps " + ((Button) screen.findViewById(ViewIds.button_onboarding_nextdone)).getText() + ")");
            screen.findViewById(ViewIds.button_onboarding_nextdone).performClick();
            // Only the first service that Done started is run, and it runs synchronously before
            // the result goes back.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                say("It starts the service: " + service);
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            say("Onboarding finished: " + screen.isFinishing());
            // Onboarding is destroyed before the caller restarts, matching the order in which the
            // system returns to a caller.
            onboarding.pause().stop().destroy();
            caller.restart();
            // receiveResult matches the intent against what the caller started for a result, which
            // recovers the request code. It then delivers the onboarding screen's result code and
            // data to onActivityResult.
            shadowOf(caller.get()).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            // The caller may finish in onActivityResult; in that case it is not resumed, the same
            // rule open applies after onCreate.
            if (!caller.get().isFinishing()) {
                caller.resume();
            }
            return caller;
        }

        /**
         * Runs the main looper until the activity starts another one or finishes, or a dialog shows: at most 30 s for the
         * launcher, which waits on background work, and 3 s for other screens.
         */
        Intent settle(Activity activity) throws InterruptedException {
            // Each step idles and then sleeps 50 ms, so 600 steps come to at least 30 s and 60
            // steps to at least 3 s.
            int steps = activity.getComponentName().equals(launcher) ? 600 : 60;
            for (int i = 0; i < steps; i++) {
                shadowOf(getMainLooper()).idle();
                // Taking the intent removes it from the queue, so each started screen is followed
                // only once.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a dialog that has not been printed yet ends the wait. A timeout returns
                // null too, so to the caller it looks the same as a screen that started nothing.
                if (activity.isFinishing() || (dialog != null && dialog != lastDialog && dialog.isShowing())) {
                    return null;
                }
                Thread.sleep(50);
            }
            return null;
        }

        /** Prints the screen: the views with an id or a text, a new dialog and a new toast. */
        void show(Activity activity) {
            say("Screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ":");
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The same test as in settle. Recording the dialog here is what lets the next settle
            // carry on past it.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                say("  Dialog:");
                if (dialog instanceof AlertDialog) {
                    say("    " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
                }
                print(dialog.getWindow().getDecorView(), "    ");
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                lastToast = toast;
                say("  Toast: " + toast);
            }
        }

        void print(View view, String indent) {
            // A view that is INVISIBLE or GONE is skipped together with everything inside it.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = "";
            // Ids produced by View.generateViewId have a zero top byte and have no resource name.
            // A lookup that still throws leaves the id blank.
            if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) { // a resource id, not a generated one
                try {
                    id = " #" + view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException e) {
                    id = "";
                }
            }
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            // A determinate bar prints its progress in place of text, for example "3 of 10".
            if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
                text = ((ProgressBar) view).getProgress() + " of " + ((ProgressBar) view).getMax();
            }
            // The && binds tighter than ||: an id counts only if it is not an action bar id, but
            // any text lists the view. An action bar title with text is still printed.
            boolean listed = !id.isEmpty() && !id.startsWith(" #action_bar") || !text.isEmpty();
            if (listed) {
                say(indent + view.getClass().getSimpleName() + id + (text.isEmpty() ? "" : " \"" + text + "\"")
                        + (view.isEnabled() ? "" : " (disabled)"));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Children go one step deeper only under a printed parent, so containers that
                    // are not printed add no indentation.
                    print(((ViewGroup) view).getChildAt(i), listed ? indent + "  " : indent);
                }
            }
        }

        static void say(String line) {
            System.out.println(line);
        }
    }
}
