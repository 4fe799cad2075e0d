/*
 * Shows one index in a compact ticker for the live room: the last price, then a short name label
 * followed by the percent change. The view overrides hooks of BaseStockLabelView, which supplies
 * stock, setStock and the number formatters. getColor picks grey, up or down colour from the
 * change rate. Tapping the view opens the current stock's page.
 */
package com.qualeno.meepo.liveroom.view

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.liveroom.R
import com.qualeno.robin.Router

import unnamed.getColorCompat

class LiveRoomFianceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {

    /**
     * true paints the name label black, false paints it white; it is read while binding, so a
     * change shows on the next bind.
     */
    var fianceLight = true

    init {
        setOnClickListener { Router.openUrl("https://stocks.example/stock/${stock?.uniqueCode()}") }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_live_room_fiance
    }

    override fun initView() {

    }

    fun bindSpecialStock() {
        setStock(Stock.specialStock(1))
    }

    override fun bindData2UI(stock: Stock, color: Int) {
        // The code "399001.SZ" gets a fixed label. Every other name is cut to its first two
        // characters, and a name shorter than two characters makes substring throw.
        val stockName = if (stock.uniqueCode() == "399001.SZ")
            "深成"
        else stock.uniqueName().substring(0, 2)
        findViewById<FianceTextView>(R.id.tv_last_px).visibility = View.VISIBLE
        findViewById<FianceTextView>(R.id.tv_last_px).setTextColor(color)
        findViewById<FianceTextView>(R.id.tv_last_px).text = formatNumWithoutPrefix(stock.last_px)
        findViewById<FianceTextView>(R.id.tv_px_change_rate).setTextColor(color)

        // The name carries its own colour span, so it stays black or white while the price text
        // takes the direction colour; a tab separates the name from the percentage.
        findViewById<FianceTextView>(R.id.tv_px_change_rate).text =
                Spanny()
                        .appendWithSpan(stockName, ForegroundColorSpan(if (fianceLight) context.getColorCompat(R.color.black) else context.getColorCompat(R.color.white)))
                        .appendText("\t")
                        .appendText(formatNumWithPercent(stock.px_change_rate , 2))

    }

    override fun getColor(): Int {
        // A missing or non-numeric rate counts as 0 and is shown in grey; for example "1.25" gives
        // the up colour and "-0.5" the down colour.
        val rate = stock?.px_change_rate?.toFloatOrNull() ?: 0f
        // Unchanged price uses a neutral grey
        when {
            rate == 0f -> return Color.parseColor("#777784")
            rate > 0 -> return upColor()
            else -> return downColor()
        }
    }


}
