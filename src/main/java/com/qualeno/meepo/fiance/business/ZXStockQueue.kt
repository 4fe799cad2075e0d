/*
 * Holds the shared, mutable stock and field lists that ZXStockPolling reads on each run, plus the
 * isPollingActive flag its filter checks.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.polling.PollingManagerImpl
import com.qualeno.meepo.bean.stock.ZXStock

object ZXStockQueue {

    val stocks: MutableList<ZXStock> = ArrayList()

    var fields: MutableList<String> = ArrayList<String>()

    var isPollingActive: Boolean = false

    fun isQueueEmpty(): Boolean = stocks.isEmpty()

    /**
     * Skips duplicates by equals, but requests a polling refresh on every call, even for null or
     * an already queued stock.
     */
    fun addStock(stock: ZXStock?) {
        stock?.run {
            if (!stocks.contains(this)) {
                stocks.add(this)
            }
        }
        PollingManagerImpl.getInstance().refresh(ZXStockPolling::class.java.hashCode())
    }

    /**
     * Removes every entry with the same symbol, regardless of equals.
     */
    fun removeStock(stock: ZXStock?) {
        stock?.run {
            val each = stocks.iterator()
            while (each.hasNext()) {
                if (each.next().symbol == symbol) {
                    each.remove()
                }
            }
        }
    }

    /**
     * Checking first means addStock's refresh fires only when a new stock is actually added.
     */
    fun addStockIfAbsent(stock: ZXStock?) {
        stock?.run {
            if (!stocks.contains(this)) {
                addStock(this)
            }
        }
    }
}
