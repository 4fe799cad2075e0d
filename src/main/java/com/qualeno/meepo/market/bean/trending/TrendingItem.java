package com.qualeno.meepo.market.bean.trending;

//融资融券-净卖出/净买入额/余额趋势
public class TrendingItem
{

    //日期 “YYYYMMDD”
    public long trading_day;
    //    融券余额
    public long security_value;
    //    融资余额
    public long finance_value;
    //    融资买入额（元）
    public long finance_buy_value;
    //    融资余额占比（%）
    public float finance_buy_ratio;
}
