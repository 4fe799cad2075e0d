/*
 * Base URLs for a market-data HTTP service, all on one host and port 80. STOCK_REAL_PRICE and
 * STOCK_PANKOU end in a slash, so text appended to them becomes an extra path segment.
 */
package com.qualeno.meepo.candle.utils;

public class ServerAPI {

    public final static String STOCK_INFO = "http://api.markets.example:80/v2/finances";
    public static final String STOCK_REAL_PRICE ="http://api.markets.example:80/v2/quote/realTime/";
    public static final String STOCK_FIVE_DAYS ="http://api.markets.example:80/v2/finances/tradable_days";
    public static final String STOCK_PANKOU ="http://api.markets.example:80/v2/quote/stocks/5level/";
    public static final String STOCK_CHART ="http://api.markets.example:80/v2/quote/chart";


}
