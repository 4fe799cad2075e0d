/*
 * Keeps process-wide caches of stocks and plates keyed by their unique code or id, plus two column
 * lists, and turns one field of a stock or plate into colored Spanny text for a table cell.
 * Callers store fetched items with the put functions, read them back by key with getStock or
 * getPlate, and can refresh a cached object in place with copyStockFields or copyPlateFields.
 * formatStockCell and formatPlateCell pick text and color from the column name, and their ZXColumn
 * overloads just pass column.name. setColumns fills the list for a group, and getColumns hands
 * back that same mutable list rather than a copy.
 */
package com.qualeno.meepo.fiance.business

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.Log
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatLargeNumber
import com.qualeno.framework.utilities.formatLargeNumberString
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatSignedLargeNumber
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Red marks a value above its reference point, green a value below it, and gray a value equal to
 * it or with no data; these three span objects are shared by every cell built here.
 */
val redSpan = ForegroundColorSpan(Color.parseColor("#E62E4D"))
val graySpan = ForegroundColorSpan(Color.parseColor("#666666"))
val greenSpan = ForegroundColorSpan(Color.parseColor("#0ABF9B"))
/**
 * Maps plate id to display name and is filled only by putPlateNames; a later entry with the same
 * id replaces the earlier one.
 */
val plateNames: MutableMap<String, String> = HashMap()
/**
 * Keyed by Stock.uniqueCode(), so putting a stock with an existing code replaces the cached
 * object.
 */
val stockCache = ConcurrentHashMap<String, Stock>()
val plateCache = ConcurrentHashMap<String, BasePlate>()
/**
 * Group 1 reads and writes primaryColumns; any other group number uses secondaryColumns.
 */
val primaryColumns = mutableListOf<ZXColumn>()
val secondaryColumns = mutableListOf<ZXColumn>()

/**
 * Any exception while reading or converting the stock's fields is caught, and the cell becomes
 * "--"; a column name not listed below leaves the Spanny empty.
 */
