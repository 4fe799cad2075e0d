/*
 * One side of a ranking: totals for that side plus a DeptsItem for each department.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBBuySellDepts {

    public double total_buy;
    public double total_sell;

    public List<DeptsItem> items;

    /**
     * Non-static inner class, so creating one by hand needs an outer LHBBuySellDepts instance.
     */
    public class DeptsItem {
        public long dept_id;
        public String dept_name;
        public double buy_sum;
        public double sell_sum;
        public String abbr_name;
        public String dept_alias;
        public List<String> common_labels;
        public List<ColorLabel> color_labels;
    }
}
