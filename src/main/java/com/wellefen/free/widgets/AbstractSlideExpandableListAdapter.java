package com.wellefen.free.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.BitSet;

/**
 * Wraps a list adapter so that each row has a part that its toggle button shows or hides. The open
 * rows are remembered by position, so a recycled row shows the state of the row it now holds.
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

    /**
     * Told when the user opens or closes a row; itemView is the row's expandable part.
     */
    public interface OnItemExpandCollapseListener {
        void onExpand(View itemView, int position);

        void onCollapse(View itemView, int position);
    }

    private final ListAdapter wrapped;
    private final BitSet openItems = new BitSet();
    private OnItemExpandCollapseListener expandCollapseListener;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * The button that opens and closes the expandable part of a row.
     */
    public abstract View getExpandToggleButton(View parent);

    /**
     * The part of a row that is shown only while the row is open.
     */
    public abstract View getExpandableView(View parent);

    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        this.expandCollapseListener = listener;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = wrapped.getView(position, convertView, parent);
        final View expandable = getExpandableView(row);
        expandable.setVisibility(openItems.get(position) ? View.VISIBLE : View.GONE);
        getExpandToggleButton(row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean expand = !openItems.get(position);
                openItems.set(position, expand);
                expandable.setVisibility(expand ? View.VISIBLE : View.GONE);
                if (expandCollapseListener != null) {
                    if (expand) {
                        expandCollapseListener.onExpand(expandable, position);
                    } else {
                        expandCollapseListener.onCollapse(expandable, position);
                    }
                }
            }
        });
        return row;
    }
}
