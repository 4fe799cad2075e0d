package com.qualeno.meepo.market.bean;

//持股比率(H股结构面)以及持股比率变动(H股结构面)
public class MarketHolding
{
    // 日期
    public long end_date;
    // 持股数量
    public int  shares_holding;
    // 持股比例
    public float hold_ratio;//(保留两位有效数字并转换为%,例如收益率返回值为8.02,可拼接为8.02%,用于商品卡片)
    /**
     * Negative means a reduction; hold_ratio is a percent number, so 8.02 shows as 8.02%.
     */
    public float hold_ratio_incr;//持股比率变动,负数表示减持

    public long  shares_holding_incr;//持股数量变动
    public float close_px;//收盘价(保留两位有效数字,例如返回值为8.8888,可直接展示为8.88)
    public int   trading_type;//持股类型:4:H股
}
