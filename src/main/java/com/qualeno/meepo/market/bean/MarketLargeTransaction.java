package com.qualeno.meepo.market.bean;

//大宗交易
public class MarketLargeTransaction
{
    // 股票交易日期（“YYYYMMDD”）
    public long   trading_day;
    // 卖出营业部
    public String transferer_name;
    // 买入营业部
    public String receiver_name;
    // 成交价格（元/股）（保留两位有效数字,例如成交价格返回值为8.8888,可直接展示为8.88）
    public float  deal_price;
    // 成交额（万元）
    public long   deal_turnover;
    // 溢价率:(保留两位有效数字并转换为%,例如收益率返回值为8.02,可拼接为8.02%,用于商品卡片)
    public float  premium_rate;
}
