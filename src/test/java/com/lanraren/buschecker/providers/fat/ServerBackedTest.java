/*
 * Base class for tests that need the app talking to a server. One server starts before a class's
 * tests and stops after them. Before each test the remote settings are loaded from that server,
 * and the load must succeed. awaitUntil is the shared way to wait for an answer that arrives on
 * another thread and is delivered through the main looper; subclasses call it after starting any
 * request.
 */
package com.lanraren.buschecker.providers.fat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanraren.buschecker.remoteconfig.RemoteSettings;
import com.lanraren.buschecker.remoteconfig.RemoteSettingsCallback;
import com.lanraren.buschecker.remoteconfig.RemoteSettingsError;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import transitserver.TransitServer;

/** Runs the replacement server on 127.0.0.1 and loads the remote settings from it, as the app does at start-up. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {
    /**
     * A fixed port, public so a test that stops the server can start it again on the same port.
     */
    public static final int PORT = 47613;
    protected static TransitServer server;
    protected Context context;

    @BeforeClass
    public static void startServer() {
        server = TransitServer.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loadSettings() {
        // LocalBroadcastManager keeps the application of the first test that used it: start afresh, as a new process does
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Set anew before each test, so subclasses read context only once this method has run.
        context = RuntimeEnvironment.getApplication();
        final String[] outcome = new String[1];
        RemoteSettings.getInstance().initialise(context, new RemoteSettingsCallback() {
            @Override public void onSuccess() { outcome[0] = "ok"; }
            @Override public void onError(RemoteSettingsError error) { outcome[0] = error.getMessage(); }
        });
        awaitUntil(() -> outcome[0] != null);
        // On failure the assertion text is the settings error's message. It is "ok" if the
        // callback succeeded but isInitialised is still false.
        assertTrue(outcome[0], RemoteSettings.getInstance().isInitialised());
    }

    /** loopj answers on its own thread and posts to the main looper: run that looper until the answer is in. */
    public static void awaitUntil(BooleanSupplier done) {
        // Up to 300 rounds of 50 ms, about 15 seconds, checking done before each round.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a checked exception, so callers
                // need no throws clause.
                throw new AssertionError(e);
            }
        }
        // One last check after the loop, so running out of time fails here with a clear message.
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
