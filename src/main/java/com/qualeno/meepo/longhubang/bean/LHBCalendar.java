/*
 * Entry pairing a show_ts timestamp and the sh_count and sz_count values with plate and stock item
 * lists.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBCalendar {

    public long show_ts;
    public int sh_count;
    public int sz_count;
    public List<LHBPlate> plate_items;
    public List<LHBStock> stock_items;

}
