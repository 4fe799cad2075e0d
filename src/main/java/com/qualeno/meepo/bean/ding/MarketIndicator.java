/*
 * A market snapshot: limit up, limit down, broken, rise, fall and stay counts, a broken ratio, an
 * average, a temperature value and an int timestamp. @Keep keeps the field names as written when
 * code is shrunk.
 */
package com.qualeno.meepo.bean.ding;

import androidx.annotation.Keep;

@Keep
public class MarketIndicator
{
    public int limit_up_count;
    public int limit_down_count;
    public int limit_up_broken_count;
    public double limit_up_broken_ratio;
    public double yesterday_limit_up_avg_pcp;
    public int rise_count;
    public int fall_count;
    public int stay_count;
    public double market_temperature;
    public int timestamp;
}
