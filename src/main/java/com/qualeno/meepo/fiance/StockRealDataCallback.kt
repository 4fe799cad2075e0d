/*
 * Optional hooks for fetchRealStocks; by default nothing is replaced and both notifications do
 * nothing.
 */
package com.qualeno.meepo.fiance

import com.qualeno.meepo.bean.stock.Stock

interface StockRealDataCallback<S : Stock> {
    fun shouldReplace() : Boolean = false
    fun onStockUpdated(oldStock : S , realStock : S) {

    }
    fun onStockReplaced(oldStock : S , realStock : S) {

    }
}
