/*
 * Keeps two most-recent-first search histories, one for stocks and one for plates, in memory and
 * mirrors each into ZXLocalConfig as JSON. The init block loads both lists once, and falls back to
 * an empty list when the stored text is blank or parsing throws. Each add method then removes any
 * entry with the same key, puts the new entry at the front, trims the list to 20 and writes the
 * whole list back. The getters return the live mutable lists, so a caller's changes alter the same
 * state the add methods persist.
 */
package com.qualeno.meepo

import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.StockAbnormal
import com.qualeno.meepo.bean.stock.ZXRiskList

/**
 * 本地存储管理
 */

object ZXLocalDataUtil {

    var stockAbnormal: StockAbnormal? = null
    var riskList: ZXRiskList? = null

    private var stockHistory = mutableListOf<Stock>()
    private var plateHistory = mutableListOf<BasePlate>()

    init {
        val stockRecentString = ZXLocalConfig.getString("zx_stock_history").trim()
        // Any parse failure yields an empty history instead of failing the object's
        // initialization.
        stockHistory = try {
            if (stockRecentString.isEmpty()) arrayListOf() else parseList(stockRecentString, Stock::class.java)
        } catch (e: Exception) {
            arrayListOf<Stock>()
        }

        val plateRecentString = ZXLocalConfig.getString("zx_plate_history").trim()
        plateHistory = try {
            if (plateRecentString.isEmpty()) arrayListOf() else parseList(plateRecentString, BasePlate::class.java)
        } catch (e: Exception) {
            arrayListOf<BasePlate>()
        }

        // Events are received but currently not handled
        RxBus.toObservable().subscribe { }
    }


    //--------------------------------**历史搜索记录**--------------------------------

    fun addStockHistory(name: String?, symbol: String?) {
        // Entries with a null or empty name or symbol are dropped silently and nothing is written.
        if (name.isNullOrEmpty() || symbol.isNullOrEmpty()) return
        val stock = Stock()
        stock.symbol = symbol
        stock.name = name
        // Removing the old entry with the same symbol keeps each symbol once, so re-adding B to
        // [A, B, C] gives [B, A, C].
        val iterator = stockHistory.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.symbol == symbol) {
                iterator.remove()
            }
        }
        stockHistory.add(0, stock)
        // With 21 entries the loop removes only index 20, leaving the 20 newest.
        if (stockHistory.size > 20) {
            for (i in stockHistory.size - 1 downTo 20) {
                stockHistory.removeAt(i)
            }
        }
        ZXLocalConfig.putString("zx_stock_history", stockHistory.toJson())
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getStockHistory() = stockHistory

    /**
     * Unlike the stock version, there is no empty check, and duplicates are matched by id.
     */
    fun addPlateHistory(name: String, id: String) {
        val plate = BasePlate()
        plate.name = name
        plate.id = id
        val iterator = plateHistory.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == id) {
                iterator.remove()
            }
        }
        plateHistory.add(0, plate)
        if (plateHistory.size > 20) {
            for (i in plateHistory.size - 1 downTo 20) {
                plateHistory.removeAt(i)
            }
        }
        ZXLocalConfig.putString("zx_plate_history", plateHistory.toJson())
    }

    fun getPlateHistory() = plateHistory

}
