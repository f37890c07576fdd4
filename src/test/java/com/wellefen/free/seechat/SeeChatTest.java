/*
 * Tests SeeChatActivity and its FragmentSeeChat over messages stored through MessagesBusiness. It
 * covers the newest-first list, search, live updates, deleting all messages, sending typed text to
 * the com.whatsapp package with an ACTION_SEND intent, speech dictation and the cap on stored
 * messages. Each test starts from two stored messages, one direct and one in a group, with the
 * time format set to "24H". Opening the activity runs its full lifecycle and idles the main looper
 * so the list is filled before any assertion.
 */
package com.wellefen.free.seechat;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellefen.free.R;
import com.wellefen.free.model.Message;
import com.wellefen.free.model.MessagesBusiness;
import com.wellefen.free.model.TalkingContactActionsBusiness;
import com.wellefen.free.notifications.IncomingNotification;
import com.wellefen.free.preferences.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import static com.wellefen.free.Screens.confirm;
import static com.wellefen.free.Screens.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeeChatTest {

    /**
     * Used both to seed messages and to check what the app stored.
     */
    private final MessagesBusiness messages = new MessagesBusiness();

    @Before
    public void setUp() {
        // With this format the group message's row shows its time only, as 10:30.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("time_format", "24H").commit();
        // The group message is the newer one, so it comes first in the list.
        store("Ann", null, "hello", "2026-12-01 09:05:00");
        store("Bob", "Friends", "party tonight", "2026-12-01 10:30:00");
    }

    @Test
    public void theChatShowsTheStoredMessagesNewestFirst() {
        SeeChatActivity chat = open();
        ListView list = (ListView) chat.findViewById(R.id.listMessages);
        assertEquals(2, list.getAdapter().getCount());

        // getView with no convertView inflates a row on its own. The second row is taken from the
        // laid-out ListView so that its children have real positions to compare.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", text(newest, R.id.sender));
        assertEquals("Friends", text(newest, R.id.group));
        assertEquals("party tonight", text(newest, R.id.message));
        assertEquals("10:30", text(newest, R.id.date));
        View oldest = list.getChildAt(1);
        assertEquals("Ann", text(oldest, R.id.sender));
        // A message without a group hides the group view as GONE, so it takes no space.
        assertEquals(View.GONE, oldest.findViewById(R.id.group).getVisibility());
        // The date must start to the right of where the sender ends, so the two sit side by side.
        assertTrue(left(oldest.findViewById(R.id.date)) > left(oldest.findViewById(R.id.sender)) + oldest.findViewById(R.id.sender).getWidth());
    }

    @Test
    public void searchLooksAtSenderGroupAndText() {
        SeeChatActivity chat = open();
        FragmentSeeChat fragment = fragment(chat, FragmentSeeChat.class);
        ListView list = (ListView) chat.findViewById(R.id.listMessages);

        // Matching ignores case and accepts part of a word, against sender, group and message
        // text; each of the three queries leaves only the group message.
        for (String query : Arrays.asList("bob", "friend", "PARTY")) {
            fragment.onQueryTextChange(query);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Bob", ((Message) list.getAdapter().getItem(0)).getSender());
        }
        // After the "PARTY" query the match is underlined: one UnderlineSpan overlaps the first
        // five characters, where "party" sits.
        TextView message = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message);
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, 5, UnderlineSpan.class).length);
        fragment.onQueryTextChange("zz");
        // When nothing matches, the empty view shows a text that quotes the query.
        assertEquals("No message matches \"zz\".", ((TextView) chat.findViewById(R.id.messagesEmpty)).getText().toString());
    }

    @Test
    public void aMessageStoredWhileOpenAppearsAndCleanDeletesAll() {
        SeeChatActivity chat = open();
        ListView list = (ListView) chat.findViewById(R.id.listMessages);
        // The message goes through the notification process with people speaking set to NOBODY. It
        // is still stored, and the open list shows it first once the looper runs.
        PreferencesHelper.writePeopleSpeaking(chat, "NOBODY");
        IncomingNotification notif = new IncomingNotification();
        notif.setSender("Carl");
        notif.setMessage("new one");
        new TalkingContactActionsBusiness().performIncomingNotificationProcess(chat, notif, PreferencesHelper.readPreferences(chat));
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Carl", ((Message) list.getAdapter().getItem(0)).getSender());

        // Deleting asks for confirmation first; afterwards no message is stored and the empty view
        // shows the no-messages text.
        shadowOf(chat).clickMenuItem(R.id.action_clean_messages);
        confirm();
        assertEquals(0, messages.countMessages());
        assertEquals("No messages received yet.", ((TextView) chat.findViewById(R.id.messagesEmpty)).getText().toString());
    }

    @Test
    public void typedTextIsSentToWhatsAppAfterTheIncognitoQuestion() {
        SeeChatActivity chat = open();
        EditText typed = (EditText) chat.findViewById(R.id.messageToSend);
        typed.setText("on my way");
        chat.findViewById(R.id.openWhatsApp).performClick();
        // The first send stops at the incognito question, and no intent starts until it is
        // confirmed.
        assertNull(shadowOf(chat).getNextStartedActivity());
        confirm();

        Intent sent = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("on my way", sent.getStringExtra(Intent.EXTRA_TEXT));
        // After a successful send the text box is cleared.
        assertEquals("", typed.getText().toString());

        // With the warning off, a send goes straight through. checkActivities(true) makes starting
        // an activity with no handler throw, which the app answers with a toast while keeping the
        // typed text.
        PreferenceManager.getDefaultSharedPreferences(chat).edit().putBoolean("warn_leaving_incognito", false).commit();
        chat = open();
        ((EditText) chat.findViewById(R.id.messageToSend)).setText("again");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chat.findViewById(R.id.openWhatsApp).performClick();
        assertEquals("The message could not be sent to WhatsApp.", ShadowToast.getTextOfLatestToast());
        assertEquals("again", ((EditText) chat.findViewById(R.id.messageToSend)).getText().toString());
    }

    @Test
    public void dictationFillsTheTextBox() {
        SeeChatActivity chat = open();
        chat.findViewById(R.id.dictateMessage).performClick();
        // The dictation button starts speech recognition for a result.
        Intent recognize = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        // Of the two results only the first fills the box.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("see you soon", "sea you soon")));
        shadowOf(chat).receiveResult(recognize, Activity.RESULT_OK, result);
        assertEquals("see you soon", ((EditText) chat.findViewById(R.id.messageToSend)).getText().toString());

        // With no handler for speech recognition, the button shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chat.findViewById(R.id.dictateMessage).performClick();
        assertEquals("Speech recognition is not supported on this phone.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atMostOneHundredMessagesAreKeptOverwritingTheOldest() {
        // 98 inserts plus the two from setUp make exactly 100, and the 09:05 "hello" message is
        // still kept. One more insert leaves the count at 100, removes that oldest message and
        // puts the new one first.
        for (int i = 0; i < 98; i++) {
            store("Sender" + i, null, "text" + i, "2026-12-02 10:00:00");
        }
        assertEquals(1, messages.findMessagesMatching("hello", RuntimeEnvironment.getApplication()).size());
        store("Last", null, "latest", "2026-12-03 10:00:00");

        assertEquals(100, messages.countMessages());
        ArrayList<Message> kept = messages.findMessagesMatching(null, RuntimeEnvironment.getApplication());
        assertEquals("Last", kept.get(0).getSender());
        assertEquals(0, messages.findMessagesMatching("hello", RuntimeEnvironment.getApplication()).size());
    }

    /**
     * isGroup is derived from whether a group name is given, and the date is parsed from its text
     * form by date4j.
     */
    private void store(String sender, String group, String text, String date) {
        Message message = new Message();
        message.setSender(sender);
        message.setGroup(group);
        message.setIsGroup(group != null);
        message.setMessage(text);
        message.setDate(new DateTime(date));
        messages.insert(message);
    }

    /**
     * Builds a new activity on each call and drains work posted during startup.
     */
    private static SeeChatActivity open() {
        SeeChatActivity chat = Robolectric.buildActivity(SeeChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    /**
     * Returns the view's x coordinate within the window, used to compare positions of children in
     * a row.
     */
    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
