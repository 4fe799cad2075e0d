package com.zaltenia.marketlibrary.observer;

/**
 * Market types that MarketObserverManger notifies.
 */
public class MarketObserverIds {
    /** A real-time quote frame arrived; the quotes are in WsQuoteDataManager. */
    public static final int MARKET_CHART_REAL_MESSAGE = 1;
}
