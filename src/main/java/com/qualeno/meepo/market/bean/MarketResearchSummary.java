/*
 * Holds one research entry's date, title and url as plain public fields.
 */
package com.qualeno.meepo.market.bean;

public class MarketResearchSummary {

    public long date;
    public String title;
    public String url;
}
