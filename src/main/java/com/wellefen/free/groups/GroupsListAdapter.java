/*
 * Adapts a list of groups to rows showing the name, with search matches highlighted, and a delete
 * button. Each delete press is forwarded with its row position to a GroupRowCustomButtonListener.
 * The adapter also keeps the positions its owner marks as selected and paints those rows in a
 * highlight color while the rest stay transparent. Every change to the selection calls
 * notifyDataSetChanged so visible rows repaint.
 */
package com.wellefen.free.groups;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellefen.free.R;
import com.wellefen.free.listutils.HighlightPatternInTextViewHelper;
import com.wellefen.free.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupsListAdapter extends BaseAdapter{
	private Activity activity;
	private GroupRowCustomButtonListener customListener;
	private List<Group> listGroups;
	private String searchPattern;
	private HighlightPatternInTextViewHelper highlightPatternHelper;
	int selectedColor;
	int transparentColor;
	//stores a list of position selected
	private ArrayList<Integer> selectedItemsIndexes  = new ArrayList<Integer>(); 


	public GroupsListAdapter(Activity act, List<Group> groupsList, String pattern) {
		activity = act;		
		listGroups = groupsList;
		searchPattern = pattern;
		highlightPatternHelper = new HighlightPatternInTextViewHelper();
		transparentColor = activity.getResources().getColor(android.R.color.transparent);
		selectedColor = activity.getResources().getColor(R.color.gray_holo_light);
	}

	@Override
	public int getCount() {
		return listGroups.size();
	}

	@Override
	public Object getItem(int position) {	
		return listGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so callers look items up by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {    	
		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.group_row, null);    		            
		}        
		this.fillGroupEntryRowItemView(position,rowView);
		// Reset to transparent first, because a recycled view may still carry a previous row's
		// selected color.
		rowView.setBackgroundColor(transparentColor);
		if (selectedItemsIndexes.contains(position)) {
			rowView.setBackgroundColor(selectedColor);       }            
		return rowView;
	}

	private void fillGroupEntryRowItemView(final int position, View rowView) {
		Group group = listGroups.get(position);
		TextView colName = (TextView) rowView.findViewById(R.id.groupName);
		colName.setText(group.getName());     
		//Highlight pattern occurrences
		highlightPatternHelper.highlightPattern(colName, searchPattern);
		ImageButton deleteGroupButton = (ImageButton) rowView.findViewById(R.id.deleteGroup);        
		// A new listener is made on each bind and captures this position, so a recycled row
		// reports the row it now shows.
		deleteGroupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(customListener != null){
					customListener.onButtonClickListener(position);
				}
			}
		});		
	}

	public void setCustomButtonListener(GroupRowCustomButtonListener customButtonListener) {
		this.customListener = customButtonListener;
	}

	/**Interface to implement callbacks from this adapter to its listener
	 */
	public interface GroupRowCustomButtonListener {
		public void onButtonClickListener(int position);
	}

	public void setNewSelection(int position) {    	
		selectedItemsIndexes.add(position);
		notifyDataSetChanged();
	}
	public ArrayList<Integer> getCurrentCheckedPositions() {    	 
		return selectedItemsIndexes;
	}
	public void removeSelection(int position) {    	    	
		// The cast makes remove delete the value rather than the element at that index, e.g.
		// removing 5 from [2, 5] leaves [2].
		selectedItemsIndexes.remove((Integer)position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		// Replaces the list instead of clearing it, so a list already returned by
		// getCurrentCheckedPositions keeps its contents.
		selectedItemsIndexes = new ArrayList<Integer>();
		notifyDataSetChanged();
	}

	public int getSelectionCount() {
		return selectedItemsIndexes.size();
	}

}
