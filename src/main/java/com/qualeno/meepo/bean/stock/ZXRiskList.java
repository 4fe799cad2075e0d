/*
 * Holds StockRisk items together with total, high, medium and low counts, updated_at and
 * next_cursor.
 */
package com.qualeno.meepo.bean.stock;

import java.util.List;

public class ZXRiskList {

    public List<StockRisk> items;
    public long updated_at;
    public int total_count;
    public int high_count;
    public int medium_count;
    public int low_count;
    public String next_cursor;
}
