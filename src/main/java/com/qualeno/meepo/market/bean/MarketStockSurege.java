/*
 * Pairs a text reason for a stock's rise with the list of RelatedPlate entries it belongs to.
 */
package com.qualeno.meepo.market.bean;

import com.qualeno.meepo.bean.stock.RelatedPlate;

import java.util.List;

public class MarketStockSurege
{

    // 股票上涨原因
    public String               stock_reason;
    // 所属板块
    public List<RelatedPlate> related_plates;
}
