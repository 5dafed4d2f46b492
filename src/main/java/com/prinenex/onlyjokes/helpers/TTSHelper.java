/*
 * Owns one TextToSpeech engine per instance: init starts it, and the engine's callback marks it
 * ready and applies the accent and rate. The rate lives in a static field, so setSpeechRate
 * changes it for every instance, but it takes effect only on the next updateTextToSpeech.
 * initQueue and the other calls use the engine directly, so init must run first.
 */
package com.prinenex.onlyjokes.helpers;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.prinenex.onlyjokes.Variables;

import java.util.Locale;

/**
 * Reads jokes aloud with the chosen accent (Variables.sTtsLocale) and speech rate.
 */
public class TTSHelper {
    /**
     * Stays at 1.0, normal speed, until setSpeechRate reads the stored value.
     */
    private static float speechRate = 1.0f;
    private TextToSpeech textToSpeech;
    private boolean ready = false;

    public void init(Activity activity) {
        textToSpeech = new TextToSpeech(activity, status -> {
            if (status == TextToSpeech.SUCCESS) {
                ready = true;
                updateTextToSpeech();
            }
        });
    }

    /**
     * Applies the accent and speech rate; before the engine is ready, init applies them instead.
     */
    public void updateTextToSpeech() {
        if (!ready) return;
        textToSpeech.setLanguage("UK".equals(Variables.sTtsLocale) ? Locale.UK : Locale.US);
        textToSpeech.setSpeechRate(speechRate);
    }

    public static void setSpeechRate(Context context) {
        // The stored value must be a decimal string: 1.5 gives 1.5f, and a non-numeric string
        // throws NumberFormatException.
        speechRate = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("speech_rate_pref", "1.0"));
    }

    public void initQueue(Context context, String text) {
        if (Variables.sAutoVolume) {
            // A muted media volume is raised to half, so the joke can be heard.
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
            }
        }
        // QUEUE_FLUSH cuts off anything still being spoken, so a new request replaces the old one.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "joke");
    }

    public boolean isSpeaking() {
        return textToSpeech.isSpeaking();
    }

    public void stopTts() {
        textToSpeech.stop();
    }

    public void shutDown() {
        textToSpeech.shutdown();
    }
}
