package com.wellefen.free.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.BitSet;

/**
 * Wraps a list adapter so that each row has a part that its toggle button shows or hides. The open
 * rows are remembered by position, so a recycled row shows the state of the row it now holds, and
 * the listener is told that state on every bind.
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

    /**
     * Told when a row is shown open or closed, by the user or when it is bound again; itemView is
     * the row's expandable part.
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
        show(expandable, position, openItems.get(position));
        getExpandToggleButton(row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean expand = !openItems.get(position);
                openItems.set(position, expand);
                show(expandable, position, expand);
            }
        });
        return row;
    }

    private void show(View expandable, int position, boolean open) {
        expandable.setVisibility(open ? View.VISIBLE : View.GONE);
        if (expandCollapseListener != null) {
            if (open) {
                expandCollapseListener.onExpand(expandable, position);
            } else {
                expandCollapseListener.onCollapse(expandable, position);
            }
        }
    }
}
