/*
 * Handles the full-info result for a USFullView: success reloads the view's data with its own
 * dataKey, and failure finishes the hosting Activity.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.app.Activity;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

class FullViewListener implements BaseInfoView.FullInfoCallback {


    final USFullView fullView;

    FullViewListener(USFullView fullView) {
        this.fullView = fullView;
    }

    @Override
    public void onSuccess() {

        fullView.loadData(fullView.dataKey);
    }

    /**
     * The view's context must be an Activity, otherwise the cast throws ClassCastException.
     */
    @Override
    public void onFailure() {
        ((Activity) fullView.getContext()).finish();
    }
}
