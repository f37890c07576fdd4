/*
 * Robolectric tests of the contacts tab inside the launcher. setUp builds the launcher, lets
 * posted work run and finds the TalkingContactsFragment. Each list test stores contacts with
 * TalkingContactBusiness before clicking the selection radio button, so the list shown afterwards
 * includes them. The row helpers bind rows through the list's own adapter, which is the expandable
 * wrapper set by the list view.
 */
package com.wellefen.free;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellefen.free.createtalkingcontact.CreateTalkingContactActivity;
import com.wellefen.free.model.AlarmBusiness;
import com.wellefen.free.model.TalkingContact;
import com.wellefen.free.model.TalkingContactBusiness;
import com.wellefen.free.model.TalkingContactsOrderHelper;
import com.wellefen.free.preferences.PreferencesHelper;
import com.wellefen.free.seechat.SeeChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TalkingContactsFragment tab;
    private final TalkingContactBusiness business = new TalkingContactBusiness();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        tab = Screens.fragment(activity, TalkingContactsFragment.class);
    }

    @Test
    public void theSpeakingModeIsStoredAndShown() {
        // Each radio button stores its mode as a preference string and changes the title at the
        // top.
        activity.findViewById(R.id.radioButtonSpeakNobody).performClick();
        assertEquals("NOBODY", PreferencesHelper.readPreferences(activity).getPeopleSpeaking());
        assertEquals("Nobody is spoken", text(R.id.speakIndicationTitle));

        activity.findViewById(R.id.radioButtonSpeakSelection).performClick();
        assertEquals("SELECTION", PreferencesHelper.readPreferences(activity).getPeopleSpeaking());
        assertFalse(activity.findViewById(R.id.speakIndicationTitle).isShown());
        // With selection mode and no stored contacts, the title hides, and the empty message shows
        // together with the hint to press plus.
        assertEquals("There are no contacts or groups to speak yet.", text(R.id.noContactsMatches));
        assertTrue(activity.findViewById(R.id.linearLayoutNoContactsClickPlus).isShown());

        // A second, newly built launcher reads the stored mode back and checks the matching
        // button.
        Activity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((android.widget.RadioButton) restarted.findViewById(R.id.radioButtonSpeakSelection)).isChecked());
    }

    @Test
    public void aContactIsListedSearchedToggledEditedAndDeleted() {
        store("Ann", "Annie", false);
        store("Bob", null, false);
        activity.findViewById(R.id.radioButtonSpeakSelection).performClick();
        assertEquals(2, list().getAdapter().getCount());

        // The search ignores case: "ANN" still finds Ann.
        tab.onQueryTextChange("ANN");
        assertEquals(1, list().getAdapter().getCount());
        TextView nickname = (TextView) row(0).findViewById(R.id.contactNickName);
        // The matched letters of the nickname Annie carry one underline span within its first four
        // characters.
        assertEquals(1, ((Spanned) nickname.getText()).getSpans(0, 4, UnderlineSpan.class).length);
        tab.onQueryTextChange("zz");
        // A query with no match shows its own message and hides the plus hint, unlike the empty
        // list.
        assertEquals("No contact matches \"zz\".", text(R.id.noContactsMatches));
        assertFalse(activity.findViewById(R.id.linearLayoutNoContactsClickPlus).isShown());
        // An empty query brings back the full list for the steps below.
        tab.onQueryTextChange("");

        View annRow = row(0);
        // The toggle is stored and changes the icon of the same row at once.
        annRow.findViewById(R.id.contactSpeakAloud).performClick();
        assertTrue(business.findByName("Ann", activity).isSpeakAloud());
        assertEquals(R.drawable.ic_volume_up_black_36dp, image(annRow, R.id.contactSpeakAloud));

        // The edit button sits in the expandable part, so the row is opened first.
        annRow.findViewById(R.id.expandable_toggle_button).performClick();
        assertTrue(annRow.findViewById(R.id.expandable).getVisibility() == View.VISIBLE);
        annRow.findViewById(R.id.contactEdit).performClick();
        Intent editIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateTalkingContactActivity.class.getName(), editIntent.getComponent().getClassName());

        // The launcher is paused while the editor runs, as it would be during a real switch of
        // screens.
        controller.pause();
        ActivityController<CreateTalkingContactActivity> editor = Robolectric.buildActivity(CreateTalkingContactActivity.class, editIntent).setup();
        assertEquals("Ann", ((TextView) editor.get().findViewById(R.id.createContactName)).getText().toString());
        ((EditText) editor.get().findViewById(R.id.createContactNickname)).setText("Nan");
        // The typed nickname survives recreation because the fragment manager restores the editor
        // fragment instead of adding a new one.
        editor.recreate();
        assertEquals("Nan", ((EditText) editor.get().findViewById(R.id.createContactNickname)).getText().toString());
        shadowOf(editor.get()).clickMenuItem(R.id.create_contact_ok);
        // The editor's result intent is handed to the launcher by hand, as the two activities are
        // built separately.
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        controller.resume();
        assertEquals("Nan", business.findByName("Ann", activity).getNickName());
        // Editing updates the stored contact rather than adding one, so there are still two.
        assertEquals(2, business.findContacts(TalkingContactsOrderHelper.OrderByNameAsc).size());

        row(0).findViewById(R.id.contactDelete).performClick();
        // The delete prompt's title joins name and nickname with " - ".
        assertEquals("Ann - Nan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Screens.confirm();
        assertNull(business.findByName("Ann", activity));
        // After confirming, the contact is gone from both the store and the list.
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void aRecycledRowShowsTheArrowOfTheRowItNowHolds() {
        store("Contact 01", null, false);
        store("Contact 02", null, false);
        activity.findViewById(R.id.radioButtonSpeakSelection).performClick();
        View row = row(0);
        // Opening row 0 turns its arrow to the up icon.
        row.findViewById(R.id.expandable_toggle_button).performClick();
        assertEquals(R.drawable.ic_arrow_drop_up_black_36dp, image(row, R.id.expandable_toggle_button));

        // The same view reused for position 1 shows that row's closed state, because open rows are
        // remembered by position and not by view.
        row = list().getAdapter().getView(1, row, list());
        assertEquals(View.GONE, row.findViewById(R.id.expandable).getVisibility());
        assertEquals(R.drawable.ic_arrow_drop_down_black_36dp, image(row, R.id.expandable_toggle_button));
        // Binding position 0 into the view again restores its open part and up arrow.
        row = list().getAdapter().getView(0, row, list());
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
        assertEquals(R.drawable.ic_arrow_drop_up_black_36dp, image(row, R.id.expandable_toggle_button));
    }

    @Test
    public void contactsAreSortedByNameOrGroupsFirst() {
        store("bob", null, false);
        store("Ann", null, false);
        TalkingContact group = store("Zoo", null, true);
        activity.findViewById(R.id.radioButtonSpeakSelection).performClick();
        // With the default order, names sort alphabetically: Ann before bob.
        assertEquals("Ann", ((TalkingContact) list().getAdapter().getItem(0)).getName());
        assertEquals("bob", ((TalkingContact) list().getAdapter().getItem(1)).getName());

        // Sorting by type puts the group Zoo first even though its name sorts last, and stores
        // option 1.
        shadowOf(activity).clickMenuItem(R.id.sort_by_type);
        assertEquals("Zoo", ((TalkingContact) list().getAdapter().getItem(0)).getName());
        assertEquals(1, new TalkingContactsOrderHelper().getStoreSortContactsOption(activity));
        assertTrue(group.isGroup());
    }

    @Test
    public void savingANameThatIsStoredUpdatesIt() {
        // Storing a second contact with an existing name replaces the stored one, so one contact
        // remains, holding the new nickname.
        store("Ann", "Annie", false);
        TalkingContact again = new TalkingContact();
        again.setName("Ann");
        again.setNickName("Nan");
        business.insertOrUpdate(again, activity);

        List<TalkingContact> contacts = business.findContacts(TalkingContactsOrderHelper.OrderByNameAsc);
        assertEquals(1, contacts.size());
        assertEquals("Nan", contacts.get(0).getNickName());
    }

    @Test
    public void theChatButtonOpensTheChatAndTheQuietLabelFollowsQuietTime() {
        activity.findViewById(R.id.seeChat).performClick();
        assertEquals(SeeChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The window runs from one hour before now to one hour after, so the current time is
        // always inside it; at 14:20 it is 13:20 to 15:20, and near midnight it spans midnight.
        SimpleDateFormat hourAndMinute = new SimpleDateFormat("HH:mm", Locale.US);
        String start = hourAndMinute.format(new Date(System.currentTimeMillis() - 3600000));
        String end = hourAndMinute.format(new Date(System.currentTimeMillis() + 3600000));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("start_quiet_time1", start).putString("end_quiet_time1", end).commit();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AlarmBusiness.ACTION_QUIET_TIME_CHANGES));
        // The local broadcast is delivered through the main looper, so it must be idled before the
        // label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Quiet time from " + start + " to " + end, text(R.id.textQuietPeriod));

        // Switching quiet time 1 off and telling the tab hides the label.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("quiet_time1_active", false).commit();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AlarmBusiness.ACTION_QUIET_TIME_CHANGES));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.findViewById(R.id.textQuietPeriod).isShown());
    }

    private TalkingContact store(String name, String nickname, boolean isGroup) {
        TalkingContact contact = new TalkingContact();
        contact.setName(name);
        contact.setNickName(nickname);
        contact.setIsGroup(isGroup);
        // Every stored contact starts with speaking off, so the toggle test begins from a known
        // state.
        contact.setSpeakAloud(false);
        business.insertOrUpdate(contact, activity);
        return contact;
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listContacts);
    }

    private View row(int position) {
        // Passes no view to reuse, so each call binds a new row for that position.
        return list().getAdapter().getView(position, null, list());
    }

    /**
     * The drawable resource that the image with this id in the row shows.
     */
    private static int image(View row, int id) {
        // Robolectric records which resource each drawable was made from, so the icon can be
        // compared by resource id.
        return shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
