/*
 * Callback that receives an integer market type and a variable list of update values.
 */
package com.zaltenia.marketlibrary.observer;

public interface MarketObserver {
    void marketQuoteUpdate(int marketType, Object... args);
}
