/*
 * Holds a single text value and nothing else.
 */
package com.qualeno.meepo.market.bean;

public class MarketStockLight
{
    public String text;
}
