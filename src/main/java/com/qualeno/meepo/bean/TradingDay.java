/*
 * Trading-day fields whose getters derive session times as offsets in seconds from today.
 */
package com.qualeno.meepo.bean;

public class TradingDay {
    public long now;
    public long today;
    public long prev_trading_day;
    public long next_trading_day;
    public boolean is_trading_day;


    public long getPreStartAt() {
        return today + 9 * 60 * 60;
    }

    public long getStartAt() {
        // Today plus 34200 seconds, 30 minutes after the pre-start time.
        return today + 9 * 60 * 60 + 1800;
    }

    public long getEndAt() {
        // Start plus 19800 seconds, so today plus 54000.
        return getStartAt() + 5 * 60 * 60 + 1800;
    }
}
