/*
 * UI tests of FragmentSettings inside MainActivity. The pager is turned to its second page and the
 * fragment's preference ListView is looked up. Each test then clicks preferences as a user would,
 * answers the dialogs they open, and reads the results back through
 * PreferencesHelper.readPreferences and the preference summaries. Every helper idles the main
 * looper after an action so that posted callbacks have run before the next assertion.
 */
package com.wellefen.free.preferences;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.wellefen.free.MainActivity;
import com.wellefen.free.R;
import com.wellefen.free.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    private MainActivity activity;
    private FragmentSettings settings;
    private ListView list;

    @Before
    public void setUp() {
        // setup runs create, start and resume. The looper is idled before and after the page
        // switch so the fragment is attached when Screens.fragment looks for it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        settings = Screens.fragment(activity, FragmentSettings.class);
        // The fragment's root view is the ListView that click searches for rows.
        list = (ListView) settings.getView();
    }

    @Test
    public void preferencesShowTheirSummaryAndAreStored() {
        // A list preference's summary shows the chosen entry's label; entry 1 of time_format
        // stores "12HAM".
        assertEquals("Date and time, 24 hours", settings.findPreference("time_format").getSummary());
        choose("time_format", 1);
        assertEquals("12HAM", PreferencesHelper.readPreferences(activity).getTimeFormat());
        assertEquals("Time, 12 hours AM/PM", settings.findPreference("time_format").getSummary());

        // Entry 0 of this list stores a group size of 1; the default is 3.
        choose("speak_digits_in_groups", 0);
        assertEquals(1, PreferencesHelper.readPreferences(activity).getNumberOfDigitsWhenSpeakingPhone());
        assertEquals("One digit at a time", settings.findPreference("speak_digits_in_groups").getSummary());

        // One click flips the checkbox, so nickname use reads false afterwards.
        click("use_nickame");
        assertEquals(false, PreferencesHelper.readPreferences(activity).isUseNickname());

        click("exclude_words_list");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("lol  brb");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("lol", "brb"), PreferencesHelper.readPreferences(activity).getExcludeWordList());
        assertEquals("lol brb ", settings.findPreference("exclude_words_list").getSummary());
    }

    @Test
    public void speakContentsNeedsAtLeastOneItem() {
        // The multi-select dialog has sender, message and group at positions 0 to 2. Ticking 0 and
        // 1 clears both default choices and leaves nothing selected.
        assertEquals("Sender, Message", settings.findPreference("speak_message_contents").getSummary());
        click("speak_message_contents");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getListView().performItemClick(null, 1, 0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // An empty selection is refused with a toast, and the stored sender setting stays true.
        assertEquals("Choose at least one item to speak.", ShadowToast.getTextOfLatestToast());
        assertEquals(true, PreferencesHelper.readPreferences(activity).isSpeakSender());

        click("speak_message_contents");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking position 2 adds the group, and the summary lists the items in the order sender,
        // message, group.
        dialog.getListView().performItemClick(null, 2, 0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(true, PreferencesHelper.readPreferences(activity).isSpeakGroupName());
        assertEquals("Sender, Message, Group", settings.findPreference("speak_message_contents").getSummary());
    }

    @Test
    public void quietTimeIsChosenWithTheTimePickerAndSetsTheAlarm() {
        click("start_quiet_time1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The TimePicker is the first child of the dialog's custom frame.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setCurrentHour(22);
        picker.setCurrentMinute(5);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Stored and shown as zero-padded 24-hour HH:MM, so 22 and 5 become "22:05".
        assertEquals("22:05", PreferencesHelper.readPreferences(activity).getStartQuietTime());
        assertEquals("22:05", settings.findPreference("start_quiet_time1").getSummary());
        // Saving a start time schedules an alarm through AlarmManager.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.getNextScheduledAlarm());

        // Unticking the active switch removes the dependent preferences from the screen, so
        // findPreference returns null, and clears the scheduled alarm.
        click("quiet_time1_active");
        assertEquals(false, PreferencesHelper.readPreferences(activity).isQuietTimeActive());
        assertNull(settings.findPreference("start_quiet_time1"));
        assertNull(settings.findPreference("announce_quiet_time"));
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void voicesAndNotificationAccessOpenTheSystemSettings() {
        click("manage_voices");
        // Both preferences open system screens. The started intent's action is checked, and entry
        // 0 of the listener list opens the notification-listener settings.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        choose("allow_notifications_using_listener", 0);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Finds the row by reference identity among the adapter items, so a preference that is not
     * shown fails with AssertionError instead of being skipped.
     */
    private void click(String key) {
        Preference preference = settings.findPreference(key);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (list.getAdapter().getItem(position) == preference) {
                list.performItemClick(null, position, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("not shown: " + key);
    }

    /**
     * Opens the preference's list dialog and clicks the entry at the given position.
     */
    private void choose(String key, int entry) {
        click(key);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks a dialog button and drains the looper so the listener's effects are visible.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
