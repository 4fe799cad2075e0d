/*
 * A list of top plates. Each plate carries a benefit value and wrappers for its leading rising and
 * falling stocks.
 */
package com.qualeno.meepo.bean.ding;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

@Keep
public class TopPlateInfoList
{
    /**
     * These static wrappers each hold one stock list and can be created on their own.
     * TopPlateInfo, by contrast, is an inner class and needs a TopPlateInfoList instance.
     */
    @Keep
    public static class LedFallingStocks
    {
        public List<Stock> items;
    }

    @Keep
    public static class LedRisingStocks
    {
        public List<Stock> items;
    }

    @Keep
    public class TopPlateInfo extends BasePlate
    {
        /**
         * Starts at 0 until it is set.
         */
        public int benefit = 0;
        public LedRisingStocks led_rising_stocks;
        public LedFallingStocks led_falling_stocks;
    }

    public List<TopPlateInfo> top_plate_info;
}
