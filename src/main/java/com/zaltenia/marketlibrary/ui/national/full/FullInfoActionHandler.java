/*
 * Turns the full-screen header's callback into actions: success reloads the owning AFullView with
 * its current data key, and failure finishes the Activity hosting it.
 */
package com.zaltenia.marketlibrary.ui.national.full;

import android.app.Activity;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

class FullInfoActionHandler implements BaseInfoView.FullInfoCallback {

    final AFullView view;

    FullInfoActionHandler(AFullView view) {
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
