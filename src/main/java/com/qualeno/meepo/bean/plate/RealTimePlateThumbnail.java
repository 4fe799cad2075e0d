/*
 * Adds a top_n_stocks list to BasePlate and declares its own top_stocks, which hides the inherited
 * field.
 */
package com.qualeno.meepo.bean.plate;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class RealTimePlateThumbnail extends BasePlate {
    
    public List<Stock> top_n_stocks;
    public List<Stock> top_stocks;
}
