/*
 * Holds the list of stocks the board poller should query, plus an enabled flag and stored sort and
 * limit settings. DingBoardPolling reads the list through getSymbolsCsv and runs only while
 * isEnabled is true. Adding a stock asks the polling manager to refresh that poller at once.
 * Removing a stock does not, so the change takes effect on the next scheduled poll.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.polling.PollingManagerImpl
import com.qualeno.meepo.bean.stock.Stock

object DingStockQueue {

    /**
     * Disabled by default, so DingBoardPolling's filter returns false until setEnabled(true) is
     * called.
     */
    private var enabled = false

    private val stocks: MutableList<Stock> = mutableListOf()

    /**
     * sortField and limit are only stored and returned here, and nothing in this object uses them.
     */
    private var sortField: String = "change_percent_up"

    private var limit = 20

    fun isQueueEmpty(): Boolean {
        return stocks.isEmpty()
    }

    fun setSortField(sortField: String) {
        DingStockQueue.sortField = sortField
    }

    fun getSortField(): String {
        return sortField
    }

    fun setLimit(limit: Int) {
        DingStockQueue.limit = limit
    }

    fun getLimit(): Int {
        return limit
    }

    fun setEnabled(enabled: Boolean) {
        DingStockQueue.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Duplicates are detected with equals. The poller refresh runs even when stock is null or
     * already queued.
     */
    fun add(stock: Stock?) {
        stock?.let {
            if (!stocks.contains(it)) {
                stocks.add(it)
            }
        }
        PollingManagerImpl.getInstance().refresh(DingBoardPolling::class.java.hashCode())
    }

    /**
     * Matches by symbol rather than equals, and removes every entry with that symbol.
     */
    fun remove(stock: Stock?) {
        stock?.let {
            val iterator = stocks.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().symbol == stock.symbol) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Unlike add, a stock that is already present triggers no poller refresh.
     */
    fun enqueueIfAbsent(stock: Stock?) {
        stock?.let {
            if (!stocks.contains(it)) {
                add(stock)
            }
        }
    }

    /**
     * Joins the stocks' uniqueCodes with commas; for example, codes A and B give "A,B". An empty
     * queue gives an empty string.
     */
    fun getSymbolsCsv(): String {
        val builder = StringBuilder()
        val stocks = stocks.map { it.uniqueCode() }
        stocks.forEachIndexed { index, it ->
            builder.append(it)
            if (index < stocks.size - 1) {
                builder.append(",")
            }
        }
        return builder.toString()
    }
}
