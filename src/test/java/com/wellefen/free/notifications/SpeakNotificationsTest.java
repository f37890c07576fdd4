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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.wellefen.free.SpeechEngine.waitForSpokenText;

@RunWith(RobolectricTestRunner.class)
public class SpeakNotificationsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("quiet_time1_active", false).commit();
    }

    @Test
    public void aPostedWhatsAppNotificationIsSpokenAndStored() throws Exception {
        NotificationByNotificationService service = Robolectric.setupService(NotificationByNotificationService.class);
        Notification notification = new Notification.Builder(context, "chats")
                .setContentTitle("Ann")
                .setTicker("Ann: see you at 8")
                .setStyle(new Notification.InboxStyle().addLine("see you at 8"))
                .build();
        service.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0));

        assertEquals("Ann. see you at 8", waitForSpokenText());
        List<Message> stored = new MessagesBusiness().findMessagesMatching(null, context);
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).getSender());
        assertEquals("see you at 8", stored.get(0).getMessage());
    }
}
