/*
 * A single table cell that inflates one text view and shows one column of a stock, formatted by
 * formatStockCell. setData must run first, because it records the column name that every later
 * refreshData reuses. Both methods post the text change to the main looper, so the view updates on
 * a later main-thread pass, not inside the call.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.formatStockCell
import com.qualeno.meepo.fiance.business.getStock

class ZXStockTableItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * This is set by setData and read by each refreshData. It stays empty until setData runs.
     */
    private var columnName: String = ""

    init {
        inflate(context, R.layout.item_stock_table, this)
    }

    fun setTextGravity(gravity: Int) {
        findViewById<FianceTextView>(R.id.tv_stock_table_item).gravity = gravity
    }

    fun setData(data: Stock, column: ZXColumn) {
        columnName = column.name
        Handler(Looper.getMainLooper()).post {
            findViewById<FianceTextView>(R.id.tv_stock_table_item).run {
                // The stock that getStock returns for this code is preferred over the passed-in
                // data. The data is used only when that lookup returns null.
                val stock = getStock(data.uniqueCode())
                text = formatStockCell(stock ?: data, columnName)
            }
        }
    }

    fun refreshData(stock: Stock?) {
        // A null stock leaves the current text as it is.
        stock?.let {
            Handler(Looper.getMainLooper()).post { findViewById<FianceTextView>(R.id.tv_stock_table_item).run { text = formatStockCell(it, columnName) } }
        }
    }
}
