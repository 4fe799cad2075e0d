/*
 * Routes the full info view's two callbacks: success reloads the SingleFullView with its current
 * dataKey, and failure finishes the Activity that hosts that view.
 */
package com.zaltenia.marketlibrary.ui.single.full;

import android.app.Activity;

import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

class FullViewCallback implements BaseInfoView.FullInfoCallback {

    final SingleFullView fullView;

    FullViewCallback(SingleFullView view) {
        fullView = view;
    }

    @Override
    public void onSuccess() {
        fullView.loadData(fullView.dataKey);
    }

    @Override
    public void onFailure() {
        ((Activity) fullView.getContext()).finish();
    }
}
