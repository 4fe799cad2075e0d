/*
 * Draws one market indicator card: a headline value, a caption and a small trend chart, with a
 * placeholder image until data arrives. An integer attribute from XML chooses one of three modes:
 * limit-up versus limit-down counts, the broken limit-up ratio, or how yesterday's limit-up stocks
 * perform today. init gives the chart a shared base setup, then applies the chosen mode's line
 * settings, placeholder image and dash texts. setIndicatorData fills the title from the latest
 * record and plots one chart point per list item, then swaps the placeholder for the chart. mode
 * is only written in init, so the mode chosen at inflation governs every later update.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatDecimal
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.ding.MarketIndicator
import com.zaltenia.marketlibrary.model.hs.HSCandle
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity
import kotlinx.android.synthetic.main.item_ding_market_indicator.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColorCompat

/**
 *
 * 大盘指标
 */
class DingMarketIndicatorItemView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * A value outside 0..2 from XML matches no branch: the chart keeps only the base setup, no
     * mode texts are set, and setIndicatorData only toggles visibility.
     */
    private var mode = MODE_UP_DOWN
    /**
     * color_blue and color_yellow are read only in init, for the broken-ratio and yesterday modes,
     * so setting them after construction does not recolour the chart.
     */
    var color_blue: Int = Color.parseColor("#2291FF")
    var color_yellow: Int = Color.parseColor("#F4A914")

    init {
        View.inflate(context, R.layout.item_ding_market_indicator, this)
        //Initialize attr from xml
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.DingMarketIndicatorItemView)
        // Reads the styleable's first attribute by index; when it is absent the default 0 selects
        // MODE_UP_DOWN.
        mode = typeArray.getInt(0, 0)
        typeArray.recycle()

        backgroundDrawable = ShapeDrawable.create(0, context.dip(4), 0, Color.parseColor("#F7F7F7"))
        // This base setup applies to all modes; each mode branch below then overrides the average
        // line, mid line, area use and, for two modes, the trend colour.
        wave_view.hasAvgLine(false)
            .hasBorderLine(false)
            .isDrawGradientArea(false)
            .isDrawMidLine(true)
            .isCubicTrendLine(true)
            .isNoPlaceholderData(true)
            .isFullScreen(true)
            .avgLineColor(context.getColorCompat(R.color.xgb_stock_up))
            .trendLineColor(context.getColorCompat(R.color.xgb_stock_down))
            .borderLineColor(Color.parseColor("#000000"))
            .midLineColor(0xFFB2B2B2.toInt())
            .chartTextColor(Color.parseColor("#00000000"))
            .isClosePolling(true)
            .isDealTouch(false)
        if (mode == MODE_UP_DOWN) {
            wave_view.hasAvgLine(true).isDrawMidLine(false).isTakeOverAllArea(true)
            img_empty.setImageResource(R.mipmap.ic_ding_indicator_empty)
            tv_title.text = "--:--"
            tv_desc.text = "涨/跌停对比"
        } else if (mode == MODE_BROKEN_RATIO) {
            wave_view.hasAvgLine(false).isDrawMidLine(false).isTakeOverAllArea(true).trendLineColor(color_blue)
            img_empty.setImageResource(R.mipmap.ic_ding_indicator_empty)
            tv_title.text = "--.--%"
            tv_desc.text = "炸板率(0家)"
        } else if (mode == MODE_YESTERDAY_LIMIT_UP) {
            wave_view.hasAvgLine(false).isDrawMidLine(true).isTakeOverAllArea(false).trendLineColor(color_yellow)
            img_empty.setImageResource(R.mipmap.ic_ding_plate_empty)
            tv_title.text = "--.--%"
            tv_desc.text = "昨涨停 今表现"
        }
    }


    /**
     * last drives the title and caption; list gives the chart points in order. An empty list still
     * shows an empty chart and hides the placeholder.
     */
    fun setIndicatorData(last: MarketIndicator, list: List<MarketIndicator>) {
        // New entities are built on every call, so points from an earlier update never pile up;
        // only the entity for the current mode is plotted.
        val trendEntity = HSTrendEntity()
        trendEntity.pre_close_px = 0.0
        val blueTrendEntity = HSTrendEntity()
        blueTrendEntity.pre_close_px = 0.0
        val yellowTrendEntity = HSTrendEntity()
        yellowTrendEntity.pre_close_px = 0.0
        if (mode == MODE_UP_DOWN) {
            // For example, 45 limit-up and 3 limit-down gives "45:3", with 45 in the up colour and
            // 3 in the down colour.
            tv_title.setText(Spanny(last.limit_up_count.toString(), ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up))).append(":").appendWithSpan(last.limit_down_count.toString(), ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_down))))

            tv_desc.text = "涨/跌停对比"
            for (item in list) {
                val hsCandle = HSCandle()
                // Limit-down counts go to the trend line, drawn in the down colour, and limit-up
                // counts go to the average line, drawn in the up colour. Only this mode turns the
                // average line on.
                hsCandle.setLastPx(item.limit_down_count.toDouble())
                hsCandle.setAvgPx(item.limit_up_count.toDouble())
                trendEntity.listEntity.add(hsCandle)
            }
            wave_view.setTrendData(trendEntity)
        } else if (mode == MODE_BROKEN_RATIO) {
            // The stored ratio is a fraction; 0.237 becomes 23.7 before formatting, and "%" is
            // appended afterwards.
            tv_title.setText(Spanny(formatDecimal(last.limit_up_broken_ratio * 100).toString() + "%", ForegroundColorSpan(context.getColorCompat(R.color.light_blue))))
            tv_desc.text = "炸板率(${last.limit_up_broken_count}家)"

            for (item in list) {
                val hsCandle = HSCandle()
                // Points are scaled by 100 in the same way as the title, so the chart and the
                // headline share a unit.
                hsCandle.setLastPx((item.limit_up_broken_ratio * 100))
                blueTrendEntity.listEntity.add(hsCandle)
            }
            wave_view.setTrendData(blueTrendEntity)
        } else if (mode == MODE_YESTERDAY_LIMIT_UP) {
            // The average change is scaled by 100 and narrowed to Float before formatPercent.
            tv_title.text = (formatPercent((last.yesterday_limit_up_avg_pcp * 100).toFloat()).toString())

            tv_desc.text = "昨涨停 今表现"
            for (item in list) {
                val hsCandle = HSCandle()
                hsCandle.setLastPx((item.yesterday_limit_up_avg_pcp * 100))
                yellowTrendEntity.listEntity.add(hsCandle)
            }
            wave_view.setTrendData(yellowTrendEntity)
        }
        // This runs after any branch, including when the mode matched none of them.
        wave_view.visibility = View.VISIBLE
        img_empty.visibility = View.GONE
    }

    companion object {
        /**
         * These values must match the integers the XML attribute supplies, since mode is compared
         * against them directly.
         */
        private val MODE_UP_DOWN = 0 //涨/跌停对比
        private val MODE_BROKEN_RATIO = 1 //炸板率
        private val MODE_YESTERDAY_LIMIT_UP = 2 //昨涨停今表现
    }

}
