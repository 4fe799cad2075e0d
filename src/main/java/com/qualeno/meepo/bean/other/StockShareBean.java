/*
 * Describes one shared stock: symbol, name, reason, PCR, MDaysNBoards and limit-up time as a long.
 */
package com.qualeno.meepo.bean.other;

public class StockShareBean {

    public String Symbol;

    public String Reason;

    public String Name;

    public double PCR;

    public String MDaysNBoards;

    public long LimitUpTime;
}
