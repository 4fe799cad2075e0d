/*
 * Search response split into a department result group and a stock result group.
 */
package com.qualeno.meepo.longhubang.bean;

public class LHBSearchResult {

    public LHBSearchList depart;
    public LHBSearchList stock;

}
