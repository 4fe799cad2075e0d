/*
 * A Stock with hold days, profit or loss, and a hold type added.
 */
package com.qualeno.meepo.bean.plate.ai;

import com.qualeno.meepo.bean.stock.Stock;

public class PlatePortfolioStock extends Stock {
    public int hold_days;
    public double profit_loss;

    public String hold_type;


}
