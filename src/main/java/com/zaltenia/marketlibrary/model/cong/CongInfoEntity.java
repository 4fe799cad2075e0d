/*
 * Holds a currency's quote and detail in private fields, each with a getter and setter, and one
 * object serves either request. Which fields arrive depends on the column list: CongRealFields
 * asks for buy, sell, the day's prices, the 52-week range and the source_ group.
 * CongMultiLineInfoFields instead asks for market_rank, circulation_value, circulation_amount and
 * total_shares. A field whose column was not requested keeps its Java default of 0, null or false,
 * so a zero does not prove the server reported zero.
 */
package com.zaltenia.marketlibrary.model.cong;

import com.zaltenia.marketlibrary.model.BaseEntity;

/**
 * Quote and detail of one crypto currency, as MarketJsonParser fills it from a snapshot or an index detail.
 */
public class CongInfoEntity extends BaseEntity {

    /**
     * Strings stay null until set. CongRealFields asks for all five of these text columns, but the
     * detail list asks only for convert_pair.
     */
    private String prod_name;
    private String exchange_name;
    private String convert_pair;
    private String trade_status;
    private String market_type;
    /**
     * A long that reads 0 until set. Only CongRealFields requests update_time.
     */
    private long update_time;
    /**
     * Both column lists request price_precision, so it is the one precision a detail can supply;
     * source_price_precision comes only with a snapshot.
     */
    private int price_precision;
    private int source_price_precision;
    /**
     * A boolean, so an unset status reads as false, the same as an explicit false.
     */
    private boolean real_status;
    /**
     * last_px, px_change and px_change_rate appear in both column lists.
     */
    private double last_px;
    private double px_change;
    private double px_change_rate;
    /**
     * preclose_px, open_px, high_px, low_px, buy, sell and the 52-week pair appear only in
     * CongRealFields; after a detail request they stay 0.0.
     */
    private double preclose_px;
    private double open_px;
    private double high_px;
    private double low_px;
    private double buy;
    private double sell;
    private double week_52_high;
    private double week_52_low;
    /**
     * business_amount, business_balance and market_value are requested by both lists.
     */
    private double business_amount;
    private double business_balance;
    private double market_value;
    /**
     * These are detail-only columns. market_rank is a double, so a rank of 3 reads back as 3.0 and
     * needs a cast to show as an integer.
     */
    private double market_rank;
    private double circulation_value;
    private double circulation_amount;
    private double total_shares;
    private double pairs_bitcoin;
    private double pairs_cny;
    private double pairs_ethereum;
    private double pairs_usd;
    /**
     * A parallel price group with its own source_price_precision. CongRealFields asks for every
     * source_ column, and CongMultiLineInfoFields asks for none.
     */
    private double source_last_px;
    private double source_high_px;
    private double source_low_px;
    private double source_px_change;
    private double source_px_change_rate;
    private double source_business_balance;
    private double source_circulation_value;

