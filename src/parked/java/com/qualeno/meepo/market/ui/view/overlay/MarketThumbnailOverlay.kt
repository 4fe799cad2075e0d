/*
 * Draws a compact trend thumbnail and marks unusual-movement warnings on it. The chart is
 * configured and loaded for a fixed symbol when the view is built. setData asks the presenter to
 * fetch warn messages for the given symbol. The presenter answers through showWarnMessages, which
 * passes the message times to the chart and, from the chart's callback, shows or hides
 * market_warn_shadow.
 */
package com.qualeno.meepo.market.ui.view.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketWarnMessage
import com.qualeno.meepo.market.business.IStockWarnContract
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback

import kotlinx.android.synthetic.main.view_market_thumbnail_overlay.view.*

/**
 * 主要用作展示 指数图 和 上涨榜 的曲线展示和异动展示
 */
class MarketThumbnailOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr),IStockWarnContract.IStockWarnView {

    // The presenter is created with this view as its target, so its results arrive through
    // showWarnMessages.
    private val presenter = IStockWarnContract.StockWarnPresenter(this)
    init {
        View.inflate(context, R.layout.view_market_thumbnail_overlay, this)
        clipChildren = false
        initThumbnail()
    }

    private fun initThumbnail() {
        // One light colour serves as the trend line and as all three gradient stops, so the line
        // and the area read as a single shade.
        val trendAreaColor = Color.parseColor("#F0F1F6")
        stock_thumbnail
                .hasAvgLine(false).hasBorderLine(false)
                .isDrawGradientArea(true).isDrawMidLine(true)//画背景渐变区域
                .isCubicTrendLine(true)
                .isNoPlaceholderData(true)//没数据不显示占位线
                .isFullScreen(true)
                .trendLineColor(trendAreaColor).avgLineColor(Color.parseColor("#000000")).trendGradientAreaColors(
                        intArrayOf(trendAreaColor, trendAreaColor, trendAreaColor))
                .borderLineColor(Color.parseColor("#000000")).midLineColor(Color.GRAY).chartTextColor(Color.parseColor("#ff0000"))
                .isAPlateCode(false)
                .trendLinePaintWidth(2f)
                .loadTrendThumbnailData("000001.SS")
    }


    fun setData(symbol: String) {
        presenter.loadWarnMessages(symbol)
    }

    override fun showWarnMessages(messages: List<MarketWarnMessage>) {
        Log.d("MarketDetailHeadView","showMarketWarn ${JSON.toJSONString(messages)}")
        // Each message gives one time from compatCreateAt. The chart returns through the callback
        // whether any point is unusual, along with the points and times.
        stock_thumbnail.trendUnusualPoints(messages.map { it.compatCreateAt() }, object : OnTrendUnusualPointsCallback {
            override fun getUnusualPoints(hasUnusual: Boolean, points: List<PointF>?, unusualTimes: List<Long>?) {
                // With no unusual points the shadow is hidden, so earlier markers do not stay on
                // screen. Otherwise it gets the points plus the full message list.
                market_warn_shadow.visibility = if (hasUnusual) View.VISIBLE else View.GONE
                if (hasUnusual) {
                    market_warn_shadow.setOverlayData(points,messages)
                }
            }
        })
    }
}
