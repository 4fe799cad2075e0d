/*
 * Plate entry with an id, a name, a stock count, core_avg_pcp, and its stocks.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBPlate {

    public String plate_id;
    public String plate_name;

    public int stock_count;
    public double core_avg_pcp;

    public List<LHBStock> stock_items;

}
