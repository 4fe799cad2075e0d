/*
 * Public-field bean for one page. The two totals are floats, unlike the doubles in each
 * DistributionModify.
 */
package com.qualeno.meepo.bean.proceeds;

import java.util.List;

/**
 * One page of balance changes; nextMark is "0" on the last page.
 */
public class DistributionModifyRecsList {
    public List<DistributionModify> distributionModifyRecs;
    public String nextMark;
    public float totalTransferCash;
    public float totalTransferYuanbao;
}
