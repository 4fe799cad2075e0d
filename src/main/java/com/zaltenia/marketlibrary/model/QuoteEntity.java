/*
 * Carries one pushed quote as public fields named after the frame's keys. Most of them match
 * MarketNormalEntity's, and a few are its own: prod_en_name, direction and per_turnover_volume.
 * Numeric fields default to 0 when a frame omits them.
 */
package com.zaltenia.marketlibrary.model;

/**
 * One pushed real-time quote, as QuoteEntityMapper fills it from a web socket frame.
 */
public class QuoteEntity extends BaseEntity {

    /**
     * prod_code is the key this quote is stored under in QuoteCache.quoteMap.
     */
    public String prod_code;
    public String prod_name;
    public String prod_en_name;
    public String symbol;
    public String exchange_name;
    public String trade_status;
    public String securities_type;
    public String market_type;
    /**
     * Kept as the text the frame carries; QuoteEntityMapper turns it into an int.
     */
    public String price_precision;
    public String offer_grp;
    public String bid_grp;
    public String hq_type_code;
    public String direction;
    public String currency;
    public String ex_type;

    /**
     * These are longs, so an absent time reads as 0.
     */
    public long update_time;
    public long ex_update_time;

    /**
     * Primitive doubles cannot hold null, so a value missing from the frame cannot be told apart
     * from a real 0.0. A reader that must tell the two apart needs another signal, such as
     * update_time being 0.
     */
    public double last_px;
    public double close_px;
    public double open_px;
    public double preclose_px;
    public double px_change;
    public double px_change_rate;
    public double high_px;
    public double low_px;
    public double amplitude;
    public double turnover_volume;
    public double turnover_value;
    public double per_turnover_volume;
    public double circulation_value;
    public double market_value;
    public double turnover_ratio;
    public double turnover_rate;
    public double static_pe;
    public double bps;
    public double dyn_pb_rate;
    public double week_52_high;
    public double week_52_low;
    public double total_shares;
    public double circulation_shares;
    public double pe_rate;
    public double business_amount_in;
    public double business_amount_out;
    public double commission_ratio;
    public double volume_ratio;
    public double raise_limit;
    public double down_limit;
    public double last_3_pcp;
    public double last_5_pcp;
    public double dyn_pe;
    public double raise_count;
    public double down_count;
    public double stable_count;
    public double eps_ttm;
    public double beta;
    public double eps;
    public double ex_last_px;
    public double ex_px_change;
    public double ex_px_change_rate;
}
