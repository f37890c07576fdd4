package com.wellefen.free.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellefen.free.R;

/**
 * A list whose rows open with R.id.expandable_toggle_button to show R.id.expandable, and whose
 * action buttons report their clicks with the row position.
 */
public class ActionSlideExpandableListView extends ListView {

    /**
     * Told when an action button of a row is clicked.
     */
    public interface OnActionClickListener {
        void onClick(View listView, View buttonview, int position);
    }

    private OnActionClickListener actionListener;
    private int[] actionButtonIds = new int[0];

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listens to the buttons with these ids in every row.
     */
    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        this.actionButtonIds = buttonIds;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new SlideExpandableListAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                for (int buttonId : actionButtonIds) {
                    row.findViewById(buttonId).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            if (actionListener != null) {
                                actionListener.onClick(ActionSlideExpandableListView.this, button, position);
                            }
                        }
                    });
                }
                return row;
            }
        });
    }

    @Override
    public SlideExpandableListAdapter getAdapter() {
        return (SlideExpandableListAdapter) super.getAdapter();
    }
}
