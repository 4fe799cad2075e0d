package com.zaltenia.marketlibrary.model;

public class KPressInfoEntity extends BaseEntity{
    public String time;
    public double openPx;// 开盘价
    public double highPx;// 最高价
    public double lowPx;// 最低价
    public double closePx;// 收盘价
    public double preClose; // 前收盘
    public double pcp;// 涨跌幅
    public double volume;// 成交量
    public double turnover;// 成交额
    /**
     * Digits after the decimal point for display, defaulting to 2 when the source gives none.
     */
    public int digitNum = 2;
    public String marketType;// 市场分类
    public String securitiesType; //证券类型
}
