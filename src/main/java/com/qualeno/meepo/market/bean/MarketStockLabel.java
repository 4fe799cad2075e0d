/*
 * Plain data holder for a stock label: its name, type, description and an int effect code.
 */
package com.qualeno.meepo.market.bean;

public class MarketStockLabel
{

    public String label_name;
    public int effect;
    public String label_type;
    public String description;
}
