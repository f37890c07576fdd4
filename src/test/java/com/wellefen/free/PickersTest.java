/*
 * Drives the app's two pickers under Robolectric: the contact picker, fed by a fake contacts
 * provider, and the group picker, fed by groups stored through GroupBusiness. setUp registers
 * PhoneContacts under the contacts authority, starts MainActivity and keeps its contacts tab. A
 * test can then start a picker from the main menu and deliver its result back, or build a picker
 * directly and hand its result intent to the tab's onActivityResult. The helpers drive the list's
 * multi-choice mode through private ListView fields and build finger touches with looper time
 * between down and up. Contacts and groups stored earlier in a test stay stored, so the order of
 * inserts and picks matters.
 */
package com.wellefen.free;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellefen.free.groups.FragmentSelectFromGroups;
import com.wellefen.free.groups.SelectFromGroupsActivity;
import com.wellefen.free.model.Group;
import com.wellefen.free.model.GroupBusiness;
import com.wellefen.free.model.TalkingContact;
import com.wellefen.free.model.TalkingContactBusiness;
import com.wellefen.free.model.TalkingContactsOrderHelper;
import com.wellefen.free.whatsappcontacts.FragmentSelectFromWhatsAppContacts;
import com.wellefen.free.whatsappcontacts.SelectFromWhatsAppContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.wellefen.free.Screens.confirm;
import static com.wellefen.free.Screens.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from the state built in setUp: PhoneContacts answers contact queries, and main
 * is resumed with its contacts tab at hand.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * The phone's contacts: WhatsApp profile rows in ContactsContract.Data and the names of their
     * contacts, answering the queries as the contacts provider does.
     */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row holds contact id, MIME type, account type and phone number, in that order, and
         * query copies whole rows, so a Data query must project four columns. Rows 1, 2 and 4
         * share one MIME type and account type and row 3 differs, so a query selecting by those
         * two values sees three contacts.
         */
        static final String[][] DATA = {
                {"1", "vnd.android.cursor.item/vnd.com.whatsapp.profile", "com.whatsapp", "+34600000001"},
                {"2", "vnd.android.cursor.item/vnd.com.whatsapp.profile", "com.whatsapp", "+34600000002"},
                {"3", "vnd.android.cursor.item/phone_v2", "com.google", "+34600000003"},
                {"4", "vnd.android.cursor.item/vnd.com.whatsapp.profile", "com.whatsapp", "+34600000004"}};
        /**
         * Indexed in step with DATA, so the name for id 3 sits at index 2; the mixed first-letter
         * case lets the tests check that the picker sorts ignoring case, giving ann, Bob, Zoe.
         */
        static final String[] NAMES = {"Zoe", "ann", "Carl", "Bob"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < DATA.length; i++) {
                if (uri.equals(ContactsContract.Data.CONTENT_URI) && DATA[i][1].equals(args[0]) && DATA[i][2].equals(args[1])) {
                    cursor.addRow(DATA[i]);
                } else if (uri.equals(ContactsContract.Contacts.CONTENT_URI) && DATA[i][0].equals(args[0])) {
                    // A one-value row, so a Contacts query must project exactly one column, the
                    // name; MatrixCursor throws when a row's length differs from the projection's.
                    cursor.addRow(new Object[]{NAMES[i]});
                }
            }
            // With no match the cursor is returned empty, never null.
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it has no state to prepare.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing here: insert gives null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The contacts provider as the app finds it without the contacts permission.
     */
    public static class DeniedContacts extends PhoneContacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query throws, whatever the URI, as the platform does when READ_CONTACTS is not
            // granted.
            throw new SecurityException("Permission Denial: reading contacts");
        }
    }

    /**
     * Kept as a controller so a test can pause the activity before delivering a picker result to
     * it.
     */
    private ActivityController<MainActivity> main;
    /**
     * The contacts tab of main, whose permission and activity-result callbacks the tests call
     * directly.
     */
    private TalkingContactsFragment tab;
    /**
     * Used both to seed stored contacts and to check what a picker result saved.
     */
    private final TalkingContactBusiness business = new TalkingContactBusiness();

    @Before
    public void setUp() {
        // Registered before the activity is built, so every contacts query made during the test
        // reaches PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work queued during start-up, so the fragments are attached before fragment()
        // looks them up and throws if they are missing.
        ShadowLooper.idleMainLooper();
        tab = fragment(main.get(), TalkingContactsFragment.class);
    }

    @Test
    public void contactsPickerAsksForPermissionListsAndReturnsOne() {
        // Choosing the menu item first asks for READ_CONTACTS; the picker is started only after
        // the permission result arrives.
        shadowOf(main.get()).clickMenuItem(R.id.contact_from_whatsapp);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Hands a granted result straight to the tab with request code 33, bypassing the activity;
        // the next lines show that the tab then starts the picker.
        tab.onRequestPermissionsResult(33, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelectFromWhatsAppContactsActivity.class.getName(), pick.getComponent().getClassName());

        // Built from the intent the tab started, so the picker gets the same extras the app
        // passes.
        SelectFromWhatsAppContactsActivity picker = Robolectric.buildActivity(SelectFromWhatsAppContactsActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listWhatsappContacts);
        // Only three of the four rows carry the matching MIME type, and Carl's row is not among
        // them; the rest come back sorted ignoring case.
        assertEquals(Arrays.asList("ann", "Bob", "Zoe"), names(list));
        FragmentSelectFromWhatsAppContacts fragment = fragment(picker, FragmentSelectFromWhatsAppContacts.class);
        // A search matching nothing empties the list and shows a message that quotes the search
        // text.
        fragment.onQueryTextChange("x");
        assertEquals("No WhatsApp contact matches \"x\".", ((TextView) picker.findViewById(R.id.contactsEmpty)).getText().toString());
        // "o" matches Bob and Zoe but not ann, and the alphabetical order is kept.
        fragment.onQueryTextChange("o");
        assertEquals(Arrays.asList("Bob", "Zoe"), names(list));

        // Position 1 of the filtered list [Bob, Zoe] is Zoe, so the result carries only that name,
        // and a single tap finishes the picker.
        shadowOf(list).performItemClick(1);
        assertEquals(Arrays.asList("Zoe"), shadowOf(picker).getResultIntent().getStringArrayListExtra("CONTACTS_NAME"));
        assertTrue(picker.isFinishing());

        // Paused first so the result reaches the activity the way it would after the picker had
        // covered it.
        main.pause();
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The returned name opens the contact editor with a new contact that speaks aloud by
        // default.
        Intent edit = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        TalkingContact newContact = edit.getParcelableExtra("CONTACT_DTO");
        assertEquals("Zoe", newContact.getName());
        assertTrue(newContact.isSpeakAloud());
    }

    @Test
    public void contactsPickerThatCannotReadContactsSaysThereAreNoneAndStillSearches() {
        // Points the contacts authority at DeniedContacts for this test, so every contacts query
        // throws.
        Robolectric.setupContentProvider(DeniedContacts.class, ContactsContract.AUTHORITY);
        // Built without an intent or a permission step, so the picker meets the SecurityException
        // itself while loading.
        SelectFromWhatsAppContactsActivity picker = Robolectric.buildActivity(SelectFromWhatsAppContactsActivity.class).setup().get();
        TextView empty = (TextView) picker.findViewById(R.id.contactsEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("There are no WhatsApp contacts on this phone.", empty.getText().toString());

        // With nothing loaded, a search keeps the no-contacts message rather than switching to the
        // no-match one.
        fragment(picker, FragmentSelectFromWhatsAppContacts.class).onQueryTextChange("x");
        assertEquals("There are no WhatsApp contacts on this phone.", empty.getText().toString());
    }

    @Test
    public void severalContactsPickedAfterASearchAreSavedOnce() {
        // Started directly, because its result is handed to the tab by hand below, so no menu or
        // permission step is needed.
        SelectFromWhatsAppContactsActivity picker = Robolectric.buildActivity(SelectFromWhatsAppContactsActivity.class).setup().get();
        fragment(picker, FragmentSelectFromWhatsAppContacts.class).onQueryTextChange("o");
        // The result follows the order in which items were checked, not list order: positions 1
        // then 0 of [Bob, Zoe] give Zoe, then Bob.
        ArrayList<String> names = pickSeveral(picker, R.id.listWhatsappContacts, R.id.create_multiples_contact_ok, "CONTACTS_NAME");
        assertEquals(Arrays.asList("Zoe", "Bob"), names);

        // Bob is stored first with speaking off, so the picked result meets a contact that already
        // exists.
        TalkingContact bob = new TalkingContact();
        bob.setName("Bob");
        bob.setSpeakAloud(false);
        business.insertOrUpdate(bob, main.get());
        tab.onActivityResult(6, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        List<TalkingContact> stored = business.findContacts(TalkingContactsOrderHelper.OrderByNameAsc);
        // Two stored contacts mean Bob was not added a second time; his speak-aloud flag stays
        // false while the new Zoe gets true.
        assertEquals(2, stored.size());
        assertEquals(false, business.findByName("Bob", main.get()).isSpeakAloud());
        assertTrue(business.findByName("Zoe", main.get()).isSpeakAloud());
    }

    @Test
    public void groupsPickerListsDeletesCleansAndReturnsGroups() {
        // Stored before the picker opens, in an order the list does not keep: it shows them sorted
        // ignoring case.
        storeGroups("Work", "family", "Friends");
        shadowOf(main.get()).clickMenuItem(R.id.add_group);
        Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelectFromGroupsActivity.class.getName(), pick.getComponent().getClassName());
        SelectFromGroupsActivity picker = Robolectric.buildActivity(SelectFromGroupsActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listGroups);
        assertEquals(Arrays.asList("family", "Friends", "Work"), groupNames(list));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Child 2 is the third row, Work; a 50 ms press on its delete button acts as a tap, and
        // confirm() answers the question that follows.
        touch(list, list.getChildAt(2).findViewById(R.id.deleteGroup), Duration.ofMillis(50));
        confirm();
        assertEquals(Arrays.asList("family", "Friends"), groupNames(list));

        // After the delete, positions 1 and 0 are Friends and family, returned in the order they
        // were checked.
        ArrayList<String> chosen = pickSeveral(picker, R.id.listGroups, R.id.create_multiples_group_ok, "GROUPS_NAMES");
        assertEquals(Arrays.asList("Friends", "family"), chosen);
        // Picked groups are saved as talking contacts flagged as groups.
        tab.onActivityResult(7, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(business.findByName("Friends", main.get()).isGroup());

        // A fresh picker with no intent, used to clean out every stored group.
        SelectFromGroupsActivity again = Robolectric.buildActivity(SelectFromGroupsActivity.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.action_clean_groups);
        confirm();
        assertEquals(0, new GroupBusiness().findGroups().size());
        assertEquals("No groups yet: groups appear here once a group message has been received.",
                ((TextView) again.findViewById(R.id.groupsEmpty)).getText().toString());
    }

    @Test
    public void groupRowsAnswerAFinger() {
        // Sorted ignoring case, this gives Friends at position 0 and Work at position 1.
        storeGroups("Work", "Friends");
        SelectFromGroupsActivity picker = Robolectric.buildActivity(SelectFromGroupsActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listGroups);
        // A 1000 ms hold is longer than the long-press timeout, so it starts the list's
        // multi-choice mode with that row checked.
        touch(list, list.getChildAt(1).findViewById(R.id.groupName), Duration.ofMillis(1000));
        // ListView has no getter for its action mode, so the private field is read.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertEquals("Add 1 groups", mode.getTitle().toString());

        // A new picker, so the check state left by the long press does not carry over.
        picker = Robolectric.buildActivity(SelectFromGroupsActivity.class).setup().get();
        list = (ListView) picker.findViewById(R.id.listGroups);
        // A 50 ms press stays under the long-press timeout and acts as a tap, which returns that
        // one group at once.
        touch(list, list.getChildAt(1).findViewById(R.id.groupName), Duration.ofMillis(50));
        assertEquals(Arrays.asList("Work"), shadowOf(picker).getResultIntent().getStringArrayListExtra("GROUPS_NAMES"));
    }

    /**
     * Stores each name as a new Group, in argument order, through main's context.
     */
    private void storeGroups(String... names) {
        for (String name : names) {
            Group group = new Group();
            group.setName(name);
            new GroupBusiness().insertIfNotExist(group, main.get());
        }
    }

    /**
     * A finger on this view of a list row, lifted after the given time.
     */
    private static void touch(ListView list, View target, Duration held) {
        // The event's x and y are relative to the list, so the target's window position minus the
        // list's gives its offset inside the list, and half its size is added to aim at its
        // centre. Example: list at (0, 200) and a 48x48 button at (300, 260) give (324, 84).
        int[] listAt = new int[2];
        int[] targetAt = new int[2];
        list.getLocationInWindow(listAt);
        target.getLocationInWindow(targetAt);
        float x = targetAt[0] - listAt[0] + target.getWidth() / 2f;
        float y = targetAt[1] - listAt[1] + target.getHeight() / 2f;
        // Down and up share this down time, as events of one gesture must; the up event's time is
        // read after idling, so it reflects the hold.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for held advances the virtual clock, so the list's long-press
        // callback runs if held exceeds its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(held);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // A further 500 ms lets the click or selection work posted after the up event run before
        // the caller checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Checking item 1 first opens the action mode in a multi-choice-modal list, and checking item
     * 0 brings the count to two. The OK action is then pressed through the callback the list keeps
     * in a private field.
     */
    private ArrayList<String> pickSeveral(Activity picker, int listId, int okId, String extra) {
        ListView list = (ListView) picker.findViewById(listId);
        list.setItemChecked(1, true);
        list.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        // The title counts the checked rows, and its noun depends on which list is being driven.
        assertEquals("Add 2 " + (listId == R.id.listGroups ? "groups" : "contacts"), mode.getTitle().toString());
        // Calling the list's own callback with the OK item makes the picker put the checked names
        // into its result intent.
        ReflectionHelpers.<ActionMode.Callback>getField(list, "mMultiChoiceModeCallback")
                .onActionItemClicked(mode, mode.getMenu().findItem(okId));
        return shadowOf(picker).getResultIntent().getStringArrayListExtra(extra);
    }

    /**
     * Reads every item in the adapter, not only the rows laid out on screen, so filtered-out rows
     * are absent and off-screen rows are included.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((com.wellefen.free.whatsapp.WhatsAppContact) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Same walk as names, for adapters that hold Group items.
     */
    private static List<String> groupNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Group) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
