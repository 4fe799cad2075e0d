/*
 * Holds the stocks that StreamMessage.setExtension parses from extension JSON.
 */
package com.qualeno.meepo.bean.streamer;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class Extension {

    public List<Stock> stocks;
}
