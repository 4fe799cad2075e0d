/*
 * The two outcomes of a load: the parsed set, or an error code with a message and a throwable, the
 * throwable being null for errors the server reported.
 */
package com.qualeno.meepo.stocksets;

import com.qualeno.meepo.bean.stocksets.StockSets;

/**
 * The stock set screen as its presenter sees it.
 */
public interface StockSetsView {
    void showStockSets(StockSets stockSets);

    void onLoadError(int code, String message, Throwable throwable);
}
