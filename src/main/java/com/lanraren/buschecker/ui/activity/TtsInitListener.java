/*
 * Finishes text-to-speech setup for the route display: on success it picks the device's default
 * language, falls back to US English, and records in ttsReady whether speech is usable; on failure
 * it also drops the engine reference.
 */
package com.lanraren.buschecker.ui.activity;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.device.Flags;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {

    final TransitMapActivity.RouteDisplay routeDisplay;

    TtsInitListener(TransitMapActivity.RouteDisplay routedisplay) {
        super();
        routeDisplay = routedisplay;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // ttsReady is set before a language is chosen and cleared again only when both the
            // default and US English are unavailable.
            routeDisplay.ttsReady = true;
            int result = routeDisplay.speech.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                if (Flags.enabled) {
                    Log.e(TransitMapActivity.TAG, "TTS: this Language is not supported");
                }
                result = routeDisplay.speech.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    if (Flags.enabled) {
                        Log.e(TransitMapActivity.TAG, "TTS: Fallback (US) Language is not supported");
                    }
                    routeDisplay.ttsReady = false;
                }
            }
            // A successful start ends here even when ttsReady was turned off, so the engine is
            // kept in that case.
            return;
        }
        if (Flags.enabled) {
            Log.e(TransitMapActivity.TAG, "TTS: initialization failed");
        }
        routeDisplay.ttsReady = false;
        routeDisplay.speech = null;
    }
}
