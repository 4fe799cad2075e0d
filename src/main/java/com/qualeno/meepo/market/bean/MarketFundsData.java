package com.qualeno.meepo.market.bean;

/**
 * Inflow and outflow pairs per order size; net_inflow is delivered as its own field, not computed
 * here.
 */
public class MarketFundsData
{
    // 大单流入
    public float big_in;
    // 大单流出
    public float big_out;
    // 中单流入
    public float medium_in;
    // 中单流出
    public float medium_out;
    // 小单流入
    public float small_in;
    // 小单流出
    public float small_out;
    // 散户流入
    public float retail_in;
    // 散户流出
    public float retail_out;
    // 主力流入
    public float main_in;
    // 主力流出
    public float main_out;
    // 净流入
    public float net_inflow;
    // 超大单流入
    public float super_big_in;
    // 超大单流出
    public float super_big_out;
    // 时间
    public String date;
    // 股票索引
    public String symbol;
    // 时间戳
    public long        timestamp;
}
