package com.zaltenia.marketlibrary.config;

/**
 * 行情，指数相关字段
 */
public class QuoteFieldNames {
    /**
     * 自选列表字段
     */
    public static final String PRODUCT_FIELDS = "prod_name,last_px,px_change,px_change_rate,high_px,low_px," +
            "buy,sell,business_amount,business_balance,update_time,trade_status,real_status,open_px," +
            "preclose_px,price_precision,market_type,exchange_name,convert_pair,market_value,convert_ratio," +
            "source_price_precision," +
            "source_last_px,source_high_px,source_low_px,source_px_change,source_px_change_rate," +
            "source_business_balance,source_circulation_value,";

    /**
     * 默认全部K线字随的字段
     */
    public static final String CANDLE_FIELDS = "time_stamp,open_px,close_px," +
            "high_px,time_string,low_px,business_amount";

    /**
     * 默认全部分时走势字随的字段
     */
    public static final String TIME_SERIES_FIELDS = "time_stamp,open_px,close_px," +
            "high_px,time_string,low_px,business_amount";

    /**
     * 默认板块排名字段
     */
    public static final String RANKING_FIELDS = "last_px,px_change,px_change_rate,market_rank,circulation_value,circulation_amount," +
            "business_balance,market_value,business_amount,convert_pair,price_precision,total_shares";

    /**
     * 默认重点标的字段
     */
    public static final String SECURITIES_FIELDS = "prod_name," +
            "last_px,px_change,px_change_rate," +
            "preclose_px,price_precision," +
            "securities_type,update_time," +
            "en_name,market_type,asset_type";
}
