/*
 * A stock extended with the reason it surged, including related plates, and the time of the surge.
 */
package com.qualeno.meepo.bean.ding;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.stock.RelatedPlate;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

@Keep
public class SurgeStock extends Stock
{
    /**
     * A non-static inner class, so creating one directly needs an enclosing SurgeStock.
     */
    @Keep
    public class SurgeReason
    {
        public String symbol;
        public String stock_reason;
        public List<RelatedPlate> related_plates;
    }

    public SurgeReason surge_reason;
    /**
     * A boxed Long, so it is null when no time is set.
     */
    public Long surge_time;
}
