package com.wellefen.free;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /**
     * Keeps every engine the app creates, for tests where several are in use at once.
     */
    @Implements(TextToSpeech.class)
    public static class EveryEngine extends ShadowTextToSpeech {
        static final List<TextToSpeech> CREATED = new CopyOnWriteArrayList<TextToSpeech>();

        @Implementation
        @Override
        protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
                String packageName, boolean useFallback) {
            super.__constructor__(context, listener, engine, packageName, useFallback);
            CREATED.add(getLastTextToSpeechInstance());
        }
    }

    /**
     * With EveryEngine as the engine's shadow: makes each engine ready, waits up to five seconds
     * for the app to say count texts, and returns all that it said, engine by engine.
     */
    public static List<String> waitForSpokenTexts(int count) throws InterruptedException {
        List<TextToSpeech> ready = new ArrayList<TextToSpeech>();
        List<String> said = new ArrayList<String>();
        for (int i = 0; i < 100 && said.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            said.clear();
            for (TextToSpeech tts : EveryEngine.CREATED) {
                if (!ready.contains(tts)) {
                    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                    ready.add(tts);
                }
                said.addAll(shadowOf(tts).getSpokenTextList());
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return said;
    }
}
