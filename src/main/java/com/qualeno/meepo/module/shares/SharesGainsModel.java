/*
 * Holds one stock's quote, price targets, earnings figures and state as strings and booleans, with
 * getters and setters that store and return values unchanged. Numeric values are kept as text, so
 * any arithmetic must parse them first and cope with an empty string. The only behaviour beyond
 * plain access is equals(SharesGainsModel), which identifies two entries by stock number alone.
 * EventInfoModule and StrategyModule each keep a list of these entries.
 */
package com.qualeno.meepo.module.shares;

import com.qualeno.lib.module.BusinessBean;

public class SharesGainsModel extends BusinessBean {

    /**
     * The string fields from here to refresh_status start with a value, mostly the empty string,
     * so their getters return non-null text unless a setter stores null.
     */
    private String shares_name = "";
    private String shares_gains = "";
    private String shares_no = "";
    private String shares_price = "";
    private String shares_target_price = "";
    private String shares_suggest_price = "";
    private String shares_stopLoss_price = "";
    private String shares_suggest_hold_time = "";
    private String shares_prevClose = "";
    private String shares_create_tonow = "";
    private String shares_earningsMultiple = "";
    /**
     * shares_eps and shares_volume start as "0" instead of an empty string, unlike the fields
     * around them.
     */
    private String shares_eps = "0";
    private String shares_startPrice = "";
    private String shares_turnover_rate = "";
    private String shares_open = "";
    private String shares_volume = "0";
    private String refresh_status = "";
    /**
     * False until set, and isToday below also starts as false.
     */
    private boolean shares_suspended = false;

    /**
     * The four earnings fields start as empty strings, like the quote fields above.
     */
    private String far_earnings = "";
    private String day_earnings = "";
    private String week_earnings = "";
    private String month_earnings = "";
    /**
     * These fields have no initialiser, so their getters return null until set, unlike the
     * empty-string fields above.
     */
    private String shares_count;
    private String shares_type;
    private String shares_dayRangeHigh;
    private String shares_dayRangeLow;
    private String shares_postion;

    // 判断是否为今日跟踪股
    private boolean isToday;
    /**
     * No initialiser, so getShares_diff returns null until setShares_diff is called.
     */
    private String shares_diff;

    public String getShares_name() {
        return shares_name;
    }

    public void setShares_name(String shares_name) {
        this.shares_name = shares_name;
    }

    public String getShares_gains() {
        return shares_gains;
    }

    public void setShares_gains(String shares_gains) {
        this.shares_gains = shares_gains;
    }

    public String getShares_no() {
        return shares_no;
    }

    public void setShares_no(String shares_no) {
        this.shares_no = shares_no;
    }

    public String getShares_price() {
        return shares_price;
    }

    public void setShares_price(String shares_price) {
        this.shares_price = shares_price;
    }

    public String getShares_stopLoss_price() {
        return shares_stopLoss_price;
    }

    public void setShares_stopLoss_price(String shares_stopLoss_price) {
        this.shares_stopLoss_price = shares_stopLoss_price;
    }

    public String getShares_target_price() {
        return shares_target_price;
    }

    public void setShares_target_price(String shares_target_price) {
        this.shares_target_price = shares_target_price;
    }

    public String getShares_suggest_price() {
        return shares_suggest_price;
    }

    public void setShares_suggest_price(String shares_suggest_price) {
        this.shares_suggest_price = shares_suggest_price;
    }

    public String getShares_suggest_hold_time() {
        return shares_suggest_hold_time;
    }

    public void setShares_suggest_hold_time(String shares_suggest_hold_time) {
        this.shares_suggest_hold_time = shares_suggest_hold_time;
    }

    public String getShares_create_tonow() {
        return shares_create_tonow;
    }

    public void setShares_create_tonow(String shares_create_tonow) {
        this.shares_create_tonow = shares_create_tonow;
    }

    public String getShares_prevClose() {
        return shares_prevClose;
    }

