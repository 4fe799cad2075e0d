/*
 * One search result group: the hit count, the sort values, and the matching entries.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBSearchList {

    public int total_hits;
    public List<String> sort;
    public List<LHBSearchEntity> items;


}