    public String getProd_name() {
        return prod_name;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    public String getExchange_name() {
        return exchange_name;
    }

    public void setExchange_name(String exchange_name) {
        this.exchange_name = exchange_name;
    }

    public String getConvert_pair() {
        return convert_pair;
    }

    public void setConvert_pair(String convert_pair) {
        this.convert_pair = convert_pair;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getMarket_type() {
        return market_type;
    }

    public void setMarket_type(String market_type) {
        this.market_type = market_type;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getPrice_precision() {
        return price_precision;
    }

    /**
     * Any int is stored unchecked.
     */
    public void setPrice_precision(int price_precision) {
        this.price_precision = price_precision;
    }

    public int getSource_price_precision() {
        return source_price_precision;
    }

    public void setSource_price_precision(int source_price_precision) {
        this.source_price_precision = source_price_precision;
    }

    /**
     * Because this boolean getter takes the is prefix, bean-style introspection sees the property
     * as real_status.
     */
    public boolean isReal_status() {
        return real_status;
    }

    public void setReal_status(boolean real_status) {
        this.real_status = real_status;
    }

    public double getLast_px() {
        return last_px;
    }

    public void setLast_px(double last_px) {
        // Sets only last_px. px_change and px_change_rate are not recomputed, so setting a new
        // price alone leaves them describing the old one.
        this.last_px = last_px;
    }

    public double getPx_change() {
        return px_change;
    }

    public void setPx_change(double px_change) {
        this.px_change = px_change;
    }

    public double getPx_change_rate() {
        return px_change_rate;
    }

    public void setPx_change_rate(double px_change_rate) {
        this.px_change_rate = px_change_rate;
    }

    public double getPreclose_px() {
        return preclose_px;
    }

    public void setPreclose_px(double preclose_px) {
        this.preclose_px = preclose_px;
    }

    public double getOpen_px() {
        return open_px;
    }

    public void setOpen_px(double open_px) {
        this.open_px = open_px;
    }

    public double getHigh_px() {
        return high_px;
    }

    public void setHigh_px(double high_px) {
        this.high_px = high_px;
    }

    public double getLow_px() {
        return low_px;
    }

    public void setLow_px(double low_px) {
        this.low_px = low_px;
    }

    public double getBuy() {
        return buy;
    }

    public void setBuy(double buy) {
        this.buy = buy;
    }

    public double getSell() {
        return sell;
    }

    public void setSell(double sell) {
        this.sell = sell;
    }

    public double getWeek_52_high() {
        return week_52_high;
    }

    public void setWeek_52_high(double week_52_high) {
        this.week_52_high = week_52_high;
    }

    public double getWeek_52_low() {
        return week_52_low;
    }

    public void setWeek_52_low(double week_52_low) {
        this.week_52_low = week_52_low;
    }

    public double getBusiness_amount() {
        return business_amount;
    }

    public void setBusiness_amount(double business_amount) {
        this.business_amount = business_amount;
    }

    public double getBusiness_balance() {
        return business_balance;
    }

    public void setBusiness_balance(double business_balance) {
        this.business_balance = business_balance;
    }

    public double getMarket_value() {
        return market_value;
    }

    public void setMarket_value(double market_value) {
        this.market_value = market_value;
    }

    public double getMarket_rank() {
        // Returned as the stored double; there is no rounding or cast here.
        return market_rank;
    }

    public void setMarket_rank(double market_rank) {
        this.market_rank = market_rank;
    }

    public double getCirculation_value() {
        return circulation_value;
    }

    public void setCirculation_value(double circulation_value) {
        // Independent of source_circulation_value; each has its own setter and neither updates the
        // other.
        this.circulation_value = circulation_value;
    }

    public double getCirculation_amount() {
        return circulation_amount;
    }

    public void setCirculation_amount(double circulation_amount) {
        this.circulation_amount = circulation_amount;
    }

    public double getTotal_shares() {
        return total_shares;
    }

    public void setTotal_shares(double total_shares) {
        this.total_shares = total_shares;
    }

    public double getPairs_bitcoin() {
        return pairs_bitcoin;
    }

    public void setPairs_bitcoin(double pairs_bitcoin) {
        this.pairs_bitcoin = pairs_bitcoin;
    }

    public double getPairs_cny() {
        return pairs_cny;
    }

    public void setPairs_cny(double pairs_cny) {
        this.pairs_cny = pairs_cny;
    }

    public double getPairs_ethereum() {
        return pairs_ethereum;
    }

    public void setPairs_ethereum(double pairs_ethereum) {
        this.pairs_ethereum = pairs_ethereum;
    }

    public double getPairs_usd() {
        return pairs_usd;
    }

    public void setPairs_usd(double pairs_usd) {
        this.pairs_usd = pairs_usd;
    }

    public double getSource_last_px() {
        return source_last_px;
    }

    public void setSource_last_px(double source_last_px) {
        // Setting this does not change last_px, and the reverse holds too.
        this.source_last_px = source_last_px;
    }

    public double getSource_high_px() {
        return source_high_px;
    }

    public void setSource_high_px(double source_high_px) {
        this.source_high_px = source_high_px;
    }

    public double getSource_low_px() {
        return source_low_px;
    }

    public void setSource_low_px(double source_low_px) {
        this.source_low_px = source_low_px;
    }

    public double getSource_px_change() {
        return source_px_change;
    }

    public void setSource_px_change(double source_px_change) {
        this.source_px_change = source_px_change;
    }

    public double getSource_px_change_rate() {
        return source_px_change_rate;
    }

    public void setSource_px_change_rate(double source_px_change_rate) {
        this.source_px_change_rate = source_px_change_rate;
    }

    public double getSource_business_balance() {
        return source_business_balance;
    }

    public void setSource_business_balance(double source_business_balance) {
        this.source_business_balance = source_business_balance;
    }

    public double getSource_circulation_value() {
        return source_circulation_value;
    }

    public void setSource_circulation_value(double source_circulation_value) {
        this.source_circulation_value = source_circulation_value;
    }

}
