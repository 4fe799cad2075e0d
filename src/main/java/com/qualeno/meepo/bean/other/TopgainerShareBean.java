/*
 * Describes a plate with its reason and PCR, one shared stock, and a list of related plates, each
 * given by id, name and SurgeStockCount.
 */
package com.qualeno.meepo.bean.other;

import java.util.List;

public class TopgainerShareBean {

    public long PlateId;

    public String PlateName;

    public String PlateReason;

    public double PCR;

    public StockShareBean ShareStock;

    public List<TopSharePlates> SharePlates;

    public static class TopSharePlates {
        public long Id;

        public String Name;

        public int SurgeStockCount;
    }

}
