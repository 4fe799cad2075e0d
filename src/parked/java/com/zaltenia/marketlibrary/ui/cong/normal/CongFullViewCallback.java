/*
 * Handles the full info view's buttons: refresh repeats the full view's last load with its stored
 * key and short code, and close finishes its Activity.
 */
package com.zaltenia.marketlibrary.ui.cong.normal;

import android.app.Activity;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

class CongFullViewCallback implements BaseInfoView.FullInfoCallback {

    final CongFullView fullView;

    CongFullViewCallback(CongFullView fullView) {
        this.fullView = fullView;
    }

    @Override
    public void onSuccess() {
        fullView.loadData(fullView.dataKey, fullView.lastParam);
    }

    /**
     * Requires the view's context to be an Activity, because any other context fails the cast.
     */
    @Override
    public void onFailure() {
        ((Activity) fullView.getContext()).finish();
    }
}
