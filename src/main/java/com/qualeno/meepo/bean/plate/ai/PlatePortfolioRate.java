/*
 * Holds a portfolio's return rates for several periods, including two base_300 variants; unlike
 * the curve points, no setter scales them.
 */
package com.qualeno.meepo.bean.plate.ai;

public class PlatePortfolioRate {
    public String id;
    public String name;
    public double latest_7_days_return_rate;
    public double latest_return_rate;
    public double total_return_rate;
    public double latest_return_rate_base_300;
    public double latest_1_year_return_rate;
    public double total_return_rate_base_300;
}
