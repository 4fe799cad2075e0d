/*
 * Both listeners are read from the GroupView at tap time, and the index from the tapped view's
 * tag, so one instance can serve every item and later listener changes apply at once.
 */
package com.qualeno.library.view;

import android.view.View;

/**
 * A tapped item of a GroupView: runs the listener the item had before, then tells the group's item
 * click listener the item's index.
 */
class GroupClickListener implements View.OnClickListener {
    private final GroupView groupView;

    GroupClickListener(GroupView groupView) {
        this.groupView = groupView;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an Integer; a view without a tag fails when the value is unboxed.
        int index = (Integer) view.getTag();
        View.OnClickListener original = groupView.originalClickListeners.get(index);
        if (original != null) {
            original.onClick(view);
        }
        if (groupView.onItemClickListener != null) {
            groupView.onItemClickListener.onItemClick(view, index);
        }
    }
}
