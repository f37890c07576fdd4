/*
 * Lists the stored groups, filters them by the search text, and returns the chosen group names to
 * the hosting activity in the GROUPS_NAMES extra. onResume loads the full list into
 * unfilteredListGroups. refreshGroupsList rebuilds the sorted, filtered list, a new
 * GroupsListAdapter and the empty-state text whenever the query or data change. A tap on a row
 * returns that single name. In long-press multi-choice mode the adapter tracks checked positions,
 * and the action item returns every checked name. The row delete button and the clean menu item
 * ask for confirmation before removing groups through GroupBusiness and refreshing.
 */
package com.wellefen.free.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.wellefen.free.model.Group;
import com.wellefen.free.model.GroupBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSelectFromGroups extends Fragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, GroupsListAdapter.GroupRowCustomButtonListener, AbsListView.MultiChoiceModeListener {
	/**
	 * Minimum gap in milliseconds between two delete-button presses that are acted on.
	 */
	private static final int LAPSE_AVOID_DOUBLE_CLICK = 700;
	private GroupBusiness business = new GroupBusiness();
	private ListView listViewGroups;
	private List<Group> listGroups;
	private GroupsListAdapter groupsListAdapter;	
	private String searchQuery;
	private long lastClickTime = 0;
	private TextView emptyGroups;
	/**
	 * Full list from the last onResume, used to choose between the no-groups and no-match messages
	 * when the filtered list is empty.
	 */
	private List<Group> unfilteredListGroups = new ArrayList<Group>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_select_groups, container, false);
		listViewGroups = (ListView) rootView.findViewById(R.id.listGroups);
		emptyGroups = (TextView) rootView.findViewById(R.id.groupsEmpty);		
		listViewGroups.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.add_group, menu);
		final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();	
		searchView.setOnQueryTextListener(this);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_clean_groups:
			askForCleanGroups();
			handled = true;
			break;		
		case R.id.create_contact_ok:
			// Marked handled so it is not passed to super; no action is taken.
			handled = true;
			break;		
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}	

	@Override
	public void onResume() {
		super.onResume();
		try{
			// An exception while loading or refreshing is caught, leaving the list as it was.
			unfilteredListGroups = business.findGroups();
			refreshGroupsList();
		}catch(Exception e){
			
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ArrayList<String> selectedGroups = new ArrayList<String>();
		// position indexes the adapter's filtered, sorted list, not unfilteredListGroups.
		Group selectedGroup = (Group) groupsListAdapter.getItem(position);
		selectedGroups.add(selectedGroup.getName());
		finishActivityWithResult(selectedGroups);
	}	

	@Override
	public boolean onQueryTextChange(String newText) {
		this.searchQuery = newText;
		refreshGroupsList();
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// Both submit and change store the query and refresh, so the results follow each
		// keystroke.
		this.searchQuery = query;
		refreshGroupsList();
		return true;
	}

	@Override
	public void onButtonClickListener(int position) {
		// preventing double, using threshold of 700 ms
		if (SystemClock.elapsedRealtime() - lastClickTime >= LAPSE_AVOID_DOUBLE_CLICK){ 
			lastClickTime = SystemClock.elapsedRealtime();    
			Group group = (Group) groupsListAdapter.getItem(position);
			askForDeleteGroup(group);
		}
	}

	private void refreshGroupsList() {
		// searchQuery stays null until the first query event and is passed to findGroupsMatching
		// as is.
		listGroups =business.findGroupsMatching(searchQuery, getActivity());
		// Sorted in place, so the positions that clicks and checks report refer to this ascending
		// order.
		Collections.sort(listGroups, new GroupsComparator.GroupComparatorAsc());
		if (!listGroups.isEmpty()){
			listViewGroups.setVisibility(View.VISIBLE);
			emptyGroups.setVisibility(View.GONE);			
		}else{
			//if there are no groups in the list		
			if(unfilteredListGroups.isEmpty()){
				emptyGroups.setText(R.string.groups_empty);
			}else{					
				String emptyGroupsStringFormat = getActivity().getResources().getString(R.string.no_groups_matching);				
				String emptyGroupsString = String.format(emptyGroupsStringFormat, searchQuery);
				emptyGroups.setText(emptyGroupsString);
			}
			listViewGroups.setVisibility(View.GONE);
			emptyGroups.setVisibility(View.VISIBLE);
		}
		// A fresh adapter is made on each refresh, so it starts with no checked positions.
		groupsListAdapter = new GroupsListAdapter(getActivity(),listGroups, searchQuery);
		groupsListAdapter.setCustomButtonListener(this);
		listViewGroups.setAdapter(groupsListAdapter);
		// Multi-choice mode and its listener are set again with each new adapter.
		listViewGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listViewGroups.setMultiChoiceModeListener(this);
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,long id, boolean checked) {
		//Row is checked or unchecked   
		if (checked) {
			// The adapter keeps its own position list, used for row highlighting and by
			// calculateSelectedGroupsNames; e.g. three checked rows put 3 into the
			// Add_groups_number title.
			groupsListAdapter.setNewSelection(position);            
		}else {
			groupsListAdapter.removeSelection(position);            
		}
		String groupsSelectedStringFormat = getActivity().getResources().getString(R.string.Add_groups_number);				
		String groupsSelectedString= String.format(groupsSelectedStringFormat, groupsListAdapter.getSelectionCount());
		mode.setTitle(groupsSelectedString);
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = false;
		switch(item.getItemId()) {			
		case R.id.create_multiples_group_ok: // Create multiple
			ArrayList<String> selectedGroupsNames = calculateSelectedGroupsNames();
			// Names are collected before finishing the mode, because onDestroyActionMode clears
			// the adapter's selection.
			mode.finish();
			finishActivityWithResult(selectedGroupsNames);
			handled = true;
			break;
		default:           
			break;
		}
		return handled;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.add_multiple_groups_from_whatsapp, menu);		
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		groupsListAdapter.clearSelection();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returns false because the menu is never changed here.
		return false;
	}

	private void askForCleanGroups(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.Clean_groups);
		String sure = getActivity().getResources().getString(R.string.Sure_delete_groups);
		builder.setMessage(sure);

		String yesString = getActivity().getResources().getString(R.string.yes);
		builder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {				
				GroupBusiness groupBusiness = new GroupBusiness();
				groupBusiness.deleteAllGroups();
				if(unfilteredListGroups != null){
					// Cleared as well so the refresh shows the no-groups message rather than the
					// no-match one.
					unfilteredListGroups.clear();
				}
				refreshGroupsList();
			}
		});
		String noString = getActivity().getResources().getString(R.string.no);
		builder.setNegativeButton(noString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	private void askForDeleteGroup(final Group groupToDelete){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		StringBuilder sb = new StringBuilder();
		sb.append(groupToDelete.getName());
		builder.setTitle(sb);
		String sure = getActivity().getResources().getString(R.string.Sure_delete_group);
		builder.setMessage(sure);

		String yesString = getActivity().getResources().getString(R.string.yes);
		builder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {				
				GroupBusiness groupBusiness = new GroupBusiness();
				groupBusiness.deleteGroup(groupToDelete, getActivity());
				//delete from unfiltered list
				if (unfilteredListGroups !=null && unfilteredListGroups.size() >0){
					for(int i =0;i<unfilteredListGroups.size();i++){
						String itemName = unfilteredListGroups.get(i).getName(); 
						if(groupToDelete.getName().compareTo(itemName) == 0){
							unfilteredListGroups.remove(i);
						}
					}

				}
				refreshGroupsList();
			}
		});
		String noString = getActivity().getResources().getString(R.string.no);
		builder.setNegativeButton(noString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	private ArrayList<String> calculateSelectedGroupsNames(){
		ArrayList<String> selectedGroupsNames = new ArrayList<String>();
		// Positions are in the order rows were checked, so the names come back in that order, not
		// list order.
		ArrayList<Integer> selectedPositions = groupsListAdapter.getCurrentCheckedPositions();
		for (Integer position : selectedPositions) {
			Group selectedRow = (Group)groupsListAdapter.getItem(position);
			selectedGroupsNames.add(selectedRow.getName());
		}
		return selectedGroupsNames;
	}
	
	private void finishActivityWithResult(ArrayList<String> selectedGroups) {
		Intent resultIntent = new Intent();  
		// No data URI; the names travel only as the GROUPS_NAMES string list extra.
		resultIntent.setData(null);
		// Add extras to the bundle
		resultIntent.putExtra("GROUPS_NAMES", selectedGroups);
		// Set result
		getActivity().setResult(Activity.RESULT_OK, resultIntent);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.in, R.anim.out);
	}
}
