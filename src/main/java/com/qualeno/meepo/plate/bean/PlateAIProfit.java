package com.qualeno.meepo.plate.bean;

/**
 * 板块收益率实体类
 */
public class PlateAIProfit {
    /**
     * Rates are stored as received, with no scaling applied here.
     */
    public double profit_my; //自选股组合收益率
    public double profit_hs; //沪深300收益率

    public double profit_plate ;//板块收益率
}
