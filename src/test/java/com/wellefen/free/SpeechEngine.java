package com.wellefen.free;

import android.speech.tts.TextToSpeech;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's text-to-speech engine in tests: it reports each new engine as ready and tells
 * what the app asked it to say.
 */
public final class SpeechEngine {

    private SpeechEngine() {
    }

    /**
     * Waits up to five seconds for the app to speak, and returns what it said, or null.
     */
    public static String waitForSpokenText() throws InterruptedException {
        TextToSpeech ready = null;
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts != null && tts != ready) {
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                ready = tts;
            }
            if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
                // Runs the engine's end-of-speech report, so the speaking thread ends.
                ShadowLooper.idleMainLooper();
                return shadowOf(tts).getLastSpokenText();
            }
            Thread.sleep(50);
        }
        return null;
    }
}
