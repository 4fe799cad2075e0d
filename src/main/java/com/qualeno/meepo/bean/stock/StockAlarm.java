/*
 * Public-field bean; has_alarm stays false until set.
 */
package com.qualeno.meepo.bean.stock;

/**
 * One watchlist stock in the alarm list and whether it has an alarm set.
 */
public class StockAlarm {
    public String symbol;
    public String name;
    public boolean has_alarm;
}
