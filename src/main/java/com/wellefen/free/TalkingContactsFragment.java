/*
 * Shows the user's talking contacts and groups as a searchable, sortable, expandable list,
 * together with a speak-mode radio group (ALL, SELECTION, NOBODY) and a quiet-time banner. Each
 * refresh rereads preferences, loads contacts from the shared TalkingContactBusiness using the
 * current search query and sort order, and builds a new adapter. Editing, picking WhatsApp
 * contacts and picking groups are launched through the dispatcher helper, and their results come
 * back through onActivityResult. The quiet-time receiver is registered in onResume and
 * unregistered in onPause. The AdsLogic must be supplied through setAdsLogic before onCreateView,
 * which calls Init on it without a null check.
 */
package com.wellefen.free;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellefen.free.adds.AdsLogic;
import com.wellefen.free.model.StringHelper;
import com.wellefen.free.model.TalkingContact;
import com.wellefen.free.model.TalkingContactBusiness;
import com.wellefen.free.model.TalkingContactsOrderHelper;
import com.wellefen.free.model.ToastHelper;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.preferences.PreferencesHelper;
import com.wellefen.free.quiettime.QuietScheduleHelper;
import com.wellefen.free.widgets.AbstractSlideExpandableListAdapter;
import com.wellefen.free.widgets.ActionSlideExpandableListView;
import com.wellefen.free.widgets.ExpandableRowViewHelper;
import com.wellefen.free.widgets.SlideExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TalkingContactsFragment extends Fragment implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener,
        ActionSlideExpandableListView.OnActionClickListener, SearchView.OnQueryTextListener, RadioGroup.OnCheckedChangeListener,
        TalkingContactAdapter.TalkingContactRowCustomButtonListener, View.OnClickListener, QuietTimeChangeMessageReceiver.QuietTimeChangesListener {
    private LinearLayout layoutListContacts;
    private LinearLayout layoutNoContacts;
    private LinearLayout layoutNoContactsClickPlus;
    private ActionSlideExpandableListView listContacts;
    private TextView noContactsMatches;
    private PreferencesDto preferences;
    /**
     * Null until onCreateOptionsMenu runs; showActionBarSelectionMenu does nothing while it is
     * null.
     */
    private Menu topMenu;
    private LinearLayout layoutNoSelectionMode;
    private TextView speakIndicationTitle;
    private TextView speakIndicationInfo;
    private RadioGroup radioGroupSpeak;
    /**
     * Null until the user types in the search view; it is passed unchanged to both the business
     * query and the adapter.
     */
    private String searchQuery;
    /**
     * Built with this fragment so it can start activities whose results return to onActivityResult
     * below.
     */
    private TalkingContactsActionsDispatcherHelper dispatcherHelper = new TalkingContactsActionsDispatcherHelper(this);

    private TalkingContactBusiness business;
    private TalkingContactAdapter contactsAdapter;
    private ImageButton seeChat;
    /**
     * Only a default: onResume replaces it with the sort option stored by
     * performSortContactsAction.
     */
    private int orderContacts = TalkingContactsOrderHelper.OrderByNameAsc;
    /**
     * Must match the case in onRequestPermissionsResult, or a granted permission would never
     * launch the picker.
     */
    private static final int READ_CONTACTS_REQUESTED_PERMISSION_CODE = 33;
    private QuietTimeChangeMessageReceiver messageReceiver = new QuietTimeChangeMessageReceiver();
    private TextView textQuietPeriod;
    private AdsLogic adsLogic;

    public TalkingContactsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, the framework never calls onCreateOptionsMenu, so the add, search and sort
        // items would not appear.
        setHasOptionsMenu(true);

        business = new TalkingContactBusiness();

        // The dispatcher and this fragment share one business instance, so contacts saved through
        // either are found by later queries here.
        dispatcherHelper.setBusiness(business);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The steps run in order, and any exception ends the sequence silently. If reading
        // preferences fails, for example, the receiver is not registered and the list is not
        // refreshed.
        try {
            preferences = PreferencesHelper.readPreferences(getActivity());

            TalkingContactsOrderHelper orderHelper = new TalkingContactsOrderHelper();
            // Reloaded on each resume so the order chosen in an earlier session applies before the
            // first refresh.
            orderContacts = orderHelper.getStoreSortContactsOption(getActivity());

            registerMessageReceiver();

            refreshMainView();

            getAdsLogic().resumeAdd();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Pairs with registerMessageReceiver in onResume, so quiet-time broadcasts are only
            // handled while the fragment is in the foreground.
            unRegisterMessageReceiver();

            getAdsLogic().pauseAdd();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            getAdsLogic().destroyAdd();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.fragment_contacts_actions, menu);

        // Query changes are routed to onQueryTextChange and onQueryTextSubmit, which both refresh
        // the list.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(this);

        //set the menu to be used to show or hide menus depending on the speak all option
        topMenu = menu;

        // Add, search and sort are only useful in SELECTION mode, where the list is visible; in
        // ALL and NOBODY they are hidden.
        String peopleSpeaking = preferences.getPeopleSpeaking();

        boolean showMenu = false;
        if ("SELECTION".compareTo(peopleSpeaking) == 0) {
            showMenu = true;
        }

        // Called here again because earlier calls from refreshMainView ran while topMenu was still
        // null.
        showActionBarSelectionMenu(showMenu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // The contact editor's result goes to the dispatcher. The two pickers' chosen names become
        // contacts, and the groups picker marks them as groups. Any other code only gets the
        // transition and ad below.
        switch (reqCode) {
            case TalkingContactsActionsDispatcherHelper.CREATE_CONTACT_FROM_SCRATCH: {
                dispatcherHelper.createdContact(resultCode, data, getActivity());
                break;
            }
            case TalkingContactsActionsDispatcherHelper.SELECT_WHATSAPP_CONTACT: {
                ArrayList<String> selectedContacts = dispatcherHelper.selectedWhatsappContacts(resultCode, data);
                addSelectedContacts(selectedContacts, false);
                break;
            }
            case TalkingContactsActionsDispatcherHelper.SELECT_GROUP: {
                ArrayList<String> selectedContacts = dispatcherHelper.selectedGroups(resultCode, data);
                addSelectedContacts(selectedContacts, true);
                break;
            }
        }

        // Runs for every request code, including unmatched ones and cancelled results.
        getActivity().overridePendingTransition(R.anim.in, R.anim.out);

        showFullScreenAdd();

    }

    //Handle a menu click to add contacts or groups and to sort the list
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the four handled items; other items are passed to the superclass.
        boolean retorno = true;

        switch (item.getItemId()) {

            case R.id.contact_from_whatsapp: {
                // Reading contacts needs READ_CONTACTS, so the picker launches either now or after
                // the permission grant.
                checkPermissionsToAddWhatsAppContacts();
                break;
            }

            case R.id.add_group: {
                dispatcherHelper.selectFromGroups();
                getActivity().overridePendingTransition(R.anim.in, R.anim.out);
                break;
            }
            case R.id.sort_by_name: {
                performSortContactsAction(item, TalkingContactsOrderHelper.OrderByNameAsc);
                break;
            }
            case R.id.sort_by_type: {
                performSortContactsAction(item, TalkingContactsOrderHelper.OrderByType);
                break;
            }

            default: {
                retorno = super.onOptionsItemSelected(item);
            }
        }

        return retorno;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only one permission is requested, so only the first result is checked. If the user
            // denies it, the picker simply does not open.
            case READ_CONTACTS_REQUESTED_PERMISSION_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    launchActivityToSelectWhatsAppContacts();
                }
                return;
            }

        }
    }

    private void checkPermissionsToAddWhatsAppContacts() {
        // Below Android M, permissions are granted at install time, so the picker launches
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted

            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    READ_CONTACTS_REQUESTED_PERMISSION_CODE);
        } else {
            // Permission has already been granted
            launchActivityToSelectWhatsAppContacts();
        }
    }

    private void launchActivityToSelectWhatsAppContacts() {
        dispatcherHelper.selectFromWhatsAppContacts();
        getActivity().overridePendingTransition(R.anim.in, R.anim.out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        layoutListContacts = (LinearLayout) rootView.findViewById(R.id.linearLayoutContactsList);

        layoutNoContacts = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoContacts);

        listContacts = (ActionSlideExpandableListView) rootView.findViewById(R.id.listContacts);

        noContactsMatches = (TextView) rootView.findViewById(R.id.noContactsMatches);

        layoutNoContactsClickPlus = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoContactsClickPlus);

        layoutNoSelectionMode = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoSelectionMode);

        speakIndicationTitle = (TextView) rootView.findViewById(R.id.speakIndicationTitle);
        speakIndicationInfo = (TextView) rootView.findViewById(R.id.speakIndicationInfo);
        radioGroupSpeak = (RadioGroup) rootView.findViewById(R.id.radioGroupSpeak);


        //Make the layout clickable in onClicklistener
        seeChat = (ImageButton) rootView.findViewById(R.id.seeChat);
        textQuietPeriod = (TextView) rootView.findViewById(R.id.textQuietPeriod);

        seeChat.setOnClickListener(this);

        // Given the root view so the ads logic can work with this layout; this needs setAdsLogic
        // to have been called already.
        getAdsLogic().Init(this.getActivity(),rootView,true,true);

        return rootView;
    }

    @Override
    public void onExpand(View itemView, int position) {
        performExpandCollapseAction(itemView, true, position);
    }

    @Override
    public void onCollapse(View itemView, int position) {
        performExpandCollapseAction(itemView, false, position);
    }

    /**
     * Handles the two row buttons registered in refreshMainView through setItemActionListener. The
     * position indexes the adapter built by the latest refresh.
     */
    @Override
    public void onClick(View listView, View buttonview, int position) {
        int id = buttonview.getId();
        TalkingContact contact = (TalkingContact) contactsAdapter.getItem(position);
        switch (id) {

            case R.id.contactEdit: {
                // The same createContact call opens the editor for an existing contact; its result
                // returns as CREATE_CONTACT_FROM_SCRATCH.
                dispatcherHelper.createContact(contact);
                showFullScreenAdd();
                break;
            }

            case R.id.contactDelete: {
                deleteContact(contact);
                break;
            }

        }
    }

    @Override
    public void onClick(View buttonview) {
        int id = buttonview.getId();
        switch (id) {
            case R.id.seeChat: {
                dispatcherHelper.seeChatMessages();
                showFullScreenAdd();
                break;
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke rebuilds the adapter with the new query. Clearing the field gives an
        // empty query, which lists every contact.
        searchQuery = newText;
        refreshMainView();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchQuery = query;
        refreshMainView();
        return true;
    }

    @Override
    public void onButtonClickListener(int position, TalkingContactViewHolder viewHolder) {

        //Switch the flag
        TalkingContact contact = (TalkingContact) contactsAdapter.getItem(position);
        // Only this row's speak flag flips. It is saved, and just the button image changes, with
        // no full refresh.
        contact.setSpeakAloud(!contact.isSpeakAloud());

        //Save it in the DB
        business.insertOrUpdate(contact, getActivity());

        //Update the UI
        int imageResId = contactsAdapter.calculateSpeakResource(contact);
        ImageButton speakButton = viewHolder.getSpeakAloudImageButton();
        speakButton.setImageResource(imageResId);

        showFullScreenAdd();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedRadioButtonId) {
        // Starts as ALL, so an unknown button id writes ALL.
        String peopleSpeaking = "ALL";
        switch (checkedRadioButtonId) {
            case R.id.radioButtonSpeakEverybody: {
                peopleSpeaking = "ALL";
                break;
            }
            case R.id.radioButtonSpeakSelection: {
                peopleSpeaking = "SELECTION";
                break;
            }
            case R.id.radioButtonSpeakNobody: {
                peopleSpeaking = "NOBODY";
                break;
            }
        }
        // Saved to storage first, because refreshMainView rereads preferences from storage rather
        // than using the in-memory copy.
        PreferencesHelper.writePeopleSpeaking(getActivity(), peopleSpeaking);
        preferences.setPeopleSpeaking(peopleSpeaking);

        // The refresh calls check on the radio group again. The button is already checked then, so
        // the group does not fire this listener a second time.
        refreshMainView();
        showFullScreenAdd();
    }

    private void deleteContact(TalkingContact contactToDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is the name, or "name - nickname" when a nickname is set.
        StringBuilder title = new StringBuilder();
        title.append(contactToDelete.getName());

        String nickName = contactToDelete.getNickName();
        if (StringHelper.isNotEmpty(nickName)) {
            title.append(" - ").append(nickName);
        }
        builder.setTitle(title);

        String message;
        if (contactToDelete.isGroup()) {
            message = getActivity().getResources().getString(R.string.Sure_delete_group);
        } else {
            message = getActivity().getResources().getString(R.string.Sure_delete_contact);
        }
        builder.setMessage(message);
        // The message variable is reused for the button labels once the dialog message is set.
        message = getActivity().getResources().getString(R.string.yes);
        builder.setPositiveButton(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The list is rebuilt after deletion so the removed row disappears straight away.
                dispatcherHelper.deleteContact(contactToDelete, getActivity());
                refreshMainView();
            }
        });

        message = getActivity().getResources().getString(R.string.no);
        builder.setNegativeButton(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only closes the dialog; nothing is deleted.
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Called from refreshMainView and from onQuietTimeChange, so the banner tracks broadcast
     * changes without rebuilding the list.
     */
    public void configureQuietScheduleText(PreferencesDto prefs) {
        QuietScheduleHelper quietScheduleHelper = new QuietScheduleHelper();
        boolean inQuietPeriod = quietScheduleHelper.inQuietSchedule(prefs);
        if (!inQuietPeriod) {
            textQuietPeriod.setVisibility(View.GONE);
        } else {
            String message = quietScheduleHelper.calculateQuietTimeText(prefs, getActivity());

            textQuietPeriod.setText(message);
            textQuietPeriod.setVisibility(View.VISIBLE);
        }
    }

    private void refreshMainView() {
        // Reread on every refresh so changes saved elsewhere, such as by onCheckedChanged, are
        // picked up.
        preferences = PreferencesHelper.readPreferences(getActivity());

        //Configure the radio buttons for people speaking
        configurePeopleSpeakingRadioGroup();

        //Calculate the quiet schedule period message
        configureQuietScheduleText(preferences);

        //Load Data from the database
        List<TalkingContact> contacts = getContacts(searchQuery, orderContacts);

        //Configure the expandable list
        configureInitialMessageOrList(contacts);

        // A new adapter is built on each refresh; row clicks and expand callbacks use this latest
        // adapter for position lookups.
        contactsAdapter = new TalkingContactAdapter(getActivity(), contacts, searchQuery);
        contactsAdapter.setCustomButtonListener(this);
        listContacts.setAdapter(contactsAdapter);
        // The list returns a SlideExpandableListAdapter instead of contactsAdapter, so the
        // expand/collapse listener is attached to that adapter after setAdapter.
        SlideExpandableListAdapter adapter = listContacts.getAdapter();
        adapter.setItemExpandCollapseListener(this);
        // Registers which button ids in a row are sent to onClick(View, View, int).
        listContacts.setItemActionListener(this, R.id.contactDelete, R.id.contactEdit);
    }

    private void configurePeopleSpeakingRadioGroup() {
        String peopleSpeaking = preferences.getPeopleSpeaking();

        int buttonSelected;

        // Any value other than NOBODY or SELECTION, including an unexpected one, selects the
        // Everybody button.
        if ("NOBODY".compareTo(peopleSpeaking) == 0) {
            buttonSelected = R.id.radioButtonSpeakNobody;
        } else if ("SELECTION".compareTo(peopleSpeaking) == 0) {
            buttonSelected = R.id.radioButtonSpeakSelection;
        } else {
            buttonSelected = R.id.radioButtonSpeakEverybody;
        }

        radioGroupSpeak.check(buttonSelected);
        // The listener is attached after check, so on the first refresh the initial selection is
        // not sent to onCheckedChanged and is not written back.
        radioGroupSpeak.setOnCheckedChangeListener(this);
    }

    private void configureInitialMessageOrList(List<TalkingContact> contacts) {

        String peopleSpeaking = preferences.getPeopleSpeaking();
        // In SELECTION mode either the list or an empty state is shown, and the menu items return.
        if ("SELECTION".compareTo(peopleSpeaking) == 0) {
            layoutNoSelectionMode.setVisibility(View.GONE);
            speakIndicationTitle.setVisibility(View.GONE);
            speakIndicationInfo.setVisibility(View.GONE);

            showActionBarSelectionMenu(true);

            if (contacts.size() == 0) {

                // An empty result with a search query shows the no-match text formatted with that
                // query and hides the hint to tap plus. With no query, the general no-contacts
                // text and the hint are shown.
                if (StringHelper.isNotEmpty(searchQuery)) {

                    String noMatchesText = getActivity().getResources().getString(R.string.fragment_contacts_no_contact_matching);
                    String message = String.format(noMatchesText, searchQuery);

                    noContactsMatches.setText(message);
                    layoutNoContactsClickPlus.setVisibility(View.GONE);
                } else {
                    noContactsMatches.setText(R.string.fragment_contacts_no_contacts);
                    layoutNoContactsClickPlus.setVisibility(View.VISIBLE);
                }
                layoutListContacts.setVisibility(View.GONE);
                layoutNoContacts.setVisibility(View.VISIBLE);
            } else {
                layoutListContacts.setVisibility(View.VISIBLE);
                layoutNoContacts.setVisibility(View.GONE);
                layoutNoContactsClickPlus.setVisibility(View.GONE);
            }
        } else {
            // In ALL or NOBODY mode the list and both empty states are hidden, and only the mode
            // explanation is shown.
            layoutListContacts.setVisibility(View.GONE);
            layoutNoContacts.setVisibility(View.GONE);
            layoutNoContactsClickPlus.setVisibility(View.GONE);
            layoutNoSelectionMode.setVisibility(View.VISIBLE);

            showActionBarSelectionMenu(false);
            String textToShow;
            // ALL and NOBODY each set their own title and info text; any other value leaves the
            // text from the previous refresh.
            if ("ALL".compareTo(peopleSpeaking) == 0) {
                textToShow = getActivity().getResources().getString(R.string.Speak_mode_mode_everybody_title);
                speakIndicationTitle.setText(textToShow);
                textToShow = getActivity().getResources().getString(R.string.Speak_mode_mode_everybody_info);
                speakIndicationInfo.setText(textToShow);
            }

            if ("NOBODY".compareTo(peopleSpeaking) == 0) {
                textToShow = getActivity().getResources().getString(R.string.Speak_mode_mode_nobody_title);
                speakIndicationTitle.setText(textToShow);
                textToShow = getActivity().getResources().getString(R.string.Speak_mode_mode_nobody_info);
                speakIndicationInfo.setText(textToShow);
            }

            speakIndicationTitle.setVisibility(View.VISIBLE);
            speakIndicationInfo.setVisibility(View.VISIBLE);
        }
    }

    private void showActionBarSelectionMenu(boolean showSelectionOptions) {
        // Null before the menu exists; onCreateOptionsMenu calls this again once the menu has been
        // created.
        if (topMenu != null) {
            MenuItem addMenuItem = topMenu.findItem(R.id.action_add_new);
            addMenuItem.setVisible(showSelectionOptions);

            MenuItem searchMenuItem = topMenu.findItem(R.id.search);
            searchMenuItem.setVisible(showSelectionOptions);

            MenuItem filterMenuItem = topMenu.findItem(R.id.action_sort);
            filterMenuItem.setVisible(showSelectionOptions);

            // The sort check marks are only updated when the sort menu is visible.
            if (showSelectionOptions) {
                //check the order by name or type

                int menuResourceId = 0;

                // Sort-by-name is checked for OrderByNameAsc, sort-by-type for any other value.
                switch (orderContacts) {
                    case TalkingContactsOrderHelper.OrderByNameAsc: {
                        menuResourceId = R.id.sort_by_name;
                        break;
                    }
                    case TalkingContactsOrderHelper.OrderByType:
                    default:{
                        menuResourceId = R.id.sort_by_type;
                        break;
                    }
                }

                // The null check covers a menu that has no matching sort item.
                MenuItem itemToSelect = topMenu.findItem(menuResourceId);
                if (itemToSelect != null) {
                    itemToSelect.setChecked(true);
                }

            }
        }

    }

    private void performExpandCollapseAction(View itemView, boolean expand, int position) {
        try {
            // Expand/collapse draws the row for the contact at this position. A failing lookup or
            // cast is ignored, so the row keeps its current look.
            TalkingContact contact = (TalkingContact) contactsAdapter.getItem(position);
            if (contact != null) {
                LinearLayout expandableLayout = (LinearLayout) itemView;
                if (expandableLayout != null) {
                    ExpandableRowViewHelper expandableRowViewHelper = new ExpandableRowViewHelper();
                    expandableRowViewHelper.configureExpandableRowView(expand, contact, expandableLayout);
                }
            }
        } catch (Exception e) {

        }
    }

    private void showFullScreenAdd() {
        // Unlike the lifecycle methods, this checks for a missing AdsLogic, so action handlers
        // still work without one.
        if (getAdsLogic() != null) {
            getAdsLogic().ShowInterstitialAdd();
        }
    }

    private List<TalkingContact> getContacts(String searchQuery, int orderContacts) {
        // Filtering and ordering are both done by the business layer; the adapter receives the
        // finished list.
        return business.findContactsMatching(searchQuery, orderContacts, getActivity());
    }

    private void addSelectedContacts(ArrayList<String> selectedContacts, boolean isGroup) {
        // Null or empty selections, such as a cancelled picker, do nothing.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            // A single name opens the contact editor so the user can finish it. If no contact can
            // be built from the name, a toast is shown.
            if (selectedContacts.size() == 1) {
                TalkingContact newContact = dispatcherHelper.createContactFromName(selectedContacts.get(0), getActivity(), isGroup);

                if (newContact != null) {
                    dispatcherHelper.createContact(newContact);
                } else {
                    ToastHelper.showToast(R.string.unable_to_create_contact, getActivity());
                }
            } else {
                // Several names are saved directly, without the editor; names for which no contact
                // is returned are skipped. For three names with one null result, two contacts are
                // saved.
                for (String selectedContact : selectedContacts) {

                    TalkingContact newContact = dispatcherHelper.createContactIfDoesNotExist(selectedContact, getActivity(), isGroup);
                    if (newContact != null) {
                        // No refresh happens here; onActivityResult is delivered before onResume,
                        // and onResume's refresh shows the new rows.
                        business.insertOrUpdate(newContact, getActivity());
                    }
                }
            }
        }
    }

    private void registerMessageReceiver() {
        try {
            // The listener is set before registration so a broadcast that arrives at once still
            // reaches onQuietTimeChange.
            messageReceiver.setMessageListener(this);

            // Register to receive messages.
            // We are registering an observer (messageReceiver) to receive Intents
            // announcing quiet time changes.
            IntentFilter intentFilter = new IntentFilter("ACTION_QUIET_TIME_CHANGES");

            // LocalBroadcastManager delivers only in-process broadcasts.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, intentFilter

            );
        } catch (Exception e) {

        }
    }

    private void unRegisterMessageReceiver() {
        try {
            // Any exception from unregistering, such as for a receiver that was never registered,
            // is ignored.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
    }


    private void performSortContactsAction(MenuItem item, int order) {
        try {
            TalkingContactsOrderHelper contactsOrderHelper =
                    new TalkingContactsOrderHelper();

            // Stored so the next onResume loads the same order.
            contactsOrderHelper.storeSortContactsOption(getActivity(), order);

            // The sort items form a checkable group, so checking this item clears the other one.
            item.setChecked(true);

            orderContacts = order;

            // The refresh reloads contacts with the new order and also re-marks the sort item
            // through showActionBarSelectionMenu.
            refreshMainView();
        } catch (Exception e) {

        }
    }

    @Override
    public void onQuietTimeChange() {
        try {

            // Only the quiet-time banner is updated; the contact list and radio group are left as
            // they are.
            preferences = PreferencesHelper.readPreferences(getActivity());
            configureQuietScheduleText(preferences);
        } catch (Exception e) {

        }
    }

    /**
     * Called in onCreateView and the lifecycle methods; it returns null until setAdsLogic is
     * called.
     */
    public AdsLogic getAdsLogic() {
        return adsLogic;
    }

    /**
     * Must be called before onCreateView, which initialises the ads with the fragment's root view.
     */
    public void setAdsLogic(AdsLogic adsLogic) {
        this.adsLogic = adsLogic;
    }
}
