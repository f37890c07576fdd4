/*
 * Binds contact names to list rows, highlights the current search pattern, and tracks which
 * positions are checked in multi-select mode. Each selection change calls notifyDataSetChanged so
 * that getView repaints the rows, painting checked positions light gray and all others
 * transparent.
 */
package com.wellefen.free.whatsappcontacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellefen.free.R;
import com.wellefen.free.listutils.HighlightPatternInTextViewHelper;
import com.wellefen.free.whatsapp.WhatsAppContact;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppContactsListAdapter extends BaseAdapter {
	private HighlightPatternInTextViewHelper highlightPatternHelper;
	private Activity activity;
	private List<WhatsAppContact> listContacts;
	private String searchPattern;
	int transparentColor;
	int selectedColor;
	/**
	 * Holds list positions rather than contacts, so the positions only make sense for the list
	 * this adapter was built with.
	 */
	private ArrayList<Integer> selectedItemsIndexes=new ArrayList<Integer>();
	public WhatsAppContactsListAdapter(Activity act, List<WhatsAppContact> contactsList, String searchPattern) {
		activity = act;
		listContacts = contactsList;
		this.searchPattern = searchPattern;
		highlightPatternHelper = new HighlightPatternInTextViewHelper();
		transparentColor = activity.getResources().getColor(   
				android.R.color.transparent);
		selectedColor= activity.getResources().getColor(R.color.gray_holo_light );

	}
	@Override
	public int getCount() {
		return listContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return listContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate( R.layout.whatsapp_contact_row, null);
		}
		fillContactEntryRowItemView(position, view);
		// The color is reset first because a recycled view may still carry the selected color from
		// another position.
		view.setBackgroundColor(transparentColor);
		//In case, 1 - this list view is being recycled by Android, 2 - The item is selected, 3 - Therefore we need to assign the right color
		if (selectedItemsIndexes.contains(position)){
			view.setBackgroundColor(selectedColor);
		}        
		return view;
	}

	private void fillContactEntryRowItemView(int position, View view) {
		WhatsAppContact contact = listContacts.get(position);	
		TextView colName = (TextView)view.findViewById(R.id.contactName);
		colName.setText(contact.getName());
		// Runs after setText so the highlight applies to the text that was just set.
		highlightPatternHelper.highlightPattern(colName, searchPattern);
	}

	public void setNewSelection(int position) {        
		selectedItemsIndexes.add( position );
		notifyDataSetChanged();
	}
	/**
	 * Returns the live list rather than a copy, so later adds and removes are visible to the
	 * caller.
	 */
	public ArrayList<Integer> getCurrentCheckedPositions() {
		return selectedItemsIndexes;
	}
	//In case the user deselects the item
	public void removeSelection(int position) {
		// The cast selects remove(Object), which deletes the position value; remove(int) would
		// delete by index, so removing 5 from [2, 5] would go out of range.
		selectedItemsIndexes.remove( (Integer) position );
		notifyDataSetChanged();
	}

	public void clearSelection() {
		// Replaces the list instead of clearing it, so any list that getCurrentCheckedPositions
		// already returned keeps its old contents.
		selectedItemsIndexes = new ArrayList<Integer>();
		notifyDataSetChanged();
	}

	public int getSelectionCount() {
		return selectedItemsIndexes.size();
	}
}
