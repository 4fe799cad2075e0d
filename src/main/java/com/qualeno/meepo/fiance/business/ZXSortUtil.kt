/*
 * Sorts stock and plate lists in place by a numeric column picked by name. Each comparison
 * re-reads both items through getStock or getPlate, keeping the passed item when that lookup
 * yields null. It then turns the named column into a Double via getStockValue or getPlateValue and
 * compares the two, reversed when ascending is false. Unmapped column names and values that fail
 * to convert become 0.0, so such rows compare equal and, since Collections.sort is stable, keep
 * their relative order.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import java.util.Collections

/**
 * Only the column's name is used to pick the value.
 */
fun sortStocks(stocks: List<Stock>, column: ZXColumn, ascending: Boolean) {
    sortStocksByName(stocks, column.name, ascending)
}

fun sortStocksByName(stocks: List<Stock>, columnName: String, ascending: Boolean) {
    // Sorts the caller's list in place and returns nothing, so the list passed in must support
    // element replacement.
    Collections.sort(stocks, object : Comparator<Stock> {
        override fun compare(o1: Stock, o2: Stock): Int {
            return try {
                // The order follows the values of the copy getStock returns for the unique code,
                // not necessarily the element held in the list.
                val o1new: Stock = getStock(o1.uniqueCode()) ?: o1
                val value1: Double = getStockValue(o1new, columnName)
                val o2new: Stock = getStock(o2.uniqueCode()) ?: o2
                val value2 = getStockValue(o2new, columnName)
                // Example: with ascending false, value1 = 3.5 and value2 = 1.2 gives
                // 1.2.compareTo(3.5) = -1, so o1 goes first and larger values lead.
                if (ascending) value1.compareTo(value2) else value2.compareTo(value1)
            } catch (ex: Exception) {
                // Any exception during lookup or reading makes the pair count as equal rather than
                // aborting the sort.
                0
            }
        }
    })
}

fun sortPlates(plates: List<BasePlate>, column: ZXColumn, ascending: Boolean) {
    sortPlatesByName(plates, column.name, ascending)
}

fun sortPlatesByName(plates: List<BasePlate>, columnName: String, ascending: Boolean) {
    Collections.sort(plates, object : Comparator<BasePlate> {
        override fun compare(o1: BasePlate, o2: BasePlate): Int {
            return try {
                val o1new: BasePlate = getPlate(o1.uniqueId()) ?: o1
                val value1: Double = getPlateValue(o1new, columnName)
                val o2new: BasePlate = getPlate(o2.uniqueId()) ?: o2
                val value2 = getPlateValue(o2new, columnName)
                if (ascending) value1.compareTo(value2) else value2.compareTo(value1)
            } catch (ex: Exception) {
                0
            }
        }
    })
}

/**
 * Maps a column name to the matching Stock field as a Double; both an unknown name and a
 * conversion that throws fall back to 0.0.
 */
fun getStockValue(stock: Stock, columnName: String): Double {
    return try {
        when (columnName) {
            "last_px" -> {
                stock.last_px.toDouble()
            }
            "high_price" -> {
                stock.high_price.toDouble()
            }
            "low_price" -> {
                stock.low_price.toDouble()
            }
            "open_price" -> {
                stock.open_price.toDouble()
            }
            "non_restricted_capital" -> {
                stock.non_restricted_capital.toDouble()
            }
            "per" -> {
                stock.per.toDouble()
            }
            "pcr" -> {
                stock.pcr
            }
            "turnover_ratio" -> {
                stock.turnover_ratio.toDouble()
            }
            "amplitude" -> {
                stock.amplitude.toDouble()
            }
            "volume" -> {
                stock.volume.toDouble()
            }
            "turnover_volume" -> {
                stock.turnover_volume.toDouble()
            }
            "turnover_value" -> {
                stock.turnover_value.toDouble()
            }
            "change_percent_to_history" -> {
                stock.change_percent_to_history.toDouble()
            }
            "pbr" -> {
                stock.pbr.toDouble()
            }
            "today_extreme_deficit" -> {
                stock.today_extreme_deficit.toDouble()
            }
            "today_extreme_profit" -> {
                stock.today_extreme_profit.toDouble()
            }
            "px_change" -> {
                stock.px_change.toDouble()
            }
            "entity_pcp" -> {
                stock.entity_pcp.toDouble()
            }
            "px_change_rate" -> {
                stock.px_change_rate.toDouble()
            }
            "volume_bias_ratio" -> {
                stock.volume_bias_ratio.toDouble()
            }
            else -> {
                "0".toDouble()
            }
        }
    } catch (ex: Exception) {
        "0".toDouble()
    }
}

/**
 * Plate counterpart of getStockValue with the same 0.0 fallback; led_rising_stocks always yields
 * 0.0, so sorting on it leaves plates in their existing order.
 */
fun getPlateValue(plate: BasePlate, columnName: String): Double {
    return try {
        when (columnName) {
            "core_pcp_10days" -> {
                plate.core_pcp_10days
            }
            "core_pcp_5days" -> {
                plate.core_pcp_5days
            }
            "core_pcp_3days" -> {
                plate.core_pcp_3days
            }
            "core_pcp" -> {
                plate.core_pcp
            }
            "led_rising_stocks" -> {
                "0".toDouble()
            }
            "raise_count" -> {
                plate.raise_count.toDouble()
            }
            "rise_stay_fall_count" -> {
                // rise_stay_fall_count reads raise_count, so it sorts the same way as raise_count.
                plate.raise_count.toDouble()
            }
            "total_fund_flow" -> {
                plate.total_fund_flow
            }
            "stable_count" -> {
                plate.stable_count.toDouble()
            }
            "down_count" -> {
                plate.down_count.toDouble()
            }
            else -> {
                "0".toDouble()
            }
        }
    } catch (ex: Exception) {
        "0".toDouble()
    }
}
