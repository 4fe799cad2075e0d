/*
 * Displays one plate as a card, with its name, stock count and average change in a header and its
 * stocks listed below by a nested adapter. The init block inflates the layout, styles it and wires
 * the listeners once. setData binds each plate and stores it for the header click, which opens the
 * plate's theme page.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.widget.RelativeLayout

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.getChangeColor
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.recycler.addDividerWithInsets
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.longhubang.adapter.LHBCalendarStockAdapter
import com.qualeno.meepo.longhubang.bean.LHBPlate
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.item_lhb_plate.view.*

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import unnamed.getColor

class LHBPlateItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setData runs; the header click reads it, so taps before binding are ignored.
     */
    private var plate: LHBPlate? = null

    private var stockAdapter: LHBCalendarStockAdapter? = null

    init {
        inflate(context, R.layout.item_lhb_plate, this)
        val lineColor = Color.parseColor("#F7F7F7")
        view_card.backgroundDrawable = ShapeDrawable.createRoundRect(dip(.5f), dip(6), getColor(this.context, R.color.xgb_item_divider_line), getColor(this.context, R.color.white))
        val bg = ShapeDrawable.createRoundRect(Color.TRANSPARENT, dip(6), Color.TRANSPARENT, lineColor)
        // Only the first two corner radius pairs are non-zero, so just two corners of the header
        // fill are rounded.
        bg.setCornerRadii(floatArrayOf(dip(6).toFloat(), dip(6).toFloat(), dip(6).toFloat(), dip(6).toFloat(), 0f, 0f, 0f, 0f))
        layout_plate.backgroundDrawable = bg
        stockAdapter = LHBCalendarStockAdapter(context)
        // Every stock tap in the nested list is tracked with type Theme.
        stockAdapter?.setTrackCallback { TrackMultiple.trackEventPairs("Longhubang_Calendar_Stock_Click", Pair("type", "Theme")) }
        recyclerview_stocks.setAdapter(stockAdapter)
        recyclerview_stocks.let {
            it.addDividerWithInsets(dip(.5f), getColor(this.context, R.color.xgb_item_divider_line), dip(12), dip(12))
        }

        layout_plate.setOnClickListener {
            plate?.let {
                Router.loadUri("https://stocks.example/theme/${it.plate_id}")
                TrackMultiple.trackEvent("Longhubang_Calendar_Theme_Click")
            }
        }
    }

    fun setData(data: LHBPlate) {
        this.plate = data
        tv_plate_name.text = data.plate_name

        // The count is shown larger and in the up color, followed by the unit: for stock_count 5,
        // the text is "5 " at 17sp and then 家.
        tv_count.text = Spanny("${data.stock_count} ", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)), AbsoluteSizeSpan(context.sp(17))).append("家")

        // core_avg_pcp is a fraction, so 0.035 becomes 3.5 before formatting, and the badge fill
        // comes from getChangeColor of the same value.
        tv_pcp.text = formatPercent(data.core_avg_pcp * 100).toString()
        tv_pcp.background = ShapeDrawable.createRoundRect(Color.TRANSPARENT, context.dip(4), Color.TRANSPARENT, data.core_avg_pcp.getChangeColor())

        stockAdapter?.setData(data.stock_items, true)

        BasePlate().let {
            it.plate_name = data.plate_name
            it.core_pcp = data.core_avg_pcp
            it.plate_id = data.plate_id
        }
    }

}
