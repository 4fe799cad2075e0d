/*
 * Extension functions that refresh in-memory stock and plate lists from polling and flash
 * services, returned as RxJava Flowables. Most pipelines follow one shape: collect each item's
 * unique code, join the codes with commas into a single query, make one remote call, then walk the
 * original list and match the results back by code. Entries missing from the response stay as they
 * were, so the list keeps its length and order. Stock results replace list elements in place,
 * while the ZX variants pass each match to a copy helper; nothing runs until the returned Flowable
 * is subscribed.
 */
package com.qualeno.meepo.fiance

import android.util.Log
import com.qualeno.business.net.toWscnResponse
import com.qualeno.meepo.bean.ding.DingStockList
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.ZXStock
import com.qualeno.meepo.fiance.api.flash.DingFlashApi
import com.qualeno.meepo.fiance.api.flash.Flash
import com.qualeno.meepo.fiance.api.flash.PlateFlashApi
import com.qualeno.meepo.fiance.business.StockPolling
import com.qualeno.meepo.fiance.business.ZXPlatePolling
import com.qualeno.meepo.fiance.business.ZXStockPolling
import com.qualeno.meepo.fiance.business.copyPlateFields
import com.qualeno.meepo.fiance.business.copyStockFields
import io.reactivex.Flowable
import io.reactivex.rxkotlin.toFlowable

/**
 * Refreshes this list in place with one batched stock query and emits the same list object; the
 * optional callback decides, per element, whether the list slot is overwritten.
 */
fun <S : Stock> MutableList<S>.fetchRealStocks(clz: Class<S>, callback: StockRealDataCallback<S>?) : Flowable<List<S>> {
    return this.toFlowable()
            .flatMap { Flowable.just(it.uniqueCode()) }
            .toList().toFlowable()
            .flatMap { list ->
                val builder = StringBuilder()
                // Builds a comma-separated code string with no trailing comma, e.g. codes A, B, C
                // give "A,B,C".
                list.forEachIndexed { index, s ->
                    builder.append(s)
                    if(index < list.size - 1) builder.append(",")
                }
                Flowable.just(builder.toString())
            }
            .flatMap { StockPolling().queryStocks(it, clz) }
            .map {
                for( i in 0 until this.size ) {
                    // Stocks absent from the result map keep their old object.
                    val newStock = it[this[i].uniqueCode()] ?: continue

                    // Without a callback, every matched slot is overwritten. With one,
                    // onStockUpdated fires first for each match, and a true shouldReplace hands
                    // the pair to onStockReplaced instead of overwriting the slot.
                    if(null == callback) {
                        this[i] = newStock
                    } else {
                        callback.onStockUpdated(this[i], newStock)

                        if(callback.shouldReplace()) {
                            callback.onStockReplaced(this[i], newStock)
                        } else {
                            this[i] = newStock
                        }
                    }
                }

                this
            }
}


/**
 * Same batched query as fetchRealStocks but with no callback, so every matched element is simply
 * replaced.
 */
fun <S : Stock> MutableList<S>.fetchStocks(clz: Class<S>) : Flowable<List<S>> {
    return this.toFlowable()
            .flatMap { Flowable.just(it.uniqueCode()) }
            .toList().toFlowable()
            .flatMap { list ->
                val builder = StringBuilder()
                list.forEachIndexed { index, s ->
                    builder.append(s)
                    if(index < list.size - 1) builder.append(",")
                }
                Flowable.just(builder.toString())
            }
            .flatMap { StockPolling().queryStocks(it, clz) }
            .map {
                for( i in 0 until this.size ) {
                    val newStock = it[this[i].uniqueCode()] ?: continue
                    this[i] = newStock
                }

                this
            }
}


/**
 * Asks the plate service for its top stocks, reads them from the "top_n_stocks" field via
 * getTop3Stocks, then refreshes those stocks with one batched query and emits that list.
 */
