/*
 * Risk summary for one stock: counts of risk and safe items, an overall risk level, a star count,
 * the stock's name and code, and an update time.
 */
package com.qualeno.meepo.market.bean;

/*
* 股票雷达风险点数据
* */

public class MarketStockLeiRisk
{
    /**
     * No retention is declared, so the Java default of class retention applies; the levels run
     * from 0 up to 3 for high.
     */
    public @interface RiskLevel
    {
        int LEVEL_0 = 0;
        int LEVEL_LOW = 1;
        int LEVEL_MID = 2;
        int LEVEL_HIGH = 3;
    }

    public int    risk_count;
    public int    safe_count;
    public long   updated_at;
    public int    risk_level;
    public String stock_name;
    public String stock_code;
    public int    stars;
}
