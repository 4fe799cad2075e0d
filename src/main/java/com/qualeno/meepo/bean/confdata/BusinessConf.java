/*
 * Business configuration holding commercial entries, event and trading strings, and a version
 * number.
 */
package com.qualeno.meepo.bean.confdata;

import java.util.List;

public class BusinessConf
{
    public List<Commercial> commercials;
    public int ver;
    public String firstChargeEvt;
    public String couponEvts;
    public String trading;
    public String baobiPackages;

    public BusinessConf()
    {
        // As in AppConf, ver starts at 0 for a new instance.
        this.ver = 0;
    }
}
