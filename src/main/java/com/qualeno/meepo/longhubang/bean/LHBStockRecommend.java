/*
 * Recommended stocks for one day, where timestamp is a String rather than a long.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBStockRecommend {

    public String day_str;
    public String timestamp;

    public List<LHBStock> items;


}
