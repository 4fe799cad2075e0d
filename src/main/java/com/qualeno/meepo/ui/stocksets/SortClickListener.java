/*
 * A tap on the sort bar asks the activity's presenter to show the sort dialog; the chosen sort
 * comes back through that presenter's callback.
 */
package com.qualeno.meepo.ui.stocksets;

import android.view.View;

/**
 * The stock list's sort bar: offers the sort choices.
 */
class SortClickListener implements View.OnClickListener {
    private final StockListActivity activity;

    SortClickListener(StockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.showSortDialog();
    }
}
