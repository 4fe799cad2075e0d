/*
 * Wraps an int code and one NtfStatusData holding a set of limit, switch and flag fields, and its
 * toString output nests the data's own toString. NtfStatusData has the same fields and types as
 * NtfPostBodyEntity, except unit in place of prod_code, so values can be copied field by field
 * between them. data starts as an empty instance, so a new object reads as code 0 with all-zero
 * settings.
 */
package com.zaltenia.marketlibrary.model.notification;

import com.zaltenia.marketlibrary.model.BaseEntity;

public class NtfSwitchStatusEntity extends BaseEntity {

    /**
     * Stays 0 until set; this class neither checks nor interprets the value.
     */
    private int code;
    /**
     * Created eagerly so getData is non-null on a fresh object; only setData(null) can make it
     * null.
     */
    private NtfStatusData data = new NtfStatusData();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public NtfStatusData getData() {
        return data;
    }

    /**
     * Replaces the held instance by reference; a null argument is stored and later printed as
     * data=null.
     */
    public void setData(NtfStatusData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // With defaults this gives NtfSwitchStatusEntity{code=0,
        // data=NtfStatusData{announce_flag=0, ...}}, since data is appended through its own
        // toString.
        return "NtfSwitchStatusEntity{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested settings object; it needs no outer instance, so it can be built and filled on
     * its own.
     */
    public static class NtfStatusData extends BaseEntity {

        private int announce_flag;
        private int decline_limit_switch;
        private int frequency;
        private int pcp_limit_switch;
        private int raise_limit_switch;
        private int report_flag;
        /**
         * Thresholds are stored as doubles, each with an int switch of matching name, and no
         * accessor keeps a threshold and its switch in step.
         */
        private double decline_limit;
        private double pcp_decline_limit;
        private int pcp_decline_limit_switch;
        private double pcp_limit;
        private double raise_limit;
        private double recent_day_high_price;
        private double recent_day_low_price;
        private int recent_high_price_day;
        private int recent_low_price_day;
        /**
         * The only String field; it is null until set and is then printed as unit='null'.
         */
        private String unit;

        /**
         * The accessors below read and write fields directly; none validates or converts.
         */
        public int getAnnounce_flag() {
            return announce_flag;
        }

        public void setAnnounce_flag(int announce_flag) {
            this.announce_flag = announce_flag;
        }

        public double getDecline_limit() {
            return decline_limit;
        }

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

        public String getUnit() {
            return unit;
        }

        /**
         * Stores the value as given, including null or empty.
         */
        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            // Lists every field except pcp_decline_limit and pcp_decline_limit_switch. The first
            // six int fields are printed unquoted and the rest are wrapped in single quotes. A
            // default instance prints announce_flag=0 and so on, through decline_limit='0.0', ...,
            // recent_high_price_day='0', recent_low_price_day='0', unit='null'}.
            return "NtfStatusData{" +
                    "announce_flag=" + announce_flag +
                    ", decline_limit_switch=" + decline_limit_switch +
                    ", frequency=" + frequency +
                    ", pcp_limit_switch=" + pcp_limit_switch +
                    ", raise_limit_switch=" + raise_limit_switch +
                    ", report_flag=" + report_flag +
                    ", decline_limit='" + decline_limit + '\'' +
                    ", pcp_limit='" + pcp_limit + '\'' +
                    ", raise_limit='" + raise_limit + '\'' +
                    ", recent_day_high_price='" + recent_day_high_price + '\'' +
                    ", recent_day_low_price='" + recent_day_low_price + '\'' +
                    ", recent_high_price_day='" + recent_high_price_day + '\'' +
                    ", recent_low_price_day='" + recent_low_price_day + '\'' +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }
}
