/*
 * Checks what the app says for an incoming notification under various preferences and stored
 * contacts. Each test edits the default shared preferences or stores TalkingContacts, then calls
 * spoken, which passes a notification to TalkingContactActionsBusiness with freshly read
 * preferences and returns the sentence said. spoken returns null when no new speech engine was
 * created. Preferences and stored contacts persist from one call to the next within a test, so
 * later assertions depend on the earlier steps.
 */
package com.wellefen.free.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.wellefen.free.notifications.IncomingNotification;
import com.wellefen.free.preferences.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.wellefen.free.SpeechEngine.waitForSpokenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SpeakingRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences settings;

    @Before
    public void setUp() {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Turning off the first quiet time keeps a run at any hour from being silenced, and
        // English fixes the language of the expected sentences.
        settings.edit().putBoolean("quiet_time1_active", false).putString("language", "ENGLISH").commit();
    }

    @Test
    public void speakingModeDecidesWhoIsSpoken() throws Exception {
        PreferencesHelper.writePeopleSpeaking(context, "NOBODY");
        assertNull(spoken("Ann", null, "hi"));
        // With NOBODY nothing is spoken, yet the message is still counted as stored.
        assertEquals(1, new MessagesBusiness().countMessages());

        PreferencesHelper.writePeopleSpeaking(context, "SELECTION");
        assertNull(spoken("Ann", null, "hi"));
        // In SELECTION mode, only stored contacts with speak-aloud on are spoken.
        store("Ann", true);
        assertEquals("Ann. hi", spoken("Ann", null, "hi"));

        assertNull(spoken("Bob", "Friends", "hello"));
        // A group stored with speaking on lets its members be spoken, but a sender stored with
        // speaking off overrides the group.
        store("Friends", true);
        assertEquals("Bob. hello", spoken("Bob", "Friends", "hello"));
        store("Bob", false);
        assertNull(spoken("Bob", "Friends", "hello"));
    }

    @Test
    public void quietTimeAndSilentPhoneKeepMessagesUnspoken() throws Exception {
        SimpleDateFormat hourAndMinute = new SimpleDateFormat("HH:mm", Locale.US);
        long now = System.currentTimeMillis();
        // The window runs from an hour before now to an hour after, formatted as HH:mm; for
        // example, at 14:20 it runs from 13:20 to 15:20.
        settings.edit().putBoolean("quiet_time1_active", true)
                .putString("start_quiet_time1", hourAndMinute.format(new Date(now - 3600000)))
                .putString("end_quiet_time1", hourAndMinute.format(new Date(now + 3600000))).commit();
        assertNull(spoken("Ann", null, "hi"));

        settings.edit().putBoolean("quiet_time1_active", false).commit();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertNull(spoken("Ann", null, "hi"));
        settings.edit().putBoolean("keep_privacy_silence", false).commit();
        assertEquals("Ann. hi", spoken("Ann", null, "hi"));
    }

    @Test
    public void theSentenceUsesNicknamesAndTheChosenContents() throws Exception {
        TalkingContact ann = new TalkingContact();
        ann.setName("Ann");
        ann.setNickName("Annie");
        new TalkingContactBusiness().insertOrUpdate(ann, context);
        settings.edit().putString("speak_sender_intro", "CONTACT_SAYS").commit();
        // speak_sender_intro picks the form of the sentence, and the stored nickname replaces the
        // name.
        assertEquals("Annie says: hi", spoken("Ann", null, "hi"));

        settings.edit().putString("speak_sender_intro", "MESSAGE_FROM_CONTACT").putBoolean("use_nickame", false)
                .putStringSet("speak_message_contents", new java.util.HashSet<String>(java.util.Arrays.asList(
                        "speak-sender-checked", "speak-message-checked", "speak-group-checked"))).commit();
        // With nicknames off and the group among the chosen contents, the sentence carries sender,
        // message and group.
        assertEquals("Message from Ann: hi in group Friends", spoken("Ann", "Friends", "hi"));
    }

    @Test
    public void emoticonsNumbersAndExcludedWords() throws Exception {
        // A message made only of emoji is spoken as a fixed phrase; DO_NOT_SAY silences such
        // messages instead.
        assertEquals("Ann. sent emoticons", spoken("Ann", null, "\uD83D\uDE00\uD83D\uDE00"));
        settings.edit().putString("speak_empty_messages", "DO_NOT_SAY").commit();
        assertNull(spoken("Ann", null, "\uD83D\uDE00"));

        // A phone number with no stored contact is spoken as a generic phrase, and DO_NOT_SPEAK
        // silences it.
        assertEquals("a contact. hi", spoken("+34 612 34 56 78", null, "hi"));
        settings.edit().putString("unkown_sender_messages", "DO_NOT_SPEAK").commit();
        assertNull(spoken("+34 612 34 56 78", null, "hi"));

        settings.edit().putString("exclude_words_list", "secret  party").commit();
        // Matching ignores case, so "party" in the list silences a message containing "PARTY".
        assertNull(spoken("Ann", null, "the PARTY is on"));
        assertEquals("Ann. see you", spoken("Ann", null, "see you"));
    }

    @Test
    public void anUnknownNumberIsSpokenInTheChosenDigitGroups() throws Exception {
        settings.edit().putString("unkown_sender_messages", "SPEAK_NUMBER").putString("speak_sender_intro", "MESSAGE_FROM_CONTACT")
                .putString("speak_digits_in_groups", "1").commit();
        // The country code is dropped, and the nine remaining digits 612345678 are read in groups
        // of the chosen size: 1 gives single digits, and 3 gives 612 345 678.
        assertEquals("Message from 6 1 2 3 4 5 6 7 8: hi", spoken("+34 612 34 56 78", null, "hi"));
        settings.edit().putString("speak_digits_in_groups", "3").commit();
        assertEquals("Message from 612 345 678: hi", spoken("+34 612 34 56 78", null, "hi"));
    }

    @Test
    public void abbreviationsAndMediaLengthsAreReadOut() throws Exception {
        assertEquals("Ann. call me as soon as possible", spoken("Ann", null, "call me ASAP"));
        // "(1:05)" is read as 1 minutes and 5 seconds, and ASAP is expanded while
        // translate_abbreviations is left at its default.
        assertEquals("Ann. Voice message 1 minutes and 5 seconds", spoken("Ann", null, "Voice message (1:05)"));

        settings.edit().putBoolean("translate_abbreviations", false).commit();
        assertEquals("Ann. call me ASAP", spoken("Ann", null, "call me ASAP"));
        // Each bracketed length is converted, "(0:12)" without a minutes part; with abbreviations
        // off, ASAP stays as typed.
        assertEquals("Ann. Video 12 seconds and 1 minutes and 30 seconds", spoken("Ann", null, "Video (0:12) and (1:30)"));
    }

    /**
     * Stores or updates the contact with this name, setting its speak-aloud flag.
     */
    private void store(String name, boolean speakAloud) {
        TalkingContact contact = new TalkingContact();
        contact.setName(name);
        contact.setSpeakAloud(speakAloud);
        new TalkingContactBusiness().insertOrUpdate(contact, context);
    }

    /**
     * Hands a notification line to the app, and returns what it said, or null when it said nothing.
     */
    private String spoken(String sender, String group, String message) throws InterruptedException {
        IncomingNotification notif = new IncomingNotification();
        notif.setSender(sender);
        notif.setGroup(group);
        notif.setMessage(message);
        // Remembers the last engine, so only a new one made during this call counts as speech;
        // otherwise the call returns null without waiting.
        TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
        new TalkingContactActionsBusiness().performIncomingNotificationProcess(context, notif,
                PreferencesHelper.readPreferences(context));
        return ShadowTextToSpeech.getLastTextToSpeechInstance() == before ? null : waitForSpokenText();
    }
}
