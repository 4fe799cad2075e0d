/*
 * Stores one compose row in private fields, each with its own getter and setter. Field names mix
 * camelCase (lastPx, prodName, updateTime) with the server's snake_case (market_type,
 * source_last_px), and the accessors follow the field names, so callers must write getLastPx but
 * getSource_last_px. Numeric fields are primitives and read as 0 until set, and strings read as
 * null. The source_ fields form a second price group with its own precision and are filled
 * separately from the main prices.
 */
package com.zaltenia.marketlibrary.model.compose;

import com.zaltenia.marketlibrary.model.BaseEntity;

/**
 * One row of a compose (watch list) quote snapshot.
 */
public class ComposeRealEntity extends BaseEntity {

    /**
     * All string fields stay null until their setter is called.
     */
    private String symbol;
    private String prodName;
    /**
     * Holds the raw title text. SecuritiesType.getObjFromTitle turns it into the enum and gives
     * UNKNOWN for a null or unmatched title.
     */
    private String securitiesType;
    private String en_name;
    private String market_type;
    private String exchange_name;
    private String convert_pair;
    /**
     * A long, read as 0 until set; no unit conversion happens in this class.
     */
    private long updateTime;
    /**
     * The row carries two precisions: pricePrecision goes with lastPx and the other main prices,
     * and source_price_precision goes with the source_ group, as in the paired columns of
     * SecuritiesInfoFields.
     */
    private int pricePrecision;
    private int source_price_precision;
    private double lastPx;
    private double pxChange;
    private double pxChangeRate;
    private double preclosePx;
    private double circulation_value;
    private double business_balance;
    /**
     * The source_ fields parallel lastPx, pxChange and the rest. Each has its own setter, so
     * filling one group leaves the other at 0.0.
     */
    private double source_last_px;
    private double source_high_px;
    private double source_low_px;
    private double source_px_change;
    private double source_px_change_rate;
    private double source_business_balance;
    private double source_circulation_value;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getSecuritiesType() {
        return securitiesType;
    }

    /**
     * No check against the known titles is made; any text, null included, is stored as given.
     */
    public void setSecuritiesType(String securitiesType) {
        this.securitiesType = securitiesType;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getMarket_type() {
        return market_type;
    }

    public void setMarket_type(String market_type) {
        this.market_type = market_type;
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

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Stored exactly as given.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getPricePrecision() {
        return pricePrecision;
    }

    /**
     * Any int is stored, negative ones included; nothing here clamps it.
     */
    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
    }

    public int getSource_price_precision() {
        return source_price_precision;
    }

    public void setSource_price_precision(int source_price_precision) {
        this.source_price_precision = source_price_precision;
    }

    public double getLastPx() {
        return lastPx;
    }

    /**
     * Sets only lastPx. pxChange and pxChangeRate are not recomputed, so the three can disagree if
     * only some are updated.
     */
    public void setLastPx(double lastPx) {
        this.lastPx = lastPx;
    }

    public double getPxChange() {
        return pxChange;
    }

    public void setPxChange(double pxChange) {
        this.pxChange = pxChange;
    }

    public double getPxChangeRate() {
        return pxChangeRate;
    }

    public void setPxChangeRate(double pxChangeRate) {
        this.pxChangeRate = pxChangeRate;
    }

    public double getPreclosePx() {
        return preclosePx;
    }

    /**
     * Like the other setters, this one leaves the derived fields alone; a new preclosePx does not
     * change pxChange or pxChangeRate.
     */
    public void setPreclosePx(double preclosePx) {
        this.preclosePx = preclosePx;
    }

    public double getCirculation_value() {
        return circulation_value;
    }

    public void setCirculation_value(double circulation_value) {
        this.circulation_value = circulation_value;
    }

    public double getBusiness_balance() {
        return business_balance;
    }

    public void setBusiness_balance(double business_balance) {
        this.business_balance = business_balance;
    }

    public double getSource_last_px() {
        return source_last_px;
    }

    /**
     * Independent of setLastPx: setting source_last_px does not touch lastPx, and the reverse
     * holds too.
     */
    public void setSource_last_px(double source_last_px) {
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

    /**
     * The last setter of the source_ group; with it, every column named in SecuritiesInfoFields
     * has a matching setter here.
     */
    public void setSource_circulation_value(double source_circulation_value) {
        this.source_circulation_value = source_circulation_value;
    }

}
