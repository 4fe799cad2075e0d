/*
 * Holds one quote row as flat public fields named after the server's columns, so a parser can
 * assign each column straight to the field of the same name. A field the row does not carry keeps
 * its Java default: null, 0 or 0.0.
 */
package com.zaltenia.marketlibrary.model;

import java.util.List;

/**
 * One quote row (snapshot, K-line or trend point) as the market parsers fill it, keyed by the
 * server's field names.
 */
public class MarketNormalEntity extends BaseEntity {

    /**
     * Text fields stay null when a row omits them.
     */
    public String prod_code;
    public String prod_name;
    public String en_name;
    public String symbol;
    public String hq_type_code;
    public String trade_status;
    public String bid_grp;
    public String offer_grp;
    public String securities_type;
    public String market_type;
    public String exchange_name;
    public String search_keyword;
    public String ex_type;
    public String currency;
    public String cdr_prod_name;
    public String cdr_organization;

    /**
     * These are ints and longs rather than boxed types, so a missing column reads as 0 and cannot
     * be told apart from a real zero.
     */
    public int price_precision;
    public int source_price_precision;
    public long update_time;
    public long tick_at;
    public long ex_update_time;

    /**
     * Every price, change and amount is a primitive double; an absent value shows up as 0.0, so a
     * zero price or change may simply mean the column was not sent.
     */
    public double last_px;
    public double px_change;
    public double px_change_rate;
    public double high_px;
    public double low_px;
    public double open_px;
    public double close_px;
    public double preclose_px;
    public double avg_px;
    public double business_amount;
    public double business_balance;
    public double market_value;
    public double turnover_ratio;
    public double turnover_rate;
    public double turnover_volume;
    public double turnover_value;
    public double dyn_pb_rate;
    public double amplitude;
    public double pe_rate;
    public double bps;
    public double business_amount_in;
    public double business_amount_out;
    public double circulation_value;
    public double circulation_amount;
    public double circulation_shares;
    public double total_shares;
    public double last_3_pcp;
    public double last_5_pcp;
    public double volume_ratio;
    public double commission_ratio;
    public double raise_count;
    public double down_count;
    public double stable_count;
    public double raise_limit;
    public double down_limit;
    public double dyn_pe;
    public double static_pe;
    public double week_52_high;
    public double week_52_low;
    /**
     * The source_ group parallels last_px, high_px and the rest, and has its own
     * source_price_precision, which is kept apart from price_precision.
     */
    public double source_last_px;
    public double source_high_px;
    public double source_low_px;
    public double source_px_change;
    public double source_px_change_rate;
    public double source_business_balance;
    public double source_circulation_value;
    public double ex_last_px;
    public double ex_px_change;
    public double ex_px_change_rate;
    public double beta;
    public double eps;
    public double eps_ttm;
    public double cdr_amount;
    public double cdr_pre_amount;
    public double cdr_trans_base;
    public double cdr_close_px;
    public double cdr_px_change;
    public double cdr_px_change_rate;
    public double cdr_premium;

    /**
     * Moving averages of a K-line row, in the order they were requested.
     */
    public List<HsMaEntry> hsmaList;

    /**
     * One named value per moving average. Unlike HSCandle.HsMaEntry, whose value is a boxed
     * Double, value here is a primitive double, so a missing average reads as 0.0 rather than
     * null.
     */
    public static class HsMaEntry extends BaseEntity {
        public String name;
        public double value;
    }
}
