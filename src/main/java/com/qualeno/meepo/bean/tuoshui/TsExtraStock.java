/*
 * Adds an item id and a url string to Stock; nothing else changes.
 */
package com.qualeno.meepo.bean.tuoshui;

import com.qualeno.meepo.bean.stock.Stock;

public class TsExtraStock extends Stock {
    public String item_id;
    public String url;
}
