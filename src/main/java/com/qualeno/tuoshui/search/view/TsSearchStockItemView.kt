/*
 * Shows one stock row: its name with the search keyword highlighted, plus its report count, and a
 * tap opens that stock's page and logs an event. The click listener is set once in init and reads
 * the stock stored by setData, so a tap before setData does nothing, and a tap after rebinding
 * uses the newest stock.
 */
package com.qualeno.tuoshui.search.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.search.bean.TsSearchStock

import kotlinx.android.synthetic.main.ts_search_item_stock.view.*

import unnamed.getColorCompat

class TsSearchStockItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Null until setData is called; the click handler checks it before routing.
     */
    private var stock: TsSearchStock? = null

    init {
        View.inflate(context, R.layout.ts_search_item_stock, this)
        this.setOnClickListener {
            stock?.let {
                // The route uses uniqueCode and uniqueName, and the track event fires only when a
                // stock is bound.
                Router.open("https://stocks.example/ts/stock/${it.uniqueCode()}/${it.uniqueName()}")
                TrackMultiple.onEvent("TS_Stock_Click")
            }
        }
    }

    fun setData(data: TsSearchStock, keyword: String = "") {
        stock = data
        // The keyword highlight is applied to the stock's uniqueName in tv_name using the up
        // color.
        StringUtil.highlightKeyword(keyword, data.uniqueName(), tv_name, R.color.xgb_stock_up)
        tv_reports_count.text = Spanny("共 ")
                .append("${data.count}", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
                .append(" 篇精选研报")
    }

}
