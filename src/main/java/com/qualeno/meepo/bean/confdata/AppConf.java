/*
 * App-wide configuration holding refresh texts, hidden trading channels, a template download map
 * and a version number.
 */
package com.qualeno.meepo.bean.confdata;

import java.util.List;
import java.util.Map;

public class AppConf
{
    public List<RefreshText> refreshTexts;
    public String[] androidHideTradingChans;
    public int ver;
    public Map<String, Object> articleTemplateDownloadUrl;

    public AppConf()
    {
        // A newly built instance reports version 0 until loaded data sets ver.
        ver = 0;
    }
}