fun formatStockCell(stock: Stock, columnName: String): Spanny {
  val spanny = Spanny()
  try {
    // A zero last price means no current quote, so only the last-price column gets text, in gray,
    // and every other column shows "--".
    if (stock.last_px.toFloat() == 0.0f) {
      // Without a current price only the last-price column shows a value
      when (columnName) {
        "last_px" -> spanny.append(stock.uniqueLastPx().formatTwoDecimalsString(), graySpan)
        else -> spanny.append("--")
      }
    } else {
      when (columnName) {
        "last_px" -> when {
          // A change rate of at least 0.000001 counts as a rise and is red, and anything below
          // zero is green; a tiny positive rate such as 0.0000005 falls through to gray.
          stock.px_change_rate.toFloat() >= 0.000001 -> spanny.append(stock.uniqueLastPx().formatTwoDecimalsString(), redSpan)
          stock.px_change_rate.toFloat() < 0 -> spanny.append(stock.uniqueLastPx().formatTwoDecimalsString(), greenSpan)
          else -> spanny.append(stock.uniqueLastPx().formatTwoDecimalsString(), graySpan)
        }

        "px_change_rate" -> if (stock.trade_status == "HALT") {
          // A halted stock shows the halt label in place of a percentage.
          spanny.append("停牌")
        } else {
          spanny.append(formatPercent(stock.px_change_rate))
        }

        "px_change" -> when {
          // A positive change gets a leading "+", while a negative value keeps the sign already in
          // its text.
          stock.px_change.toFloat() > 0.000001 -> spanny.append("+${stock.px_change.formatTwoDecimalsString()}", redSpan)
          stock.px_change.toFloat() < 0 -> spanny.append(stock.px_change.formatTwoDecimalsString(), greenSpan)
          else -> spanny.append(stock.px_change.formatTwoDecimalsString(), graySpan)
        }

        "change_percent_to_history" -> spanny.append(if (stock.history_price == 0.0 && stock.change_percent_to_history.toDouble() <= -0.999) "--" else formatPercent(stock.change_percent_to_history))
        "volume_bias_ratio" -> {
          val volumeBiasRatio = stock.volume_bias_ratio.toFloat()
          when {
            // Stocks that are not A-shares show "--" whatever their ratio; otherwise 1 is the
            // neutral point, so 1.2 is red, 0.8 green and exactly 1 gray.
            !stock.isAStock() -> spanny.append("--")
            volumeBiasRatio > 1f -> spanny.append(stock.volume_bias_ratio.formatTwoDecimalsString(), redSpan)
            volumeBiasRatio < 1f -> spanny.append(stock.volume_bias_ratio.formatTwoDecimalsString(), greenSpan)
            else -> spanny.append(stock.volume_bias_ratio.formatTwoDecimalsString(), graySpan)
          }
        }


        "turnover_value" -> spanny.append(stock.turnover_value.toDouble().formatLargeNumber())
        "turnover_volume" -> spanny.append((stock.turnover_volume.toDouble().div(100).toString()).formatLargeNumberString())
        "volume" -> when (stock.volume_trading_status.toInt()) {
          // The volume is divided by 100 before formatting, so 250000 becomes 2500.0, and its
          // color comes from volume_trading_status: 1 is red, 2 is green, any other value is gray.
          1 -> spanny.append((stock.volume.toDouble().div(100).toString()).formatLargeNumberString(), redSpan)
          2 -> spanny.append((stock.volume.toDouble().div(100).toString()).formatLargeNumberString(), greenSpan)
          else -> spanny.append((stock.volume.toDouble().div(100).toString()).formatLargeNumberString(), graySpan)
        }
        "turnover_ratio" -> spanny.append(if (stock.isAStock()) "${stock.turnover_ratio.formatTwoDecimalsString()}%" else "--")
        "amplitude" -> spanny.append("${stock.amplitude.formatTwoDecimalsString()}%")
        "non_restricted_capital" -> spanny.append(if (stock.isAStock()) stock.non_restricted_capital.toDouble().formatLargeNumber() else "--")
        "open_price" -> when {
          // The open, high and low prices are each colored against the previous close rather than
          // against zero.
          stock.open_price.toFloat() > stock.prev_close_price.toFloat() -> spanny.append(stock.open_price.formatTwoDecimalsString(), redSpan)
          stock.open_price.toFloat() < stock.prev_close_price.toFloat() -> spanny.append(stock.open_price.formatTwoDecimalsString(), greenSpan)
          else -> spanny.append(stock.open_price.formatTwoDecimalsString(), graySpan)
        }

        "high_price" -> when {
          stock.high_price.toFloat() > stock.prev_close_price.toFloat() -> spanny.append(stock.high_price.formatTwoDecimalsString(), redSpan)
          stock.high_price.toFloat() < stock.prev_close_price.toFloat() -> spanny.append(stock.high_price.formatTwoDecimalsString(), greenSpan)
          else -> spanny.append(stock.high_price.formatTwoDecimalsString(), graySpan)
        }

        "low_price" -> when {
          stock.low_price.toFloat() > stock.prev_close_price.toFloat() -> spanny.append(stock.low_price.formatTwoDecimalsString(), redSpan)
          stock.low_price.toFloat() < stock.prev_close_price.toFloat() -> spanny.append(stock.low_price.formatTwoDecimalsString(), greenSpan)
          else -> spanny.append(stock.low_price.formatTwoDecimalsString(), graySpan)
        }

        "per" -> spanny.append(when {
          // A positive ratio shows its value, a negative one shows the loss label, and zero or a
          // stock that is not an A-share shows "--".
          !stock.isAStock() -> "--"
          stock.per.toDouble() > 0 -> stock.per.formatTwoDecimalsString()
          stock.per.toDouble() < 0 -> "亏损"
          else -> "--"
        })

        "pcr" -> spanny.append(formatPercent(stock.pcr))
        "pbr" -> spanny.append(when {
          !stock.isAStock() -> "--"
          // Only a positive ratio on an A-share is shown; zero and negative values both give "--".
          stock.pbr.toDouble() > 0 -> stock.pbr.formatTwoDecimalsString()
          else -> "--"
        })

        "today_extreme_profit" -> spanny.append(formatPercent(stock.today_extreme_profit))
        "today_extreme_deficit" -> spanny.append(formatPercent(stock.today_extreme_deficit))
        "entity_pcp" -> spanny.append(formatPercent(stock.entity_pcp))
        else -> {
        }
      }
    }
  } catch (e: Exception) {
    spanny.append("--")
  }

  return spanny
}

/**
 * The list is cleared and refilled in place, so any list reference returned earlier by getColumns
 * sees the new columns.
 */
fun setColumns(columns: List<ZXColumn>, group: Int) {
  if (group == 1) {
    primaryColumns.clear()
    primaryColumns.addAll(columns)
  } else {
    secondaryColumns.clear()
    secondaryColumns.addAll(columns)
  }
}

/**
 * Returns the live backing list, so a later setColumns call changes what the caller holds.
 */
fun getColumns(group: Int): List<ZXColumn> {
  return if (group == 1) {
    primaryColumns
  } else {
    secondaryColumns
  }
}

/**
 * A null list is ignored, and stocks whose uniqueCode() is null are skipped.
 */
fun putStocks(list: List<Stock>?) {
  list?.forEach {
    if (it.uniqueCode() != null) {
      stockCache[it.uniqueCode()!!] = it
    }
  }
}

fun putStock(stock: Stock?) {
  if (stock?.uniqueCode() != null) {
    stockCache[stock.uniqueCode()!!] = stock
  }
}

/**
 * Returns null when no stock with that code has been put yet.
 */
fun getStock(symbol: String): Stock? {
  return stockCache[symbol]
}

/**
 * Stores only id and name; the plate objects themselves go into plateCache through putPlates or
 * putPlate.
 */
