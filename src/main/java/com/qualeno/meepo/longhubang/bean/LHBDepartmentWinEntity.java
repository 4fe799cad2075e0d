/*
 * Groups win statistics for four look-back periods. Each period is a WinProbItemEntity carrying a
 * buy-side and a sell-side win probability with total, rise and fall counts.
 */
package com.qualeno.meepo.longhubang.bean;

public class LHBDepartmentWinEntity {

    public WinProbItemEntity interval_1m; // 近一月
    public WinProbItemEntity interval_3m; // 近三月
    public WinProbItemEntity interval_6m; // 近六月
    public WinProbItemEntity interval_1y; // 近一年

    /**
     * Non-static inner class, so constructing one directly requires an outer
     * LHBDepartmentWinEntity instance. Fields that are not set keep their Java defaults of 0 and
     * 0.0.
     */
    public class WinProbItemEntity {

        public String time_interval;

        public double buy_win_prob;         // 拟买入
        public int buy_count;               // 拟买入
        public int buy_rise_count;          // 拟买入
        public int buy_fall_count;          // 拟买入

        public double sell_win_prob;        // 拟卖出
        public int sell_count;              // 拟卖出
        public int sell_rise_count;         // 拟卖出
        public int sell_fall_count;         // 拟卖出

    }

}
