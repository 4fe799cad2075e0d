/*
 * Fills LHBStock lists with live change rates and sorts them in place by a chosen field.
 * initLHBStocksInfo joins the codes into one comma-separated request, fetches quotes keyed by code
 * and writes each rate back onto the same objects. sortBy sends a sort key to one of the
 * comparator helpers.
 */
package com.qualeno.meepo.longhubang.utils

import com.qualeno.business.net.toWscnResponse
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.api.flash.DingFlashApi
import com.qualeno.meepo.fiance.api.flash.Flash
import com.qualeno.meepo.longhubang.bean.LHBStock
import io.reactivex.Flowable
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Emits the receiver list itself, mutated. A stock missing from the response gets a null rate.
 */
fun List<LHBStock>.initLHBStocksInfo(): Flowable<List<LHBStock>> {
    return Flowable.just(this)
            .map { buildSymbolList(it) }
            .flatMap { fetchFlashStocks(it) }
            .map { rates: LinkedHashMap<String, Stock> ->
                forEach { it.px_change_rate = rates[it.prod_code]?.px_change_rate }
                this
            }
}

fun sortBy(stocks: List<LHBStock>, sortType: String, sortDec: Boolean) {
    // Keys must match exactly, including the upper-case last one, and an unknown key leaves the
    // list untouched.
    when (sortType) {
        "net_buy_sum" -> sortByNetBuySum(stocks, sortDec)
        "org_count" -> sortByOrgCount(stocks, sortDec)
        "winretail_count" -> sortByWinningCount(stocks, sortDec)
        "pcp" -> sortByPriceChange(stocks, sortDec)
        "ORG_WINRETAIL_COUNT" -> sortByOrgWinningCount(stocks, sortDec)
    }
}

fun sortByNetBuySum(stocks: List<LHBStock>, sortDec: Boolean) {
    // Sorts in place, so the list must be mutable at runtime. The sort is stable, and a comparison
    // that throws counts as equal.
    Collections.sort(stocks) { l1, l2 ->
        try {
            if (sortDec) {
                l1.net_buy_sum.compareTo(l2.net_buy_sum)
            } else {
                l2.net_buy_sum.compareTo(l1.net_buy_sum)
            }
        } catch (e: Exception) {
            0
        }
    }
}

fun sortByOrgCount(stocks: List<LHBStock>, sortDec: Boolean) {
    Collections.sort(stocks) { l1, l2 ->
        try {
            if (sortDec) {
                l1.org_count.compareTo(l2.org_count)
            } else {
                l2.org_count.compareTo(l1.org_count)
            }
        } catch (e: Exception) {
            0
        }
    }
}

fun sortByOrgWinningCount(stocks: List<LHBStock>, sortDec: Boolean) {
    Collections.sort(stocks) { l1, l2 ->
        try {
            val l1Count = l1.org_count + l1.winning_count
            val l2Count = l2.org_count + l2.winning_count
            // With org_count 2 and winning_count 3 the key is 5. Against a key of 4, sortDec true
            // puts the 4 first and false puts the 5 first.
            if (sortDec) {
                l1Count.compareTo(l2Count)
            } else {
                l2Count.compareTo(l1Count)
            }
        } catch (e: Exception) {
            0
        }
    }
}

fun sortByWinningCount(stocks: List<LHBStock>, sortDec: Boolean) {
    Collections.sort(stocks) { l1, l2 ->
        try {
            if (sortDec) {
                l1.winning_count.compareTo(l2.winning_count)
            } else {
                l2.winning_count.compareTo(l1.winning_count)
            }
        } catch (e: Exception) {
            0
        }
    }
}

fun sortByPriceChange(stocks: List<LHBStock>, sortDec: Boolean) {
    Collections.sort(stocks) { l1, l2 ->
        try {
            // A null or non-numeric rate sorts after every stock that has one, in either direction.
            val price1 = l1.px_change_rate?.toDoubleOrNull()
            val price2 = l2.px_change_rate?.toDoubleOrNull()
            when {
                price1 == null && price2 == null -> 0
                price1 == null -> 1
                price2 == null -> -1
                // Rates compare as parsed numbers: for "1.5" and "-2.0", sortDec true puts -2.0
                // first.
                sortDec -> price1.compareTo(price2)
                else -> price2.compareTo(price1)
            }
        } catch (e: Exception) {
            0
        }
    }
}

private fun buildSymbolList(stocks: List<LHBStock>): String {
    val symbols = StringBuilder()
    // Commas go only between codes, so A, B, C gives "A,B,C" and an empty list gives an empty
    // string.
    stocks.forEachIndexed { index, stock ->
        symbols.append(stock.prod_code)
        if (index < stocks.size - 1) {
            symbols.append(",")
        }
    }
    return symbols.toString()
}

private fun fetchFlashStocks(symbols: String): Flowable<LinkedHashMap<String, Stock>> {
    return Flash.createService(DingFlashApi::class.java)
            .getStockInfo(symbols)
            .toWscnResponse()
}
