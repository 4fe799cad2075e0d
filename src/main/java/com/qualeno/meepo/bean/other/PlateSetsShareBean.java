/*
 * Describes one plate for sharing: its id, its name, its limit-up count, its PCR and its list of
 * shared stocks.
 */
package com.qualeno.meepo.bean.other;

import java.util.List;

public class PlateSetsShareBean {

    public long PlateId;

    public String PlateName;

    public int LimitUpCount;

    public double PCR;

    public List<StockShareBean> ShareStocks;
}
