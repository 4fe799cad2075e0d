package com.zaltenia.marketlibrary.config;

/**
 * 详情页相关字段
 */

public class DetailFieldNames {
    /**
     * 默认指数列表字段
     */
    public static final String LIST_QUOTE_FIELDS = "prod_name,prod_code,symbol," +
            "last_px,px_change,px_change_rate,price_precision," +
            "securities_type,update_time,en_name,market_type,turnover_ratio," +
            "ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword";

    /**
     * 默认全部明细字段
     */
    public static final String DETAIL_FIELDS = "prod_name,prod_code,symbol,last_px,px_change,px_change_rate," +
            "high_px,low_px,open_px,preclose_px,turnover_volume,turnover_value,market_value,turnover_ratio," +
            "dyn_pb_rate,amplitude,pe_rate,bps,hq_type_code,trade_status,bid_grp,offer_grp," +
            "business_amount_in,business_amount_out,circulation_value,securities_type,price_precision," +
            "update_time,last_3_pcp,last_5_pcp,volume_ratio,commission_ratio,raise_count,down_count," +
            "stable_count,total_shares,raise_limit,down_limit,dyn_pe,static_pe,circulation_shares," +
            "cdr_prod_name,cdr_organization,cdr_amount,cdr_pre_amount,cdr_trans_base,cdr_close_px,cdr_px_change,cdr_px_change_rate,cdr_premium";

    /**
     * 默认全部K线字段
     */
    public static final String CANDLE_SERIES_FIELDS = "symbol,open_px,close_px," +
            "high_px,last_px,low_px,avg_px," +
            "average_px,px_change,px_change_rate," +
            "turnover_volume," +
            "turnover_value,tick_at," +
            "ma5,ma10,ma20";

    /**
     * CDR行情字段
     */
    public static final String CDR_FIELDS = "cdr_prod_name,cdr_organization,cdr_amount,cdr_pre_amount," +
            "cdr_trans_base,cdr_close_px,cdr_px_change,cdr_px_change_rate,cdr_premium";

    /**
     * 货币详情页标签页字段，指数、板块、基金、个股除外
     */
    public static final String EXTENDED_DETAIL_FIELDS = "prod_name,last_px,px_change,px_change_rate,high_px," +
            "low_px,open_px,preclose_px," +
            "market_value,turnover_ratio,dyn_pb_rate,amplitude,pe_rate,trade_status,circulation_value" +
            ",securities_type,price_precision,update_time," +
            "volume_ratio,dyn_pe,static_pe,week_52_high,week_52_low,turnover_value,turnover_volume" +
            ",bps,total_shares,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,currency,beta,eps,eps_ttm";

    /**
     * 货币详情基本信息字段
     */
    public static final String BASIC_DETAIL_FIELDS = "prod_name,last_px,px_change,px_change_rate,high_px," +
            "low_px,open_px,preclose_px," +
            "market_value,turnover_ratio,dyn_pb_rate,amplitude,pe_rate,trade_status,circulation_value" +
            ",securities_type,price_precision,update_time," +
            "volume_ratio,dyn_pe,static_pe,week_52_high,week_52_low,turnover_value,turnover_volume";

    /**
     * 默认全部K线字段包含均线
     */
    public static final String CANDLE_MA_FIELDS = "symbol,open_px,close_px," +
            "high_px,last_px,low_px,avg_px," +
            "average_px,px_change,px_change_rate," +
            "turnover_volume," +
            "turnover_value,tick_at," +
            "ma5,ma10,ma20";

    /**
     * 默认全部K线字段, 分时
     * open_px price
     * close_px price
     * high_px price
     * low_px price
     * px_change price
     * px_change_rate percent
     * turnover_volume round
     * turnover_value round
     */
    public static final String CANDLE_BASIC_FIELDS = "symbol,open_px,close_px," +
            "high_px,last_px,low_px,avg_px," +
            "px_change,px_change_rate," +
            "turnover_volume," +
            "turnover_value,tick_at";

    /**
     * 默认买卖盘字段
     * <p>
     * high_px
     * last_px
     * turnover_value
     * turnover_volume
     * open_px
     */
    public static final String BID_ASK_FIELDS = "prod_name,last_px,px_change,px_change_rate," +
            "high_px,low_px," +
            "bid_grp,offer_grp," +
            "turnover_value,turnover_volume," +
            "update_time,trade_status,week_52_high,week_52_low,open_px," +
            "preclose_px,price_precision,market_type";

    /**
     * tick_at
     * open_px
     * close_px
     * high_px
     * low_px
     * turnover_volume
     * ma5
     * ma10
     * ma20
     */
    public static final String MINUTE_CANDLE_FIELDS = "tick_at,open_px,close_px,high_px,low_px,turnover_volume,ma5,ma10,ma20";

    /**
     * 默认近两日明细字段
     */
    public static final String LAST_DAYS_FIELDS = "prod_code,prod_name,symbol," +
            "open_px,close_px,high_px,low_px,px_change,px_change_rate,preclose_px," +
            "last_2day_value,last_3day_value," +
            "securities_type,tick_at,price_precision";
}
