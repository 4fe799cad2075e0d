/*
 * Plate summary values plus its stocks in table form. StocksBean holds a list of field names and a
 * list of string rows.
 */
package com.qualeno.meepo.plate.bean;

import java.util.List;

public class PlateSetsDetailStocksParam {
    public String code;
    public String name;
    public double total_fund_flow;
    public double core_pcp;
    public int raise_count;
    public int down_count;
    public int stable_count;
    public StocksBean stocks;

    public class StocksBean {
        public List<String> fields;
        public List<List<String>> items;

    }
}
