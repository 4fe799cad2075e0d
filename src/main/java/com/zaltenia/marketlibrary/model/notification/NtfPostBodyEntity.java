/*
 * Mutable holder of one product's notification settings, keyed by prod_code. It has four double
 * thresholds, each beside an int switch of matching name, and two recent prices, each beside an
 * int day field, plus frequency, announce_flag and report_flag. Every accessor reads or writes its
 * field directly, with no checks. The fields and types match NtfSwitchStatusEntity.NtfStatusData,
 * except that this class has prod_code where that one has unit.
 */
package com.zaltenia.marketlibrary.model.notification;

import com.zaltenia.marketlibrary.model.BaseEntity;

public class NtfPostBodyEntity extends BaseEntity {

    /**
     * Primitive fields start at 0 or 0.0, so an unset value cannot be told apart from an explicit
     * zero.
     */
    private int announce_flag;
    /**
     * This threshold is stored apart from decline_limit_switch, and setting one never changes the
     * other, so only callers keep the pair consistent.
     */
    private double decline_limit;
    private int decline_limit_switch;
    /**
     * Any int is accepted; nothing here reads frequency or limits its range.
     */
    private int frequency;
    private double pcp_decline_limit;
    private int pcp_decline_limit_switch;
    private double pcp_limit;
    private int pcp_limit_switch;
    /**
     * The only String field; it stays null until setProd_code is called.
     */
    private String prod_code;
    private double raise_limit;
    private int raise_limit_switch;
    /**
     * Paired by name with recent_high_price_day, as recent_day_low_price is with
     * recent_low_price_day.
     */
    private double recent_day_high_price;
    private double recent_day_low_price;
    private int recent_high_price_day;
    private int recent_low_price_day;
    private int report_flag;

    public int getAnnounce_flag() {
        return announce_flag;
    }

    public void setAnnounce_flag(int announce_flag) {
        this.announce_flag = announce_flag;
    }

    public double getDecline_limit() {
        return decline_limit;
    }

    /**
     * Setters store values as given, so negative, NaN or out-of-range numbers are accepted
     * unchanged.
     */
    public void setDecline_limit(double decline_limit) {
        this.decline_limit = decline_limit;
    }

    public int getDecline_limit_switch() {
        return decline_limit_switch;
    }

    public void setDecline_limit_switch(int decline_limit_switch) {
        this.decline_limit_switch = decline_limit_switch;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public double getPcp_decline_limit() {
        return pcp_decline_limit;
    }

    public void setPcp_decline_limit(double pcp_decline_limit) {
        this.pcp_decline_limit = pcp_decline_limit;
    }

    public int getPcp_decline_limit_switch() {
        return pcp_decline_limit_switch;
    }

    public void setPcp_decline_limit_switch(int pcp_decline_limit_switch) {
        this.pcp_decline_limit_switch = pcp_decline_limit_switch;
    }

    public double getPcp_limit() {
        return pcp_limit;
    }

    public void setPcp_limit(double pcp_limit) {
        this.pcp_limit = pcp_limit;
    }

    public int getPcp_limit_switch() {
        return pcp_limit_switch;
    }

    public void setPcp_limit_switch(int pcp_limit_switch) {
        this.pcp_limit_switch = pcp_limit_switch;
    }

    public String getProd_code() {
        return prod_code;
    }

    /**
     * Accepts null and empty strings, which getProd_code then returns as stored.
     */
    public void setProd_code(String prod_code) {
        this.prod_code = prod_code;
    }

    public double getRaise_limit() {
        return raise_limit;
    }

    public void setRaise_limit(double raise_limit) {
        this.raise_limit = raise_limit;
    }

    public int getRaise_limit_switch() {
        return raise_limit_switch;
    }

    public void setRaise_limit_switch(int raise_limit_switch) {
        this.raise_limit_switch = raise_limit_switch;
    }

    public double getRecent_day_high_price() {
        return recent_day_high_price;
    }

    public void setRecent_day_high_price(double recent_day_high_price) {
        this.recent_day_high_price = recent_day_high_price;
    }

    public double getRecent_day_low_price() {
        return recent_day_low_price;
    }

    public void setRecent_day_low_price(double recent_day_low_price) {
        this.recent_day_low_price = recent_day_low_price;
    }

    public int getRecent_high_price_day() {
        return recent_high_price_day;
    }

    public void setRecent_high_price_day(int recent_high_price_day) {
        this.recent_high_price_day = recent_high_price_day;
    }

    public int getRecent_low_price_day() {
        return recent_low_price_day;
    }

    public void setRecent_low_price_day(int recent_low_price_day) {
        this.recent_low_price_day = recent_low_price_day;
    }

    public int getReport_flag() {
        return report_flag;
    }

    public void setReport_flag(int report_flag) {
        this.report_flag = report_flag;
    }
}