fun putPlateNames(list: List<BasePlate>?) {
  list?.forEach {
    plateNames[it.uniqueId()] = it.uniqueName()
  }
}

fun putPlates(list: List<BasePlate>?) {
  list?.forEach {
    if (it.uniqueId() != null) {
      plateCache[it.uniqueId()!!] = it
    }
  }
}

/**
 * Besides caching the plate, this writes its pcp_core to the debug log.
 */
fun putPlate(plate: BasePlate?) {
  if (plate?.uniqueId() != null) {
    plateCache[plate.uniqueId()!!] = plate
    Log.d("putPlatesDetail", "刷新板块: ${plate.pcp_core}")
  }
}

fun getPlate(id: String): BasePlate? {
  return plateCache[id]
}

/**
 * Returns null for an id that putPlateNames never stored.
 */
fun getPlateName(id: String) = plateNames[id]

fun formatStockCell(stock: Stock, column: ZXColumn): Spanny {
  return formatStockCell(stock, column.name)
}

/**
 * Unknown column names leave the Spanny empty, and exceptions give "--". The rise/stay/fall cell
 * joins three counts: counts of 12, 3 and 5 give "12/3/5", with 12 in red, "/3/" in gray and 5 in
 * green. A null leading-stocks value becomes an empty cell.
 */
fun formatPlateCell(plate: BasePlate, columnName: String): Spanny {
  val spanny = Spanny()
  try {
    when (columnName) {
      "core_pcp" -> spanny.append(formatPercent(plate.core_pcp))
      "core_pcp_3days" -> spanny.append(formatPercent(plate.core_pcp_3days))
      "core_pcp_5days" -> spanny.append(formatPercent(plate.core_pcp_5days))
      "core_pcp_10days" -> spanny.append(formatPercent(plate.core_pcp_10days))
      "total_fund_flow" -> spanny.append(plate.total_fund_flow.formatSignedLargeNumber())
      "rise_stay_fall_count" -> spanny.append(plate.raise_count.toString(), redSpan)
          .append("/${plate.stable_count}/", graySpan)
          .append(plate.down_count.toString(), greenSpan)

      "led_rising_stocks" -> spanny.append(plate.led_rising_stocks ?: "")
    }
  } catch (e: Exception) {
    spanny.append("--")
  }

  return spanny
}

fun formatPlateCell(plate: BasePlate, column: ZXColumn): Spanny {
  return formatPlateCell(plate, column.name)
}

/**
 * Overwrites the quote fields of oldStock with those of newStock, so anything holding the cached
 * object sees fresh values without replacing it in stockCache; fields not assigned here keep their
 * old values.
 */
fun copyStockFields(oldStock: Stock, newStock: Stock) {
  oldStock.trade_status = newStock.trade_status
  oldStock.px_change_rate = newStock.px_change_rate
  oldStock.px_change = newStock.px_change
  oldStock.last_px = newStock.last_px
  oldStock.change_percent_to_history = newStock.change_percent_to_history
  oldStock.entity_pcp = newStock.entity_pcp
  oldStock.today_extreme_deficit = newStock.today_extreme_deficit
  oldStock.today_extreme_profit = newStock.today_extreme_profit
  oldStock.turnover_ratio = newStock.turnover_ratio
  oldStock.turnover_value = newStock.turnover_value
  oldStock.turnover_volume = newStock.turnover_volume
  oldStock.volume = newStock.volume
  oldStock.non_restricted_capital = newStock.non_restricted_capital
  oldStock.volume_bias_ratio = newStock.volume_bias_ratio
  oldStock.open_price = newStock.open_price
  oldStock.high_price = newStock.high_price
  oldStock.low_price = newStock.low_price
  oldStock.per = newStock.per
  oldStock.pcr = newStock.pcr
  oldStock.pbr = newStock.pbr
  oldStock.amplitude = newStock.amplitude
  oldStock.prev_close_price = newStock.prev_close_price
  oldStock.volume_trading_status = newStock.volume_trading_status
  oldStock.stock_reason = newStock.stock_reason
  oldStock.related_plates = newStock.related_plates
  oldStock.stock_label = newStock.stock_label
  oldStock.category = newStock.category
}

/**
 * Refreshes only the change-percentage, fund-flow, count and leading-stock fields of oldPlate;
 * every other plate field keeps its old value.
 */
fun copyPlateFields(oldPlate: BasePlate, newPlate: BasePlate) {
  oldPlate.core_pcp = newPlate.core_pcp
  oldPlate.led_rising_stocks = newPlate.led_rising_stocks
  oldPlate.total_fund_flow = newPlate.total_fund_flow
  oldPlate.down_count = newPlate.down_count
  oldPlate.raise_count = newPlate.raise_count
  oldPlate.stable_count = newPlate.stable_count
  oldPlate.core_pcp_3days = newPlate.core_pcp_3days
  oldPlate.core_pcp_5days = newPlate.core_pcp_5days
  oldPlate.core_pcp_10days = newPlate.core_pcp_10days
}
