/*
 * Serializable holder for one stock set's id, name and list of stocks.
 */
package com.qualeno.meepo.bean.stocksets;

import com.qualeno.meepo.bean.stock.Stock;

import java.io.Serializable;
import java.util.List;

public class SubjSsetInfo implements Serializable {
    public String ssetId;
    public String ssetName;
    public List<Stock> ssetStocks;
}