    public void setShares_prevClose(String shares_prevClose) {
        this.shares_prevClose = shares_prevClose;
    }

    public String getShares_earningsMultiple() {
        return shares_earningsMultiple;
    }

    public void setShares_earningsMultiple(String shares_earningsMultiple) {
        this.shares_earningsMultiple = shares_earningsMultiple;
    }

    /**
     * Under JavaBeans naming, isToday() maps to a property called today, while setIsToday maps to
     * one called isToday.
     */
    public boolean isToday() {
        return isToday;
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    public String getShares_eps() {
        return shares_eps;
    }

    public void setShares_eps(String shares_eps) {
        this.shares_eps = shares_eps;
    }

    public String getShares_diff() {
        return shares_diff;
    }

    public void setShares_diff(String shares_diff) {
        this.shares_diff = shares_diff;
    }

    public String getShares_startPrice() {
        return shares_startPrice;
    }

    public void setShares_startPrice(String shares_startPrice) {
        this.shares_startPrice = shares_startPrice;
    }

    public String getShares_open() {
        return shares_open;
    }

    public void setShares_open(String shares_open) {
        this.shares_open = shares_open;
    }

    public String getShares_turnover_rate() {
        return shares_turnover_rate;
    }

    public void setShares_turnover_rate(String shares_turnover_rate) {
        this.shares_turnover_rate = shares_turnover_rate;
    }

    public String getShares_volume() {
        return shares_volume;
    }

    public void setShares_volume(String shares_volume) {
        this.shares_volume = shares_volume;
    }

    public String getShares_count() {
        return shares_count;
    }

    public void setShares_count(String shares_count) {
        this.shares_count = shares_count;
    }

    public String getShares_type() {
        return shares_type;
    }

    public void setShares_type(String shares_type) {
        this.shares_type = shares_type;
    }

    public String getShares_dayRangeHigh() {
        return shares_dayRangeHigh;
    }

    public void setShares_dayRangeHigh(String shares_dayRangeHigh) {
        this.shares_dayRangeHigh = shares_dayRangeHigh;
    }

    public String getShares_dayRangeLow() {
        return shares_dayRangeLow;
    }

    public void setShares_dayRangeLow(String shares_dayRangeLow) {
        this.shares_dayRangeLow = shares_dayRangeLow;
    }

    public String getRefresh_status() {
        return refresh_status;
    }

    public void setRefresh_status(String refresh_status) {
        this.refresh_status = refresh_status;
    }

    public boolean isShares_suspended() {
        return shares_suspended;
    }

    public void setShares_suspended(boolean shares_suspended) {
        this.shares_suspended = shares_suspended;
    }

    public String getMonth_earnings() {
        return month_earnings;
    }

    public void setMonth_earnings(String month_earnings) {
        this.month_earnings = month_earnings;
    }

    public String getWeek_earnings() {
        return week_earnings;
    }

    public void setWeek_earnings(String week_earnings) {
        this.week_earnings = week_earnings;
    }

    public String getDay_earnings() {
        return day_earnings;
    }

    public void setDay_earnings(String day_earnings) {
        this.day_earnings = day_earnings;
    }

    public String getShares_postion() {
        return shares_postion;
    }

    public void setShares_postion(String shares_postion) {
        this.shares_postion = shares_postion;
    }

    public String getFar_earnings() {
        return far_earnings;
    }

    public void setFar_earnings(String far_earnings) {
        this.far_earnings = far_earnings;
    }

    /**
     * Treats two entries as equal when their shares_no strings match and ignores every other
     * field; for example, two entries with shares_no "600000" but different prices compare equal.
     * It throws NullPointerException if model_ is null or this entry's shares_no was set to null.
     * The parameter type is SharesGainsModel rather than Object, so this overloads equals instead
     * of overriding it, and calls through an Object reference, including those made by
     * ArrayList.contains or indexOf, use the inherited equals.
     */
    public boolean equals(SharesGainsModel model_) {
        return shares_no.equals(model_.getShares_no());
    }
}
