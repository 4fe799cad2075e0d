/*
 * A single-method listener; the chart's symbol is its only argument.
 */
package com.zaltenia.marketlibrary.callback;

/**
 * A click on a market chart, with the symbol it shows.
 */
public interface OnMarketClickListener {
    void onClick(String symbol);
}
