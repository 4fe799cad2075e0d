/*
 * Connects the full info view's callback to a CongIndexFullView: success reloads with the view's
 * current dataKey and extra, and failure finishes the hosting screen. The failure path casts the
 * view's context to Activity, so the view must be hosted directly by an Activity context or that
 * cast throws.
 */
package com.zaltenia.marketlibrary.ui.cong.index;

import android.app.Activity;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

class FullInfoListener implements BaseInfoView.FullInfoCallback {

    final CongIndexFullView view;

    FullInfoListener(CongIndexFullView view) {
        this.view = view;
    }

    @Override
    public void onSuccess() {
        // Reload data
        view.loadData(view.dataKey, view.extra);
    }

    @Override
    public void onFailure() {
        // Close the full-screen page
        ((Activity) (view.getContext())).finish();
    }
}
