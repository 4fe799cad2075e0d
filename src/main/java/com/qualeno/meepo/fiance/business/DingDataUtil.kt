/*
 * Caches stocks in memory in a map keyed by each stock's uniqueCode, with lookup by that same key.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.meepo.bean.stock.Stock

/**
 * 可以用来实现基于唯一码的数据缓存
 */
object DingDataUtil {

    private val stockMap = hashMapOf<String, Stock>()
    /**
     * This flag is only stored and returned here; nothing in this object reads it.
     */
    private var enabled = true

    /**
     * Returns the live backing map, so callers' changes affect the cache directly.
     */
    fun getStockMap(): MutableMap<String, Stock> {
        return stockMap
    }

    fun setEnabled(enabled: Boolean) {
        DingDataUtil.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Stocks whose uniqueCode is null are skipped, and a later stock with the same code replaces
     * the earlier one.
     */
    fun addStocks(list: List<Stock>?) {
        list?.forEach {
            it.uniqueCode()?.let { uniqueCode ->
                stockMap[uniqueCode] = it
            }
        }
    }

    fun addStock(stock: Stock?) {
        stock?.let {
            it.uniqueCode()?.let { uniqueCode ->
                stockMap[uniqueCode] = it
            }
        }
    }

    /**
     * The lookup key must be a uniqueCode, because entries are stored under that value and not
     * under the plain symbol.
     */
    fun getStock(symbol: String): Stock? {
        return stockMap[symbol]
    }
}
