/*
 * Tests NotificationsHelper on notifications built in memory under Robolectric.
 * extractGroupSenderAndMessage splits one inbox line, read together with the title, into sender,
 * group and message. buildNotificationsToSpeak chooses which inbox lines of a notification become
 * IncomingNotification objects to speak. The speak tests share the application context with
 * LastSpokenNotificationMarkHelper, whose mark for a title decides where speaking resumes, so
 * their assertions depend on the order in which marks are written.
 */
package com.wellefen.free.notifications;

import android.app.Notification;
import android.content.Context;

import com.wellefen.free.model.LastSpokenNotificationMarkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NotificationParsingTest {

    /**
     * Marks written through this context stay in place for the rest of the test method, which the
     * later assertions rely on.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationsHelper helper = new NotificationsHelper();

    @Test
    public void lineFormsGiveSenderGroupAndMessage() {
        // A line without a "name:" prefix takes the title as sender. Otherwise only the first
        // colon splits, and " @ " divides sender from group. The same "name: hi" line under the
        // app-name title gives no group, while under a chat title the title becomes the group.
        // Colons inside a duration or a time leave the whole line as the message.
        assertLine("Ann", "hi", "Ann", null, "hi");
        assertLine("WhatsApp", "Ann: hi", "Ann", null, "hi");
        assertLine("WhatsApp", "Ann @ Friends: see you: at 8", "Ann", "Friends", "see you: at 8");
        assertLine("Friends", "Ann: hi", "Ann", "Friends", "hi");
        assertLine("Friends", "Ann::)", "Ann", "Friends", ":)");
        assertLine("Ann", "Voice message (0:12)", "Ann", null, "Voice message (0:12)");
        assertLine("Ann", "meet at 10:30", "Ann", null, "meet at 10:30");
    }

    @Test
    public void linesAfterTheLastSpokenOneAreSpoken() {
        // With no mark stored for this title, only the last inbox line comes back. A mark on "one"
        // returns the lines after it in order, and a mark on the last line returns nothing.
        Notification notification = notification("Ann", "Ann: three", "one", "two", "three");

        assertEquals("[three]", messages(notification));
        new LastSpokenNotificationMarkHelper().writeLastSpokenNotification(context, "Ann", "one");
        assertEquals("[two, three]", messages(notification));
        new LastSpokenNotificationMarkHelper().writeLastSpokenNotification(context, "Ann", "three");
        assertEquals("[]", messages(notification));
    }

    @Test
    public void withoutTickerOnlyTheNewerLayoutIsRead() {
        // With no ticker, a layout that repeats the title and then a count line yields only the
        // line after them. A plain list of "name: text" lines yields nothing.
        assertEquals("[hi]", messages(notification("WhatsApp", null, "WhatsApp", "2 new messages", "Ann: hi")));
        assertEquals("[]", messages(notification("WhatsApp", null, "Ann: hi", "Bob: hello")));
    }

    @Test
    public void onlyWhatsAppNotificationsAreRead() {
        Notification notification = notification("Ann", "Ann: hi", "hi");

        // The package must be com.whatsapp; another package or null gives an empty list for the
        // same notification.
        assertEquals(0, helper.buildNotificationsToSpeak(context, "com.other", notification).size());
        assertEquals(0, helper.buildNotificationsToSpeak(context, null, notification).size());
    }

    /**
     * A null expected group requires getGroup to return null, not an empty string.
     */
    private void assertLine(String title, String line, String sender, String group, String message) {
        IncomingNotification notif = new IncomingNotification();
        helper.extractGroupSenderAndMessage(line, title, notif);
        assertEquals(sender, notif.getSender());
        if (group == null) {
            assertNull(notif.getGroup());
        } else {
            assertEquals(group, notif.getGroup());
        }
        assertEquals(message, notif.getMessage());
    }

    /**
     * Builds an InboxStyle notification on channel "chats"; a null ticker is passed straight to
     * setTicker.
     */
    private Notification notification(String title, String ticker, String... lines) {
        Notification.InboxStyle style = new Notification.InboxStyle();
        for (String line : lines) {
            style.addLine(line);
        }
        return new Notification.Builder(context, "chats").setContentTitle(title).setTicker(ticker).setStyle(style).build();
    }

    /**
     * Returns the spoken messages as List.toString, so "[]" means nothing to speak and "[two,
     * three]" shows the order returned.
     */
    private String messages(Notification notification) {
        List<String> messages = new ArrayList<String>();
        for (IncomingNotification notif : helper.buildNotificationsToSpeak(context, "com.whatsapp", notification)) {
            messages.add(notif.getMessage());
        }
        return messages.toString();
    }
}
