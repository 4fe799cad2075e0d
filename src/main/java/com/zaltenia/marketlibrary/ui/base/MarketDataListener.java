/*
 * Receives a pressed multi-line chart's state and, for three lines, the value, colour, shared
 * precision and time text under the finger.
 */
package com.zaltenia.marketlibrary.ui.base;

/**
 * Told by a multi-line chart while it is pressed: whether the values panel shows, and the three
 * lines' values (with their colours, precision and time) under the finger.
 */
public interface MarketDataListener {

    void onMarketStateChanged(boolean showValues);

    void onMarketValues(double value1, double value2, double value3, int c1, int c2, int c3, int precision, String timeText);
}
