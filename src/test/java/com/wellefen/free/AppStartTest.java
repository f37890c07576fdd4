/*
 * Robolectric tests of the launcher. They check the three tab titles, the notification-access
 * prompt and its absence when access is already given. They also check that a recreated launcher
 * still shows its ad, contacts view and alarm.
 */
package com.wellefen.free;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.wellefen.free.preferences.FragmentSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theLauncherShowsThreeTabsAndAsksForNotificationAccess() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main thread during start, so the dialog and views are in
        // place before the checks.
        ShadowLooper.idleMainLooper();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(3, actionBar.getTabCount());
        assertEquals("Contacts", actionBar.getTabAt(0).getText());
        assertEquals("Settings", actionBar.getTabAt(1).getText());
        assertEquals("About", actionBar.getTabAt(2).getText());
        TextView speakTitle = (TextView) activity.findViewById(R.id.speakIndicationTitle);
        assertTrue(speakTitle.isShown());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Allow notification access", shadowOf(prompt).getTitle().toString());
    }

    @Test
    public void noPromptWhenNotificationAccessIsGiven() {
        // Lists the app's notification listener component in the secure setting, so the start-up
        // check finds access already given.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "com.wellefen.free/.notifications.NotificationByNotificationService");
        Robolectric.buildActivity(MainActivity.class).setup();

        // A null latest dialog means no dialog was shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theTabsWorkAgainAfterTheLauncherIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // After recreation the tab fragments are restored rather than made by the adapter, so the
        // checks below confirm that onCreate hands them the adapter's parts.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();

        assertEquals(3, activity.getSupportActionBar().getTabCount());
        assertTrue(activity.findViewById(R.id.speakIndicationTitle).isShown());
        // The "Ad" text shows that the restored contacts tab received the ads logic.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // An alarm is already set because onCreate reschedules the alarms from the stored
        // preferences.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        Preference quietTime = Screens.fragment(activity, FragmentSettings.class).findPreference("quiet_time1_active");
        // Calls the restored settings fragment's change listener directly, as if the user had
        // switched quiet time 1 off; afterwards no alarm may remain scheduled.
        quietTime.getOnPreferenceChangeListener().onPreferenceChange(quietTime, false);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
