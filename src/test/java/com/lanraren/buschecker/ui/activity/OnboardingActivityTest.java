/*
 * Checks the onboarding form and the registration it hands to RegistrationService. The first test
 * fills the form, sees Next/Done enabled only once the email is complete, finishes with RESULT_OK
 * and then runs the recorded service start itself, waiting until registration is recorded; a
 * second start with another email must change nothing. The second test skips a tour opened from
 * the menu and checks that no service starts and the reminder is switched off.
 */
package com.lanraren.buschecker.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.helpers.ProductRegistration;
import com.lanraren.buschecker.providers.fat.ServerBackedTest;
import com.lanraren.buschecker.service.RegistrationService;

import app.res.ViewIds;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Onboarding's form and the one registration it sends through RegistrationService. */
public class OnboardingActivityTest extends ServerBackedTest {
    @Test
    public void aCompleteFormRegistersOnceWithTheServer() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        Button nextDone = onboarding.findViewById(ViewIds.button_onboarding_nextdone);
        // The first press moves past the opening page; idling lets the form's fields appear before
        // they are filled.
        nextDone.performClick();
        shadowOf(getMainLooper()).idle();
        ((EditText) onboarding.findViewById(ViewIds.onboard_edittext_forename)).setText("Alex");
        ((EditText) onboarding.findViewById(ViewIds.onboard_edittext_surname)).setText("Walker");
        ((EditText) onboarding.findViewById(ViewIds.onboard_edittext_email)).setText("alex.walker@");
        // An email with nothing after the @ keeps Next/Done disabled; the full address enables it.
        assertFalse(nextDone.isEnabled());
        ((EditText) onboarding.findViewById(ViewIds.onboard_edittext_email)).setText("alex.walker@example.com");
        assertTrue(nextDone.isEnabled());
        // The news switch, turned off last, is what the registration gets.
        ((CompoundButton) onboarding.findViewById(ViewIds.onboarding_email_updates_toggle)).setChecked(false);
        // This press submits: the activity sets RESULT_OK and starts the service, and Robolectric
        // only records that start.
        nextDone.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());

        Intent start = shadowOf(onboarding).getNextStartedService();
        // A default of true makes the check meaningful: the switch turned off must reach the
        // intent as false, not merely be absent.
        assertFalse(start.getBooleanExtra("user_optin", true));
        // The recorded start is run by hand with start id 1, and its outcome is polled for rather
        // than assumed at once.
        Robolectric.buildService(RegistrationService.class, start).create().startCommand(0, 1);
        awaitUntil(ProductRegistration::isRegistered);
        SharedPreferences prefs = MyApplication.appConfig.getPreferences();
        assertTrue(prefs.getBoolean("HasRegisteredProductOK", false));
        assertEquals("alex.walker@example.com", prefs.getString("user_email", null));

        // Registered: a later start neither stores nor sends anything.
        Robolectric.buildService(RegistrationService.class, new Intent(start).putExtra("user_email", "other@example.com"))
                .create().startCommand(0, 2);
        assertEquals("alex.walker@example.com", prefs.getString("user_email", null));
    }

    @Test
    public void skippingTheTourFromTheMenuHidesItsReminder() {
        // The launched_from_menu flag is set, and the skip behaviour checked below is the one for
        // a tour opened from the menu.
        Intent fromMenu = new Intent().putExtra("launched_from_menu", true);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, fromMenu).setup().get();
        onboarding.findViewById(ViewIds.button_onboarding_skip).performClick();
        assertTrue(onboarding.isFinishing());
        // Skipping sends no registration.
        assertNull(shadowOf(onboarding).getNextStartedService());
        assertTrue(MyApplication.appConfig.getPreferences().getBoolean("never_show_onboarding_reminder", false));
    }
}
