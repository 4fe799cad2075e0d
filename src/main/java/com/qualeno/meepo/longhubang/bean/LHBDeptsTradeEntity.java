/*
 * Paged trade rows, each with a stock code and name, a day, buy and sell sums, a price change
 * rate, and labels.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBDeptsTradeEntity {

    public String next_cursor;
    public List<ItemEntity> items;

    /**
     * Inner class, not static, so direct construction needs an outer LHBDeptsTradeEntity.
     */
    public class ItemEntity {

        public String prod_code;
        public String prod_name;

        public long timestamp;
        public String day_str;

        public double buy_sum;
        public double sell_sum;
        public double px_change_rate;

        public List<String> common_labels;
        public List<ColorLabel> color_labels;

    }


}
