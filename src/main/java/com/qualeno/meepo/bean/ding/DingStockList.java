/*
 * A list of stocks with a remaining-stock count and a string array, plus the names of the list
 * kinds.
 */
package com.qualeno.meepo.bean.ding;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

@Keep
public class DingStockList
{
    /**
     * These string names are not stored in any field of this class.
     */
    public @interface DingStockListType
    {
        String CHANGE_PERCENT_DOWN = "change_percent_down";
        String CHANGE_PERCENT_UP = "change_percent_up";
        String TURNOVER_RATIO = "turnover_ratio";
        String TURNOVER_VALUE = "turnover_value";
        String MTM = "mtm";
        String VOLUME_BIAS_RATIO = "volume_bias_ratio";
    }

    public int remaining_stocks;
    public List<Stock> real_stocks;
    public List<String> array;
}
