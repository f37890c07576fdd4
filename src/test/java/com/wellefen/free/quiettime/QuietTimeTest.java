/*
 * Tests quiet time: AlarmReceiver's handling of start and end alarms, QuietTime period checks
 * including periods across midnight, QuietScheduleHelper texts, and the defaults returned by
 * PreferencesHelper.readPreferences. The alarm test follows one START broadcast through three
 * effects: a local ACTION_QUIET_TIME_CHANGES broadcast, a SpeakerServiceForQuietTimeChange that
 * goes to the foreground and speaks, and the next alarm on AlarmManager. The expected alarm is
 * recomputed from the wall clock and the default 23:00 to 08:00 period, so the test holds at any
 * time of day.
 */
package com.wellefen.free.quiettime;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.wellefen.free.alarms.AlarmReceiver;
import com.wellefen.free.model.AlarmBusiness;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.preferences.PreferencesHelper;
import com.wellefen.free.tts.SpeakerServiceForQuietTimeChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import static com.wellefen.free.SpeechEngine.waitForSpokenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuietTimeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAlarmBroadcastsAnnouncesAndSetsTheNextOne() throws Exception {
        final List<String> received = new ArrayList<String>();
        // The receiver is registered before onReceive so the broadcast sent during it is caught.
        // LocalBroadcastManager delivers on the main thread, hence the looper idle before
        // counting.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(AlarmBusiness.ACTION_QUIET_TIME_CHANGES));

        new AlarmReceiver().onReceive(context, new Intent("com.wellefen.free.alarms.START_QUIET_TIME"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());

        // The receiver only starts the service. The test builds the service from that same intent
        // and calls startCommand to make it speak.
        Intent announce = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SpeakerServiceForQuietTimeChange.class.getName(), announce.getComponent().getClassName());
        SpeakerServiceForQuietTimeChange service = Robolectric.buildService(SpeakerServiceForQuietTimeChange.class, announce)
                .create().startCommand(0, 1).get();
        // The foreground notification's text shows the service ran in the foreground while
        // announcing.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("Announcing the quiet time change", foreground.extras.getString(Notification.EXTRA_TEXT));
        String spoken = waitForSpokenText();
        // The current time varies, so only its HH:MM shape is checked; 08:00 is the default end.
        assertTrue(spoken, spoken.matches("It is \\d\\d:\\d\\d\\. Quiet time starts now, until 08:00\\."));

        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // Each boundary is taken today and moved to tomorrow once it has passed, and the earlier
        // one is the next alarm. At 10:00 the end moves to tomorrow 08:00 and today's 23:00 start
        // wins, so the alarm is START. At 23:30 both move and tomorrow's 08:00 end wins, so the
        // alarm is END.
        DateTime now = DateTime.now(TimeZone.getDefault());
        DateTime end = new DateTime(now.getYear(), now.getMonth(), now.getDay(), 8, 0, 0, 0);
        DateTime start = new DateTime(now.getYear(), now.getMonth(), now.getDay(), 23, 0, 0, 0);
        if (end.isInThePast(TimeZone.getDefault())) {
            end = end.plusDays(1);
        }
        if (start.isInThePast(TimeZone.getDefault())) {
            start = start.plusDays(1);
        }
        assertEquals(Math.min(end.getMilliseconds(TimeZone.getDefault()), start.getMilliseconds(TimeZone.getDefault())),
                next.triggerAtTime);
        // The saved intent's action tells which boundary the alarm marks.
        assertEquals(start.lt(end) ? "com.wellefen.free.alarms.START_QUIET_TIME" : "com.wellefen.free.alarms.END_QUIET_TIME",
                shadowOf(next.operation).getSavedIntent().getAction());
    }

    @Test
    public void noAnnouncementAndNoAlarmWhenQuietTimeIsOff() {
        // With quiet time off, even an END alarm starts no service and sets no new alarm.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("quiet_time1_active", false).commit();
        new AlarmReceiver().onReceive(context, new Intent("com.wellefen.free.alarms.END_QUIET_TIME"));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void periodsAcrossMidnight() {
        // A start later than the end wraps past midnight. 23:30 and 06:59 are inside, 07:00 is
        // not, so the end minute is excluded.
        QuietTime night = new QuietTime(true, "22:00", "07:00");
        assertTrue(night.inQuietTime(new DateTime("2026-12-17 23:30:00")));
        assertTrue(night.inQuietTime(new DateTime("2026-12-17 06:59:00")));
        assertFalse(night.inQuietTime(new DateTime("2026-12-17 07:00:00")));
        assertFalse(night.inQuietTime(new DateTime("2026-12-17 12:00:00")));

        // A same-day period covers 14:00 but not 16:00. An inactive period is not quiet even
        // inside its hours.
        QuietTime day = new QuietTime(true, "13:00", "15:30");
        assertTrue(day.inQuietTime(new DateTime("2026-12-17 14:00:00")));
        assertFalse(day.inQuietTime(new DateTime("2026-12-17 16:00:00")));
        assertFalse(new QuietTime(false, "13:00", "15:30").inQuietTime(new DateTime("2026-12-17 14:00:00")));
    }

    @Test
    public void announcementAndLabelTexts() {
        PreferencesDto prefs = PreferencesHelper.readPreferences(context);
        QuietScheduleHelper helper = new QuietScheduleHelper();

        // With false the spoken text says quiet time is over; with true it announces the start up
        // to the end time.
        assertEquals("Quiet time from 23:00 to 08:00", helper.calculateQuietTimeText(prefs, context));
        assertTrue(helper.calculateQuietTimeSpokenText(prefs, context, false).matches("It is \\d\\d:\\d\\d\\. Quiet time is over\\."));
        // The change is made only on the dto and never saved, yet the text follows it, so the
        // helper reads the end time from the PreferencesDto it is given.
        prefs.setEndQuietTime("19:45");
        assertTrue(helper.calculateQuietTimeSpokenText(prefs, context, true).endsWith("until 19:45."));
    }

    @Test
    public void defaultPreferences() {
        // Values returned when nothing is stored. Other tests rely on them, such as quiet time
        // active from 23:00 to 08:00 and a digit group size of 3.
        PreferencesDto prefs = PreferencesHelper.readPreferences(context);

        assertEquals("ALL", prefs.getPeopleSpeaking());
        assertEquals("DEFAULT", prefs.getLanguage());
        assertEquals("NAME", prefs.getSenderIntroduction());
        assertEquals("ASSUME_EMOTICONS", prefs.getEmptyMessagesTreatment());
        assertEquals("SPEAK_A_CONTACT", prefs.getUnknownSenderTreatment());
        assertEquals("FULL24H", prefs.getTimeFormat());
        assertTrue(prefs.isQuietTimeActive() && prefs.isAnnounceQuietTime() && prefs.isMuteIfPhoneInSilence());
        assertEquals("23:00", prefs.getStartQuietTime());
        assertEquals("08:00", prefs.getEndQuietTime());
        assertTrue(prefs.isSpeakSender() && prefs.isSpeakMessage() && !prefs.isSpeakGroupName());
        assertEquals(8, prefs.getShakePhoneSensibilityToStopMessage());
        assertEquals(3, prefs.getNumberOfDigitsWhenSpeakingPhone());
        assertEquals(0, prefs.getExcludeWordList().size());
    }
}
