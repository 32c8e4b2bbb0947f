/*
 * Reads stop board arrivals aloud with Android TextToSpeech while the speech preference is on, and
 * keeps the speaker menu icon in step with the accessibility and speech preferences. start or
 * toggleSpeech creates the engine. onInit marks it ready, picks language and rate, and notifies
 * the StopBoardRefreshListener. onBoardUpdated then speaks up to five rows. shutdown releases the
 * engine and drops the listener and context.
 */
package com.lanraren.buschecker.adverts;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.lanraren.buschecker.MyApplication;
import com.lanraren.buschecker.datamodel.v2.StopBoard;
import com.lanraren.buschecker.datamodel.v2.StopBoardRow;

import app.device.Flags;
import app.res.IdResources;

import java.util.Locale;

public class TransitSpeaker implements TextToSpeech.OnInitListener {

    private static final String TAG = "m";


    private Context context;
    private TextToSpeech tts;
    /**
     * Set only on a successful onInit; speakBoard returns without speaking until then.
     */
    private volatile boolean ready;

    private StopBoardRefreshListener listener;

    public TransitSpeaker(Context context) {
        this.context = context;
    }

    /**
     * The icon is hidden unless accessibility controls are enabled; otherwise it shows whether
     * speech is on.
     */
    public static void updateMenuIcon(MenuItem speaker) {
        if (isAccessibilityEnabled()) {
            speaker.setVisible(true);
            if (isSpeechEnabled()) {
                speaker.setIcon(IdResources.ic_volume_up_white_36dp);
            } else {
                speaker.setIcon(IdResources.ic_volume_off_white_36dp);
            }
        } else {
            speaker.setVisible(false);
        }
    }

    public static boolean isAccessibilityEnabled() {
        return MyApplication.instance.getPreferences().getBoolean("pref_key_access_show_accessibility_controls", false);
    }

    private TextToSpeech getTts() {
        return tts;
    }

    /**
     * An existing engine is reused and the listener is told it is ready at once; a new engine
     * reports later through onInit.
     */
    private void initTts() {
        if (tts == null) {
            tts = new TextToSpeech(context, this);
        } else {
            if (listener != null) {
                listener.onTtsReady();
            }
        }
    }

    public void start() {
        if (isSpeechEnabled()) {
            initTts();
        }
    }

    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        listener = null;
        context = null;
    }

    /**
     * Flips the stored preference: enabling creates or reuses the engine, while disabling stops
     * current speech but keeps the engine.
     */
    public void toggleSpeech() {
        boolean enable = !isSpeechEnabled();

        MyApplication app = MyApplication.instance;
        SharedPreferences preferences = app.getPreferences();

        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean("pref_key_access_speak_transit_times", enable);
        prefEditor.apply();

        if (enable) {
            initTts();
        } else {
            if (getTts() != null) getTts().stop();
        }
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            ready = true;
            int result = tts.setLanguage(Locale.getDefault());

            // Falls back to US English when the device locale has missing data or is unsupported.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                if (Flags.enabled) Log.e(TAG, "This Language is not supported");
                tts.setLanguage(Locale.US);
            }

            // The speed is stored as a string and defaults to "2", which gives rate 1.2; a
            // non-numeric value makes Integer.valueOf throw NumberFormatException.
            Integer speed = Integer.valueOf(MyApplication.instance.getPreferences().getString("pref_key_access_speech_speed", "2"));
            // Values of 0 or below become 1, so they get rate 0.6.
            if (speed <= 0) speed = 1;

            tts.setSpeechRate(speedToRate(speed));

            if (listener != null) {
                listener.onTtsReady();
            }
        } else {
            if (Flags.enabled) Log.e(TAG, "Initilization Failed!");

            // Clearing tts after a failure lets the next start or toggle build a fresh engine.
            tts = null;

            if (listener != null) {
                listener.onTtsFailed();
            }
        }
    }

    public void onBoardUpdated(StopBoard board) {
        if (isSpeechEnabled()) {
            speakBoard(board);
        }
    }

    public static boolean isSpeechEnabled() {
        return MyApplication.instance.getPreferences().getBoolean("pref_key_access_speak_transit_times", false);
    }

    public void setListener(StopBoardRefreshListener listener) {
        this.listener = listener;
    }

    public void speakBoard(StopBoard board) {

        if (!ready) return;
        if (board == null) return;
        if (board.rows == null) return;

        // Stops whatever is being spoken so a new board replaces the old one; QUEUE_ADD then
        // queues rows in order.
        getTts().stop();

        int count = 0;
        // Read out the first five rows
        for (StopBoardRow row : board.rows) {

            // Empty descriptions are skipped but still count toward the five: if rows 1 and 3 are
            // empty, rows 2, 4 and 5 are spoken.
            if (!TextUtils.isEmpty(row.accessibilityDescription)) {
                getTts().speak(row.accessibilityDescription, TextToSpeech.QUEUE_ADD, null);
            }

            count++;
            if (count >= 5) {
                break;
            }
        }
    }

    /**
     * Maps speed settings 0 to 4 onto rates 0.4, 0.6, 1.2, 1.8 and 2.3; any other value, such as
     * 7, gets 2.0.
     */
    private float speedToRate(int newSpeed) {
        switch (newSpeed) {
            case 0:
                return 0.4F;

            case 1:
                return 0.6F;

            case 2:
                return 1.2F;

            case 3:
                return 1.8F;

            case 4:
                return 2.3F;
        }

        // Default
        return 2.0F;
    }
}
