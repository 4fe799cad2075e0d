/*
 * Adds the A+H pair fields to NormalStock, so rank rows keep every NormalStock field. The pair
 * fields stay 0 or null on rows that lack them.
 */
package com.qualeno.meepo.bean.stock;

/**
 * A Hong Kong or US rank row; the a_/h_ fields pair an A-share with its H-share, and
 * ah_premium_rate is the H-share premium.
 */
public class HKStock extends NormalStock {
    public String a_prod_code;
    public String a_prod_name;
    public double a_last_px;
    public double a_px_change_rate;
    public double h_last_px;
    public double h_px_change_rate;
    public double ah_premium_rate;
}
