/*
 * Wraps the list of MarketFundsData records held under the data key.
 */
package com.qualeno.meepo.bean.markets;

import java.util.List;

public class MarketFundsResult {

    public List<MarketFundsData> data;

}
