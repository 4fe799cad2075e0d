/*
 * Callbacks a chart uses to show or hide its long-press readout.
 */
package com.zaltenia.marketlibrary.ui.single.detail;

public interface OnSinglePressInfoListener {
    void setPressInfoVisible(boolean visible);
    void showPressInfo(String timeInfo, double value, double prePCP, int digits, String pressCode);
}
