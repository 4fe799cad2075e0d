/*
 * Dated variant of the hot list: a date string plus the tab map.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.Map;

public class LHBHotList {
    public String date;
    public Map<String, LHBHotEntity> tabs;
}
