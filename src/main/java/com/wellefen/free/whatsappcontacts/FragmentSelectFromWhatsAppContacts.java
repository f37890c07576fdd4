/*
 * Shows the loaded contacts in a searchable list and returns the chosen names to the hosting
 * activity. onResume loads the full list, and each change to the search text reruns
 * refreshContactsList. That method filters and sorts the contacts, swaps in a new adapter and
 * switches between the list and an empty message. A single tap returns one name, while a long
 * press starts multi-select, where the adapter tracks the checked positions and the action-bar
 * button returns all of them. Both paths end in finishActivityWithResult, which puts the names
 * under the CONTACTS_NAME extra with RESULT_OK and finishes the activity.
 */
package com.wellefen.free.whatsappcontacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellefen.free.R;
import com.wellefen.free.whatsapp.WhatsAppContact;
import com.wellefen.free.whatsapp.WhatsAppContactsComparator;
import com.wellefen.free.whatsapp.WhatsAppContactsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSelectFromWhatsAppContacts extends Fragment implements AdapterView.OnItemClickListener,SearchView.OnQueryTextListener, AbsListView.MultiChoiceModeListener  {
	private WhatsAppContactsHelper contactsHelper=new WhatsAppContactsHelper();

	private ListView listViewContacts;
	private String searchQuery;
	private TextView emptyNoEntries;
	/**
	 * Only unfilteredListContacts starts initialised; listContacts stays null until the first
	 * refresh and then holds the filtered, sorted list that the adapter shows.
	 */
	private List<WhatsAppContact> listContacts,unfilteredListContacts = new ArrayList<WhatsAppContact>();
	private WhatsAppContactsListAdapter contactsListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked, so the search view would not get
		// its query listener.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_select_from_whatsapp_contacts, container, false);
		listViewContacts = (ListView) rootView.findViewById(R.id.listWhatsappContacts);
		emptyNoEntries   = (TextView) rootView.findViewById(R.id.contactsEmpty);
		listViewContacts.setOnItemClickListener(this);
		return rootView;
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.add_contact_from_whatsapp, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)  .getActionView();
		searchView.setOnQueryTextListener(this);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.create_contact_ok: 
			// The OK item is consumed here with no further action; results are sent only from item
			// clicks and the action mode.
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Contacts are queried again on every resume. If loading throws, for example without
			// the contacts permission, the previous list (empty at first) is shown again.
			unfilteredListContacts = contactsHelper.selectAll(getActivity());
			refreshContactsList();
		} catch (Exception e) {
			refreshContactsList();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WhatsAppContact selectedRow=(WhatsAppContact)contactsListAdapter.getItem(position);	
		ArrayList<String> selectedContactsNames= new ArrayList<String>();
		selectedContactsNames.add(selectedRow.getName());
		finishActivityWithResult(selectedContactsNames);	
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		searchQuery = newText;
		refreshContactsList();
		return true;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		searchQuery = query;
		refreshContactsList();
		return true;
	}

	private void refreshContactsList() {
		// Filtering uses the latest query, which stays null until the search view reports text.
		listContacts = contactsHelper.selectContactsMatching(searchQuery,getActivity(),unfilteredListContacts);

		// Sorts in place; with no query this is the unfiltered list itself, so that list gets
		// sorted too.
		Collections.sort(listContacts, new WhatsAppContactsComparator.ContactComparatorAsc());
		if (! listContacts.isEmpty()) {
			listViewContacts.setVisibility(View.VISIBLE);
			emptyNoEntries.setVisibility(View.GONE);
		} else {
			// An empty full list means nothing was loaded, so the generic empty text is shown.
			// Otherwise the filter excluded every contact, and String.format puts the query into
			// the message.
			if (unfilteredListContacts.isEmpty()){
				emptyNoEntries.setText(R.string.whatsapp_contacts_empty);
			}else{
				String contactsEmptyBase = getActivity().getResources().getString(R.string.no_whatsapp_contacts_matching);
				String contactsEmptyMessage = String.format(contactsEmptyBase, searchQuery);
				emptyNoEntries.setText(contactsEmptyMessage);

			}		
			listViewContacts.setVisibility(View.GONE);
			emptyNoEntries.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on each refresh so that it highlights the current query; its
		// selection set starts empty.
		contactsListAdapter = new WhatsAppContactsListAdapter(getActivity(), listContacts,searchQuery);
		listViewContacts.setAdapter(contactsListAdapter);
		// Modal multi-choice lets a long press start the action mode handled by the callbacks
		// below.
		listViewContacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listViewContacts.setMultiChoiceModeListener(this);
	}


	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		if (checked) {
			contactsListAdapter.setNewSelection( position );            
		}
		else {        	
			contactsListAdapter.removeSelection(position);
		}
		// The action-mode title shows the running count: for example, checking two rows and then
		// unchecking one formats the count as 1.
		String addContactsBase = getActivity().getResources().getString(R.string.Add_contacts_number);
		String addContactsMessage = String.format(addContactsBase, contactsListAdapter.getSelectionCount());
		mode.setTitle(addContactsMessage );
	}
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {

		case R.id.create_multiples_contact_ok:
			// Names are gathered before mode.finish(), because finishing calls
			// onDestroyActionMode, which clears the adapter's selection.
			ArrayList<String> selectedContactsNames= calculateSelectedContactsNames();
			mode.finish();	   
			finishActivityWithResult(selectedContactsNames);
			return true;

		default:
			return false;
		}
	}


	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.add_multiple_contacts_from_whatsapp, menu);
		return true;
	}


	@Override
	public void onDestroyActionMode(ActionMode mode) {
		contactsListAdapter.clearSelection();
	}
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework that the menu was not changed.
		return false;
	}



	private ArrayList<String> calculateSelectedContactsNames() {
		ArrayList<String> selectedContactsNames= new ArrayList<String>();
		ArrayList<Integer> selectedPositions= contactsListAdapter.getCurrentCheckedPositions();
		for (Integer selectedPosition : selectedPositions) {
			WhatsAppContact selectedRow=(WhatsAppContact)contactsListAdapter.getItem(selectedPosition);	
			selectedContactsNames.add(selectedRow.getName());
		}
		return selectedContactsNames;
	}

	private void finishActivityWithResult(ArrayList<String> selectedContactsNames) {
		Intent result = new Intent();
		result.setData(null);
		result.putExtra("CONTACTS_NAME",selectedContactsNames);
		getActivity().setResult(Activity.RESULT_OK, result);
		getActivity().finish();	   
		// Applies the custom exit animation right after finish.
		getActivity().overridePendingTransition(R.anim.in, R.anim.out);
	}
}
