/*
 * Forwards each OnSinglePressInfoListener call, with its arguments unchanged, to whatever
 * fullView.fullInfoView() returns at that moment. The listener holds only the SingleFullView and
 * keeps no view or state of its own.
 */
package com.zaltenia.marketlibrary.ui.single.full;

import com.zaltenia.marketlibrary.ui.single.detail.OnSinglePressInfoListener;

/**
 * Shows the chart's long-press data in the full-screen header's press panel.
 */
class SinglePressListener implements OnSinglePressInfoListener {

    final SingleFullView fullView;

    SinglePressListener(SingleFullView fullView) {
        this.fullView = fullView;
    }

    @Override
    public void setPressInfoVisible(boolean visible) {
        fullView.fullInfoView().setPressInfoViewVisible(visible);
    }

    @Override
    public void showPressInfo(String timeInfo, double value, double prePCP, int digits, String pressCode) {
        fullView.fullInfoView().setPressInfo(timeInfo, value, prePCP, digits, pressCode);
    }
}
