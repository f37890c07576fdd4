/*
 * Drives NotificationByNotificationService end to end. Each notification is wrapped in a
 * StatusBarNotification from the com.whatsapp package and passed to onNotificationPosted. The test
 * then waits on the SpeechEngine helpers for the spoken text and reads back what MessagesBusiness
 * stored.
 */
package com.wellefen.free.notifications;

import android.app.Notification;
import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.wellefen.free.model.Message;
import com.wellefen.free.model.MessagesBusiness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.wellefen.free.SpeechEngine.waitForSpokenText;
import static com.wellefen.free.SpeechEngine.waitForSpokenTexts;

@RunWith(RobolectricTestRunner.class)
public class SpeakNotificationsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Quiet time is on by default from 23:00 to 08:00, so it is turned off to keep the wall
        // clock from affecting the result. commit writes the value before the service runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("quiet_time1_active", false).commit();
    }

    @Test
    public void aPostedWhatsAppNotificationIsSpokenAndStored() throws Exception {
        post(new Notification.Builder(context, "chats")
                .setContentTitle("Ann")
                .setTicker("Ann: see you at 8")
                .setStyle(new Notification.InboxStyle().addLine("see you at 8")));

        // The spoken form joins sender and message as "sender. message", while the stored Message
        // keeps them in separate fields.
        assertEquals("Ann. see you at 8", waitForSpokenText());
        List<Message> stored = new MessagesBusiness().findMessagesMatching(null, context);
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).getSender());
        assertEquals("see you at 8", stored.get(0).getMessage());
    }

    /**
     * Installs the SpeechEngine.EveryEngine shadow for this test, which collects utterances across
     * two posts.
     */
    @Test
    @Config(shadows = com.wellefen.free.SpeechEngine.EveryEngine.class)
    public void eachNewLineOfANotificationIsSpokenOnce() throws Exception {
        post(new Notification.Builder(context, "chats").setContentTitle("Friends").setTicker("Bob: Pizza tonight?")
                .setStyle(new Notification.InboxStyle().addLine("Bob: Pizza tonight?")));
        assertEquals(Arrays.asList("Bob. Pizza tonight?"), waitForSpokenTexts(1));

        // The second post repeats the first line and adds two more. The expected list holds three
        // texts, not four, and only three messages are stored, so the line already spoken is
        // neither spoken nor stored again.
        post(new Notification.Builder(context, "chats").setContentTitle("Friends").setTicker("Bob: Bringing drinks")
                .setStyle(new Notification.InboxStyle().addLine("Bob: Pizza tonight?")
                        .addLine("Ana: See you at nine").addLine("Bob: Bringing drinks")));
        assertEquals(Arrays.asList("Bob. Pizza tonight?", "Ana. See you at nine", "Bob. Bringing drinks"),
                waitForSpokenTexts(3));
        assertEquals(3, new MessagesBusiness().countMessages());
    }

    private void post(Notification.Builder notification) {
        // Each post gets a fresh service instance, so the record of lines already spoken has to
        // live outside the instance.
        NotificationByNotificationService service = Robolectric.setupService(NotificationByNotificationService.class);
        // Arguments: package, op package, id 1, no tag, uid 0, pid 0, the notification, the
        // current user, no override group key, post time 0.
        service.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0,
                notification.build(), Process.myUserHandle(), null, 0));
    }
}
