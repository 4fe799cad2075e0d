/*
 * One shared click listener for clickable views inside GroupView items. Each view carries its item
 * index as its tag, and GroupView.childClickListeners maps that index to the listeners the views
 * had, by view id. onClick runs the view's earlier listener first, then the group's item click
 * listener.
 */
package com.qualeno.library.view;

import android.util.SparseArray;
import android.view.View;

/**
 * A tapped clickable view inside a GroupView's item: runs the listener that view had before, then
 * tells the group's item click listener the view and its item's index.
 */
class ChildClickListener implements View.OnClickListener {
    private final GroupView groupView;

    ChildClickListener(GroupView groupView) {
        this.groupView = groupView;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer index; a null or other tag throws here.
        int index = (Integer) view.getTag();
        SparseArray<View.OnClickListener> listeners = groupView.childClickListeners.get(index);
        // If no listeners are stored for the index or the id, this step is skipped and only the
        // item listener runs.
        View.OnClickListener original = listeners == null ? null : listeners.get(view.getId());
        if (original != null) {
            original.onClick(view);
        }
        if (groupView.onItemClickListener != null) {
            groupView.onItemClickListener.onItemClick(view, index);
        }
    }
}
