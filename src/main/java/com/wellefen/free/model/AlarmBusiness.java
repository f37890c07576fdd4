/*
 * Keeps one pending alarm for the next quiet-time boundary and runs the boundary's actions when it
 * fires. RescheduleAlarms cancels both the start and end alarms, then arms a single exact wake-up
 * broadcast to AlarmReceiver for whichever boundary comes sooner. PerformQuietTimeAlarmActions
 * holds a partial wake lock, broadcasts ACTION_QUIET_TIME_CHANGES locally, may start a foreground
 * service to speak an announcement, and then reschedules, so each firing arms the next alarm.
 * Exceptions in both public methods are swallowed.
 */
package com.wellefen.free.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.wellefen.free.alarms.AlarmReceiver;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.preferences.PreferencesHelper;
import com.wellefen.free.quiettime.QuietScheduleHelper;
import com.wellefen.free.tts.SpeakerServiceForQuietTimeChange;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class AlarmBusiness {

    /**
     * This local broadcast action is sent within the app every time a quiet-time alarm is handled.
     */
    public static final String ACTION_QUIET_TIME_CHANGES = "ACTION_QUIET_TIME_CHANGES";

    /**
     * The time zone is fixed when the object is created. It is used for "now", for past checks and
     * for converting to milliseconds, so all three agree.
     */
    private TimeZone timezone = TimeZone.getDefault();

    /**
     * Returns null when quiet time is inactive; otherwise it returns an alarm for the earlier of
     * the next start and the next end.
     */
    private QuietTimeAlarm calculateNextAlarmTime(Context context, PreferencesDto preferences) {

        QuietTimeAlarm nextAlarm = null;
        if (preferences.isQuietTimeActive()) {
            DateTime now = DateTime.now(timezone);

            DateTime nextStartQuietTime = calculateQuietTimeInTheFuture(now, preferences.getStartQuietTime());
            DateTime nextEndQuietTime = calculateQuietTimeInTheFuture(now, preferences.getEndQuietTime());

            nextAlarm = calculateNearestAlarmTime(nextStartQuietTime, nextEndQuietTime);
        }

        return nextAlarm;
    }

    private DateTime calculateQuietTimeInTheFuture(DateTime now, String quietTime){
        // The quiet time is an "HH:MM" string placed on today's date with zero seconds. For
        // example, at 22:30 the time "07:00" gives today 07:00, which is past, so tomorrow 07:00
        // is used.
        DateTime todayQuietTime = new DateTime(now.getYear(), now.getMonth(), now.getDay(),
                getHour(quietTime), getMinute(quietTime), 0, 0);

        if (todayQuietTime.isInThePast(timezone)){
            todayQuietTime = todayQuietTime.plusDays(1);
        }

        return todayQuietTime;
    }

    private QuietTimeAlarm calculateNearestAlarmTime(DateTime startQuietTime, DateTime endQuietTime) {

        QuietTimeAlarm nextAlarm = new QuietTimeAlarm();

        // A tie goes to the start. For example, at 08:00 with a start of 22:00 and an end of
        // 07:00, the candidates are today 22:00 and tomorrow 07:00, so a start alarm is chosen for
        // 22:00.
        if (startQuietTime.lteq(endQuietTime)){
            nextAlarm.setIsStart(true);
            nextAlarm.setAlarmTime(startQuietTime);
        }
        else{
            nextAlarm.setIsStart(false);
            nextAlarm.setAlarmTime(endQuietTime);
        }

        return nextAlarm;
    }

    private void setAlarm(Context context, QuietTimeAlarm quietTimeAlarm) {
        if (quietTimeAlarm.getAlarmTime() != null)
        {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            String intentAction;
            if (quietTimeAlarm.isStart())
            {
                intentAction = "com.wellefen.free.alarms.START_QUIET_TIME";
            }
            else
            {
                intentAction = "com.wellefen.free.alarms.END_QUIET_TIME";
            }

            Intent i = new Intent(intentAction);
            i.setClass(context, AlarmReceiver.class);
            // Both actions use request code 0 and the same receiver. The two PendingIntents differ
            // only by action, so a start alarm and an end alarm are distinct and each is replaced
            // by a new one with the same action.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

            long alarmTimeInMillis =  quietTimeAlarm.getAlarmTime().getMilliseconds(timezone);

            // On Android M and later the alarm is exact even in Doze. KitKat through L gets
            // setExact, because plain set may be deferred there. Older versions use set, which is
            // exact on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pi);
            }
        }
    }

    private void cancelAlarm(Context context) {

        String[] actions = {"com.wellefen.free.alarms.START_QUIET_TIME", "com.wellefen.free.alarms.END_QUIET_TIME"};

        for (String action: actions) {

            Intent intent = new Intent(action);
            // Must match the intent used in setAlarm for the cancel to take effect
            intent.setClass(context, AlarmReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
    }

    private int getHour(String time) {
        // No validation is done here: a value without ":" or with non-digits throws, and
        // RescheduleAlarms' catch absorbs the exception, leaving no alarm armed.
        return Integer.parseInt(time.split(":")[0]);
    }

    private int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }

    private void launchServiceToSpeakText(Context context, String textToSay) {

        Intent startIntent = new Intent(context, SpeakerServiceForQuietTimeChange.class);
        startIntent.putExtra("messageToSay",textToSay);

        // ContextCompat starts the service as a foreground service on Android O and later, and as
        // an ordinary service on earlier versions.
        ContextCompat.startForegroundService(context, startIntent);
    }

    public void RescheduleAlarms(Context context, PreferencesDto preferences)
    {
        try {

            // Both pending alarms are cleared first, so turning quiet time off leaves no stale
            // alarm.
            cancelAlarm(context);

            QuietTimeAlarm nextQuietAlarm = calculateNextAlarmTime(context, preferences);

            if (nextQuietAlarm != null) {
                setAlarm(context, nextQuietAlarm);
            }
        }catch (Exception e) {
        }
    }

    public void PerformQuietTimeAlarmActions(Context context, boolean isStart) {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the broadcast, announcement and
        // rescheduling run. The finally block releases it even if a step throws.
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PerformQuietTimeChangeActions");

        try {
            wl.acquire();

            PreferencesDto preferences = PreferencesHelper.readPreferences(context);

            Intent notifyIntent = new Intent(ACTION_QUIET_TIME_CHANGES);
            LocalBroadcastManager.getInstance(context).sendBroadcast(notifyIntent);

            // An announcement needs both the announce flag and active quiet time, plus non-empty
            // text from QuietScheduleHelper.
            if (preferences.isAnnounceQuietTime() && preferences.isQuietTimeActive()) {

                QuietScheduleHelper quietScheduleHelper = new QuietScheduleHelper();
                String textToSpeak = quietScheduleHelper.calculateQuietTimeSpokenText(preferences, context, isStart);

                if (StringHelper.isNotEmpty(textToSpeak)) {
                    launchServiceToSpeakText(context, textToSpeak);
                }
            }

            // Rescheduling happens last, using the freshly read preferences, so that the next
            // boundary alarm is armed after this one is handled.
            RescheduleAlarms(context, preferences);
        }
            catch (Exception e) {

            }
            finally {
                wl.release();
            }
    }
}
