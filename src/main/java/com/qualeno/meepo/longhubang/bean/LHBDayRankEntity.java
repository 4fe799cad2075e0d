/*
 * One ranking window: a has_data flag, the reasons, the net buy sum, and the buy-side and
 * sell-side departments.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBDayRankEntity {

    public boolean has_data;

    public List<String> all_reasons;

    public double net_buy_sum;

    public LHBBuySellDepts buy_depts;
    public LHBBuySellDepts sell_depts;

}
