/*
 * Describes a fund-flow response as three nested beans: an outer envelope with an int code, a
 * message and a data object; a middle object holding a list of items; and per-item records of
 * inflow, outflow and net amounts by size tier, plus a product code, a date string and a
 * timestamp. Reading a value means walking getData(), then getItems(), then each item's getters.
 * None of these levels substitutes defaults, so every step can yield null if that part was never
 * set.
 */
package com.zaltenia.marketlibrary.model.hs;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.List;

/**
 * 描述：大盘 ： 资金流向（个股）
 *
 */

public class HSFundFlowEntity extends BaseEntity{
    /**
     * Primitive int defaults to 0 when the source never set it, so an unset code cannot be told
     * apart from an explicit zero.
     */
    private int code;
    private String message;
    private AFundFlowItems data;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored reference, which is null until setData is called; chain
     * getData().getItems() only after a null check.
     */
    public AFundFlowItems getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(AFundFlowItems data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created without an outer instance, for example by a
     * deserializer or by new HSFundFlowEntity.AFundFlowItems().
     */
    public static class AFundFlowItems extends BaseEntity {
        private List<FundFlowItem> items;

        /**
         * Returns the live list, not a copy, so changes made through it show up in this object; it
         * is null until setItems is called.
         */
        public List<FundFlowItem> getItems() {
            return items;
        }

        public void setItems(List<FundFlowItem> items) {
            this.items = items;
        }

        /**
         * One row of the flow table; all amounts are independent doubles that default to 0.0 and
         * are stored exactly as set.
         */
        public static class FundFlowItem extends BaseEntity {
            /**
             * Each tier has an _in and an _out field; nothing here checks that they are
             * non-negative or that they relate to the main_ or retail_ totals.
             */
            private double big_in;
            private double big_out;
            /**
             * The date string and the long timestamp are set separately, and nothing keeps them
             * describing the same moment.
             */
            private String date;
            private double main_in;
            private double main_out;
            private double medium_in;
            private double medium_out;

            /**
             * Net fields are stored, not computed: with big_in 120 and big_out 80, getNet_big()
             * still returns 0.0 unless setNet_big(40) is also called, so the stored net and the
             * in/out pair can disagree.
             */
            private double net_big;
            private double net_medium;
            private double net_small;
            private double net_super;
            /**
             * new_inflow is a separate stored value, not a sum of the other fields.
             */
            private double new_inflow;
            private String prod_code;
            private double retail_in;
            private double retail_out;
            private double small_in;
            private double small_out;
            private double super_big_in;
            private double super_big_out;
            private long timestamp;

            public double getBig_in() {
                return big_in;
            }

            public double getBig_out() {
                return big_out;
            }

            public String getDate() {
                return date;
            }

            public double getMain_in() {
                return main_in;
            }

            public double getMain_out() {
                return main_out;
            }

            public double getMedium_in() {
                return medium_in;
            }

            public double getMedium_out() {
                return medium_out;
            }

            public double getNet_big() {
                return net_big;
            }

            public double getNet_medium() {
                return net_medium;
            }

            public double getNet_small() {
                return net_small;
            }

            public double getNet_super() {
                return net_super;
            }

            public double getNew_inflow() {
                return new_inflow;
            }

            public String getProd_code() {
                return prod_code;
            }

            public double getRetail_in() {
                return retail_in;
            }

            public double getRetail_out() {
                return retail_out;
            }

            public double getSmall_in() {
                return small_in;
            }

            public double getSmall_out() {
                return small_out;
            }

            public double getSuper_big_in() {
                return super_big_in;
            }

            public double getSuper_big_out() {
                return super_big_out;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public void setBig_in(double big_in) {
                this.big_in = big_in;
            }

            public void setBig_out(double big_out) {
                this.big_out = big_out;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setMain_in(double main_in) {
                this.main_in = main_in;
            }

            public void setMain_out(double main_out) {
                this.main_out = main_out;
            }

            public void setMedium_in(double medium_in) {
                this.medium_in = medium_in;
            }

            public void setMedium_out(double medium_out) {
                this.medium_out = medium_out;
            }

            public void setNet_big(double net_big) {
                this.net_big = net_big;
            }

            public void setNet_medium(double net_medium) {
                this.net_medium = net_medium;
            }

            public void setNet_small(double net_small) {
                this.net_small = net_small;
            }

            public void setNet_super(double net_super) {
                this.net_super = net_super;
            }

            public void setNew_inflow(double new_inflow) {
                this.new_inflow = new_inflow;
            }

            public void setProd_code(String prod_code) {
                this.prod_code = prod_code;
            }

            public void setRetail_in(double retail_in) {
                this.retail_in = retail_in;
            }

            public void setRetail_out(double retail_out) {
                this.retail_out = retail_out;
            }

            public void setSmall_in(double small_in) {
                this.small_in = small_in;
            }

            public void setSmall_out(double small_out) {
                this.small_out = small_out;
            }

            public void setSuper_big_in(double super_big_in) {
                this.super_big_in = super_big_in;
            }

            public void setSuper_big_out(double super_big_out) {
                this.super_big_out = super_big_out;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }
        }

    }
}
