package com.zaltenia.marketlibrary.config;

import com.zaltenia.marketlibrary.MarketConstants;

/**
 * Server addresses and field lists of the market library. The host app sets the addresses before
 * MarketContext.init (XGBInit.initMarketService); each Retrofit service reads its base URL once,
 * when it is first built.
 */
public class MarketApiServiceConfig {

    /** Real-time quote web socket. */
    public static String WsRealUrl = "wss://api.market.example/market/real/notify";

    /** MarketApi (DdcApiService). */
    public static String DDCBaseUrl = MarketConstants.API_BASE_URL;

    /** MarketDataApi (CongApiService). */
    public static String CongBaseUrl = MarketConstants.API_BASE_URL;

    /** PlatesApi (WowsApiService). */
    public static String WowsBaseUrl = MarketConstants.API_BASE_URL;

    /** PlateApi (PlateApiService). */
    public static String XgbApiBaseUrl = MarketConstants.API_BASE_URL;

    /** Currency snapshot columns, as MarketJsonParser.parseCongSnapshot reads them. */
    public static String CongRealFields = "prod_name,last_px,px_change,px_change_rate,preclose_px,open_px,high_px,low_px,"
            + "business_amount,business_balance,market_value,buy,sell,week_52_high,week_52_low,update_time,real_status,"
            + "trade_status,price_precision,market_type,exchange_name,convert_pair,source_last_px,source_high_px,"
            + "source_low_px,source_px_change,source_px_change_rate,source_business_balance,source_circulation_value,"
            + "source_price_precision";

    /** Compose list columns, as MarketJsonParser.parseComposeReal reads them. */
    public static String SecuritiesInfoFields = "prod_name,last_px,px_change,px_change_rate,preclose_px,price_precision,"
            + "securities_type,update_time,en_name,market_type,exchange_name,convert_pair,circulation_value,"
            + "business_balance,source_last_px,source_high_px,source_low_px,source_px_change,source_px_change_rate,"
            + "source_business_balance,source_circulation_value,source_price_precision";

    /** Currency K-line columns, as MarketJsonParser.parseForexKLines reads them. */
    public static String CongKFields = "time_stamp,open_px,close_px,high_px,low_px,business_amount,ma5,ma10,ma20";

    /** Currency triple-line columns, as MarketJsonParser.parseCongMultiLines reads them. */
    public static String CongMultiLineChartFields = "time_stamp,open_px,close_px,high_px,low_px,volume";

    /** Currency detail columns, as MarketJsonParser.parseCongInfo reads them. */
    public static String CongMultiLineInfoFields = "last_px,px_change,px_change_rate,market_rank,circulation_value,"
            + "circulation_amount,business_balance,market_value,business_amount,convert_pair,price_precision,total_shares";
}
