/*
 * Holds the library's shared compile-time constants: numeric limits and sentinel values, market
 * phase and instrument type codes, comma-joined indicator key lists, chart and tab indices, sort
 * codes, data source names, API base addresses, and durations in seconds. Every field is a static
 * final primitive or String, so the compiler copies its value into each class that reads it. After
 * changing a value, recompile every user rather than replacing only this class.
 */
package com.zaltenia.marketlibrary;

public class MarketConstants {
    public static final int MAX_BARS_LONG = 250;
    public static final int SMALL_LIMIT = 25;
    public static final int SHORT_PERIOD = 6;
    public static final long INTERVAL_1_MIN = 60;
    public static final int LIMIT_120 = 120;
    public static final int LIMIT_60 = 60;
    /**
     * Defined by reference to LIMIT_60, so the two always stay equal; the similar pairs
     * LEVEL_COUNT_A/B and PAGE_SIZE/PAGE_SIZE_ALT are separate literals and drift apart if only
     * one is edited.
     */
    public static final int LIMIT_60_B = LIMIT_60;

    /**
     * These sentinels are float: -999999 and -999998 lie below 2^24 and are stored exactly, while
     * -1000000000000f is rounded to the nearest float, so compare against these constants rather
     * than retyped literals.
     */
    public static final float NO_VALUE_HIGH = -999999;
    public static final float NO_VALUE_LOW = -1000000000000f;
    public static final float NO_VALUE_SECOND = -999998;
    public static final float NO_VALUE_FLOOR = -1000000000000f;

    public static final String MARKET_PHASE_OCALL = "OCALL";
    public static final String MARKET_PHASE_TRADE = "TRADE";
    public static final String MARKET_PHASE_HALT = "HALT";
    public static final String MARKET_PHASE_BREAK = "BREAK";
    public static final String MARKET_PHASE_END = "ENDTR";

    public static final String TYPE_INDEX = "INDEX";
    public static final String MDC_SOURCE = "mdc";
    public static final String SOURCE_FOREX = "forexdata";
    public static final String MARKET_HK = "HK";
    public static final String MARKET_US = "US";
    public static final String APP_WOWS = "wows";

    public static final String TYPE_STOCK = "stock";
    public static final String TYPE_INDEX_KEY = "index";
    public static final String TYPE_CDR = "cdr";
    public static final String TYPE_FUND = "fund";
    public static final String TYPE_BOND = "bond";
    public static final String TYPE_UNKNOWN = "unknown";

    /**
     * Each key list below is comma-separated and ends with a comma, so appending one list to
     * another keeps a separator between them.
     */
    public static final String MACD_KEYS = "macd,dea,dif,";
    public static final String BOLL_KEYS = "mid,upper,lower,";
    public static final String KDJ_KEYS = "k,d,j,";
    public static final String RSI_KEYS = "rsi6,rsi12,rsi24,";
    public static final String OBV_KEYS = "obv,";
    public static final String BUSINESS_AMOUNT_KEY = "business_amount,";
    public static final String MA_KEYS_UPPER = "MA5,MA10,MA20,";

    /**
     * These two adjustment strings are distinct from ADJUST_BEFORE and ADJUST_AFTER further down,
     * and the pairs are not interchangeable.
     */
    public static final String ADJUST_BACKWARD = "backward";
    public static final String ADJUST_FORWARD = "forward";

    public static final int LEVEL_COUNT_A = 3;
    public static final int LEVEL_COUNT_B = 3;


    public static final int ORDER_NONE = 0;
    public static final int ORDER_ASC = 1;
    public static final int ORDER_DESC = 2;

    public static final int CHART_TYPE_0 = 0;
    public static final int CHART_TYPE_1 = 1;
    public static final int CHART_TYPE_2 = 2;
    public static final int CHART_TYPE_3 = 3;
    public static final int CHART_TYPE_4 = 4;

    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;

    public static final int MAX_BARS_SHORT_UNUSED = 380;

    public static final int SORT_FIELD_0 = 0;
    public static final int SORT_FIELD_1 = 1;
    public static final int SORT_ORDER_0 = 0;
    public static final int SORT_ORDER_1 = 1;


    public static final String SOURCE_SHIBOR = "shibor";
    public static final String SOURCE_SHIPPING = "shipping";
    public static final String SOURCE_GOLD_ETF = "goldetf";

    public static final String API_BASE_URL = "https://api.market.example/";

    public static final String API_BASE_URL_SIT= "https://api-sit.market.example/";

    public static final String CHART_TREND = "TREND";
    public static final String CHART_AVERAGE = "AVERAGE";

    public static final int MINUTES_241 = 241;
    public static final int MINUTES_245 = 245;
    public static final int MINUTES_331 = 331;
    public static final int MINUTES_335 = 335;
    public static final int MINUTES_151 = 151;
    public static final int MINUTES_391 = 391;
    public static final int MINUTES_395 = 395;

    /**
     * The products are computed in int arithmetic and then widened to long; the largest, 3600 * 24
     * * 365 = 31,536,000, fits well inside int range.
     */
    public static final long SECONDS_1_DAY = 3600 * 24;
    public static final long SECONDS_1_WEEK = 3600 * 24 * 7;
    public static final long SECONDS_30_DAYS = 3600 * 24 * 30;
    public static final long SECONDS_90_DAYS = 3600 * 24 * 90;
    public static final long SECONDS_1_YEAR = 3600 * 24 * 365;

    public static final long INTERVAL_1_MIN_ALT = 60;
    /**
     * Written as multiples of 60, these intervals use the same seconds unit as the SECONDS_
     * values, e.g. 60 * 15 = 900.
     */
    public static final long INTERVAL_5_MIN = 60 * 5;
    public static final long INTERVAL_15_MIN = 60 * 15;
    public static final long INTERVAL_30_MIN = 60 * 30;
    public static final long INTERVAL_1_HOUR = 60 * 60;

    /**
     * Unlike MA_KEYS_UPPER, this list has no trailing comma, so text appended directly after it
     * joins onto the ma20 key.
     */
    public static final String MA_KEYS_LOWER = "ma5,ma10,ma20";

    public static final int PAGE_SIZE = 15;
    public static final int PAGE_SIZE_ALT = 15;

    public static final String ADJUST_BEFORE = "before";
    public static final String ADJUST_AFTER = "after";
}
