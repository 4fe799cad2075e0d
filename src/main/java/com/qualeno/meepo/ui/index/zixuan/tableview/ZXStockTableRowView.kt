/*
 * One table row holds a horizontal line of stock cells and also takes part in quote polling.
 * bindColumns rebuilds one ZXStockTableItemView per column at a fixed 96 by 60 dp and keeps them
 * in items. While the row is registered, its stock sits in ZXStockQueue. Polling results for the
 * same code are merged into the held stock, passed to putStock and pushed to every cell.
 * Registration follows window focus and the PollingAttachListener added in init.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.qualeno.business.EventID
import com.qualeno.business.polling.IPollingView
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.ZXStock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.fiance.business.ZXStockQueue
import com.qualeno.meepo.fiance.business.copyStockFields
import com.qualeno.meepo.fiance.business.putStock
import com.qualeno.robin.Router
import org.jetbrains.anko.dip

@SuppressLint("NewApi")
class ZXStockTableRowView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IPollingView {

    /**
     * This is null until bindColumns runs. While it is null, onRegister and onUnRegister do
     * nothing.
     */
    var stock: Stock? = null
    /**
     * The cells are kept in column order and hold exactly the views currently added, so a refresh
     * reaches every visible cell.
     */
    var items: MutableList<ZXStockTableItemView> = ArrayList()

    init {
        orientation = LinearLayout.HORIZONTAL
        setOnClickListener {
            Router.navigate("https://app.example/stock/detail/full/${stock?.uniqueCode()}")
            XGBTrack.trackWithParams("Watchlist_Stock_Click",
                    mutableMapOf("value" to "横屏"))
        }
        background = RippleHelper.getSelectorDrawable(context)
        addOnAttachStateChangeListener(PollingAttachListener(this))
    }

    fun bindColumns(stock: Stock, columns: List<ZXColumn>?) {
        this.stock = stock
        // Views and items are cleared together so they stay in step when the row is rebound. A
        // null columns list leaves the row empty.
        removeAllViews()
        items.clear()
        if (columns != null) {
            for (index in columns.indices) {
                val column = columns[index]
                val columnWidth = context.dip(96)
                val columnHeight = context.dip(60)
                val lp = LinearLayout.LayoutParams(columnWidth, columnHeight)
                val item = ZXStockTableItemView(context)
                item.setData(stock, column)
                items.add(item)
                addView(item, lp)
            }
        }
    }

    override fun onResult(action: Int, params: Any?) {
        // polling result carrying an updated stock quote
        if (action == EventID.EVENT_31001) {
            val newStock = params as Stock
            // Only a result whose code matches this row's stock is applied; other results are
            // ignored.
            if (newStock.uniqueCode() == stock?.uniqueCode()) {
                //copy新Stock变化的信息
                stock?.run {
                    // The held object is updated in place and then handed to putStock before the
                    // cells redraw from it.
                    copyStockFields(this, newStock)
                    putStock(this)
                }
                items.forEach {
                    it.refreshData(stock)
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Gaining focus adds the stock to ZXStockQueue again, and losing focus removes it.
        if (hasWindowFocus) {
            onRegister()
        } else {
            onUnRegister()
        }
    }

    override fun onRegister() {
        stock?.run {
            // The history price and adjusting fields are sent along with the code. Removal in
            // onUnRegister builds its ZXStock from the code alone.
            ZXStockQueue.addStock(ZXStock(uniqueCode(), history_price, history_adjusting_factor, history_adjusting_const))
        }
    }

    override fun onUnRegister() {
        stock?.run {
            ZXStockQueue.removeStock(ZXStock(uniqueCode()))
        }
    }

}
