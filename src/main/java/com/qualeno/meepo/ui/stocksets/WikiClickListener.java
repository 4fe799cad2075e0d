/*
 * Keeps at most one answer open by tracking the open row in the activity's selectedIndex, where -1
 * means none, and by toggling the matching view in itemViews.
 */
package com.qualeno.meepo.ui.stocksets;

import android.view.View;

import com.qualeno.meepo.listener.ChannelView;

/**
 * A tapped question of the stock set shows its answer and hides the one shown before; tapped
 * again, it hides its answer.
 */
class WikiClickListener implements ChannelView {
    private final StockSetsActivity activity;

    WikiClickListener(StockSetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        int selected = activity.selectedIndex;
        // The open answer always closes first. Tapping the same row leaves none open; for example,
        // with 2 open, tapping 5 hides 2, shows 5 and sets the index to 5.
        if (selected >= 0) {
            activity.itemViews.get(selected).setSelected(false);
        }
        if (selected == position) {
            activity.selectedIndex = -1;
        } else {
            activity.itemViews.get(position).setSelected(true);
            activity.selectedIndex = position;
        }
    }
}
