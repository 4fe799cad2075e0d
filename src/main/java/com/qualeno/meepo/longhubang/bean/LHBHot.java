/*
 * Hot list response whose tabs map goes from a string key to that tab's LHBHotEntity. Two
 * StringDef annotations limit tab and sort arguments to their listed constants.
 */
package com.qualeno.meepo.longhubang.bean;

import androidx.annotation.StringDef;

import java.util.Map;

public class LHBHot {

    /**
     * A key that is missing from the map yields null from get, not an empty entity.
     */
    public Map<String, LHBHotEntity> tabs;

    @StringDef({Tab.DEPT, Tab.WINRETAIL, Tab.ORG, Tab.SHSZ, Tab.ORG_WINRETAIL, Tab.ORG_SHSZ})
    public @interface Tab {
        String DEPT = "dept";
        String WINRETAIL = "winretail";
        String ORG = "org";
        String SHSZ = "shsz";
        String ORG_WINRETAIL = "org_winretail";
        String ORG_SHSZ = "org_shsz";
    }

    /**
     * The same lint-only rule applies to sort types. Any string outside this set still compiles
     * and runs unchanged.
     */
    @StringDef({SortType.PCP, SortType.NET_BUY_SUM, SortType.WINRETAIL_COUNT, SortType.ORG_COUNT, SortType.ORG_WINRETAIL_COUNT})
    public @interface SortType {
        String PCP = "pcp"; //涨跌幅
        String NET_BUY_SUM = "net_buy_sum"; //净买入
        String WINRETAIL_COUNT = "winretail_count"; //胜率
        String ORG_COUNT = "org_count"; //游资/机构数
        String ORG_WINRETAIL_COUNT = "ORG_WINRETAIL_COUNT"; //机构交易胜率
    }

}
