/*
 * Public-field bean; the ints default to 0 and risk_names to null until set.
 */
package com.qualeno.meepo.bean.stock;

import java.util.List;

/**
 * One stock of the risk scan, with its risk level, star rating and risk names.
 */
public class StockRisk {
    public String stock_code;
    public String stock_name;
    public int risk_level;
    public int stars;
    public List<String> risk_names;
}
