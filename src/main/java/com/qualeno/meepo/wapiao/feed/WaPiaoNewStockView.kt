/*
 * Renders one plate record as a card. The header shows the plate name, a change-rate badge, an
 * optional limit-up count and a source line with a date, above a RecyclerView of newly found
 * stocks. initViews creates the WaPiaoStockAdapter once. bindRecord sets the limit-up flag and
 * passes the plate id to the adapter. It then builds a BasePlate carrying only that id and hands
 * it to setPlateData. refreshPlate is the base-class hook that fills the change-rate and limit-up
 * views. The tracking name must be set before bindRecord, because the adapter receives it only
 * inside setNewStocks.
 */
package com.qualeno.meepo.wapiao.feed

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.getChangeColor
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.wapiao.WaPiaoRecord
import com.qualeno.meepo.bean.wapiao.WaPiaoStock
import com.qualeno.meepo.market.R
import com.qualeno.meepo.wapiao.feed.adapter.WaPiaoStockAdapter
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_wapiao_new_stock.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColor

class WaPiaoNewStockView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePlateSetView<BasePlate>(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int = R.layout.view_wapiao_new_stock

    /**
     * Only replaces the background with a white shape; it checks nothing and returns nothing.
     */
    fun hasNestedParent() {
        backgroundDrawable = ShapeDrawable.create(
                0,
                context.dip(6),
                0,
                getColor(context, R.color.white))
    }

    override fun initViews() {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        // A null plate produces an empty id at the end of the route. trackName is read at click
        // time.
        layout_plate.setOnClickListener { Router.open("https://stocks.example/theme/" + (plate?.uniqueId() ?: "")); TrackMultiple.trackEventPairs("Digstock_Dynamic_Plate_Click", Pair("position", trackName)) }

        stockAdapter = WaPiaoStockAdapter(context)
        stock_recyclerview.adapter = stockAdapter
        // With nested scrolling off, the list moves with its scrolling parent instead of scrolling
        // on its own.
        stock_recyclerview.isNestedScrollingEnabled=false
        stock_recyclerview.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this.context)
                .size(context.dip(1))
                .color(getColor(context, R.color.xgb_item_divider))
                .positionInsideItem(false)
                .build())
    }

    /**
     * Stays null until initViews runs; the ?. calls elsewhere do nothing before then.
     */
    private var stockAdapter : WaPiaoStockAdapter? = null

    /**
     * Written by bindRecord and read by refreshPlate, so the flag only takes effect once it has
     * been set.
     */
    private var showLimitUpCount : Boolean = false;

    private var trackName = "Homepage_Follow"

    /**
     * The limit-up views show only for a nonzero count with the flag on. For example, a count of 3
     * with the flag true shows "3", while a count of 0 hides both views.
     */
    override fun refreshPlate(plate: BasePlate, size: Int) {
        tv_plate_pcp.text = formatPercent(plate.core_pcp).toString()
        tv_plate_pcp.backgroundDrawable = ShapeDrawable.create(0, context.dip(2), 0, plate.core_pcp.getChangeColor())
        if (0 != plate.limit_up_count && showLimitUpCount) {
            tv_limit_up_count.text = "${plate.limit_up_count}"
            tv_limit_up_count.visibility = View.VISIBLE
            tv_limit_up.visibility = View.VISIBLE
        } else {
            tv_limit_up_count.visibility = View.GONE
            tv_limit_up.visibility = View.GONE
        }
    }

    fun bindRecord(data: WaPiaoRecord, isShowLimitUp: Boolean = false) {
        showLimitUpCount = isShowLimitUp
        stockAdapter?.setPlateId(data.plate_id)
        tv_from.text = "挖票宝 · " + DateUtil.longToDate(data.manual_updated_at * 1000, "yyyy-MM-dd")
        // The badge is shown when the record allows market data or when limit-up display was
        // requested, even if the record disallows market data.
        tv_plate_pcp.visibility = if (data.whether_display_market_data || isShowLimitUp) View.VISIBLE else View.GONE
        // Only plate_id is set on this plate; the name goes straight to tv_plate_name instead.
        val plate = BasePlate()
        plate.plate_id = data.plate_id
        tv_plate_name.text = data.plate_name
        setPlateData(plate)
        // A null or empty list skips setNewStocks, so the adapter keeps whatever stocks it already
        // held.
        data.renew_stocks?.let {
            if (it.size > 0) {
                setNewStocks(it)
            }
        }
    }

    /**
     * Call this before bindRecord; otherwise the adapter is given the default track name.
     */
    fun setDigstockTrack() {
        tv_from.visibility = View.GONE
        trackName = "Digstock"
    }

    private fun setNewStocks(stocks: MutableList<WaPiaoStock>) {
        stockAdapter?.setTrackName(trackName)
        stockAdapter?.setData(stocks,true)
    }
}
