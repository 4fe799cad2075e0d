/*
 * Connects the full-screen info buttons to a ForexFullView. Success reloads data for the view's
 * current dataKey, and failure finishes the host, which requires the view's context to be an
 * Activity.
 */
package com.zaltenia.marketlibrary.ui.foreign.full;

import android.app.Activity;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

class ForexFullInfoCallback implements BaseInfoView.FullInfoCallback {

    final ForexFullView view;

    ForexFullInfoCallback(ForexFullView view) {
        this.view = view;
    }

    @Override
    public void onSuccess() {
        view.loadData(view.dataKey);
    }

    @Override
    public void onFailure() {
        ((Activity) view.getContext()).finish();
    }
}
