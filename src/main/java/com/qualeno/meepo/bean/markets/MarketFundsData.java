/*
 * One fund-flow record read by fastjson, whose JSONField names map snake_case keys onto camelCase
 * fields, with the JSON key code filling the symbol field. Inflows and outflows are split by order
 * size (super big, big, medium and small), alongside retail and main totals and a net inflow, all
 * as floats.
 */
package com.qualeno.meepo.bean.markets;

import com.alibaba.fastjson.annotation.JSONField;

public class MarketFundsData {
    @JSONField(name = "timestamp")
    public long timestamp;
    @JSONField(name = "date")
    public String date;
    @JSONField(name = "super_big_in")
    public float superBigIn;
    @JSONField(name = "big_in")
    public float bigIn;
    @JSONField(name = "medium_in")
    public float mediumIn;
    @JSONField(name = "small_in")
    public float smallIn;
    @JSONField(name = "super_big_out")
    public float superBigOut;
    @JSONField(name = "big_out")
    public float bigOut;
    @JSONField(name = "medium_out")
    public float mediumOut;
    @JSONField(name = "small_out")
    public float smallOut;
    @JSONField(name = "retail_in")
    public float retailIn;
    @JSONField(name = "main_in")
    public float mainIn;
    @JSONField(name = "retail_out")
    public float retailOut;
    @JSONField(name = "main_out")
    public float mainOut;
    @JSONField(name = "net_inflow")
    public float netInFlow;
    @JSONField(name = "code")
    public String symbol;

}