fun <S : Stock> BasePlate.fetchPlateStocks(clz: Class<S>): Flowable<List<S>> {
    val api = Flash.createFlashApi(PlateFlashApi::class.java)
    val uniqueId = this.uniqueId()
    return api.getPlateTopStock(uniqueId)
            .toWscnResponse()
            .flatMap {
                val top3Stocks = this.getTop3Stocks(it, "top_n_stocks", clz)
                top3Stocks.toFlowable()
                        .flatMap { Flowable.just(it.uniqueCode()) }
                        .toList().toFlowable()
                        .flatMap { list ->
                            val builder = StringBuilder()
                            list.forEachIndexed { index, s ->
                                builder.append(s)
                                if(index < list.size - 1) builder.append(",")
                            }
                            Flowable.just(builder.toString())
                        }
                        .flatMap {
                            StockPolling().queryStocks(it, clz)
                        }
                        .map { stockMap ->
                            for( i in 0 until top3Stocks.size ) {
                                val newStock = stockMap[top3Stocks[i].uniqueCode()] ?: continue
                                top3Stocks[i] = newStock
                            }
                            top3Stocks
                        }
            }
}

/**
 * Builds ZXStock requests carrying each stock's code, history price, adjusting factor and
 * constant. Each fetched match goes to copyStockFields together with the original, so the list
 * elements themselves are not replaced.
 */
fun List<Stock>.initZXStock(): Flowable<List<Stock>> {
    return this.toFlowable()
            .flatMap {
                Flowable.just(it)
            }
            .toList().toFlowable()
            .flatMap { list ->
                val local = mutableListOf<ZXStock>()
                list.forEach {
                    local.add(ZXStock(it.uniqueCode(), it.history_price, it.history_adjusting_factor, it.history_adjusting_const))
                }

                Flowable.just(local)
            }
            .flatMap {
                ZXStockPolling().fetchStockMap(it)
            }
            .map {
                for (i in 0 until this.size) {
                    val newStock = it[this[i].uniqueCode()] ?: continue
                    copyStockFields(this[i], newStock)
                }

                this
            }
}

/**
 * Sends each plate's unique id, converted with toInt, to the plate polling service, then hands
 * each matched pair to copyPlateFields.
 */
fun List<BasePlate>.initZXPlate(): Flowable<List<BasePlate>> {
    return this.toFlowable()
            .flatMap {
                Flowable.just(it)
            }
            .toList().toFlowable()
            .flatMap { list ->
                val local = mutableListOf<Int>()
                list.forEach {
                    local.add(it.uniqueId().toInt())
                }

                Flowable.just(local)
            }
            .flatMap {
                ZXPlatePolling().fetchPlateMap(it)
            }
            .map {
                Log.d("initZX", "origin size: ${this.size} , map size: ${it.size}")
                for (i in 0 until this.size) {
                    val newPlate = it[this[i].uniqueId()] ?: continue
                    copyPlateFields(this[i], newPlate)
                }

                this
            }
}

/**
 * Joins the codes in array into one query, fetches their info, and stores the stocks found into
 * real_stocks in array order. Codes with no entry are dropped, so real_stocks can be shorter than
 * array.
 */
fun DingStockList.initStockList(): Flowable<DingStockList>? {
    return Flowable.just(this)
            .map {
                val builder = StringBuilder()
                it.array.forEachIndexed { i, s ->
                    builder.append(s)
                    if(i < it.array.size - 1) builder.append(",")
                }
                builder.toString()
            }
            .flatMap {
                Flash.createFlashApi(DingFlashApi::class.java)
                        .getStockInfo(it)
                        .toWscnResponse()
            }
            .map {
                val list = mutableListOf<Stock>()
                this.array.forEach { code ->
                    val stock = it[code]
                    stock?.let(list::add)
                }
                this.real_stocks = list
                this
            }
}

fun List<Stock>.validateQueryField(queryField: String) {
    // Intentionally does nothing.
}
