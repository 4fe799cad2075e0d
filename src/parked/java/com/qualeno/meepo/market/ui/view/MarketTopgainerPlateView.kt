/*
 * Shows one related plate for the top-gainer list inside a rounded, bordered card. The inner
 * plate_view does the plate drawing, the up-count display and the click tracking. A tap anywhere
 * on the card is routed to plate_view, so the card and plate_view share one click path.
 */
package com.qualeno.meepo.market.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.meepo.bean.stock.RelatedPlate
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_market_topgainer_plate.view.*

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

import unnamed.getColor

/**
 * 主要用于行情上涨榜的板块展示
 */
class MarketTopgainerPlateView: RelativeLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    init {
        val shape = GradientDrawable()
        shape.setColor(getColor(context, R.color.xgb_item_divider))
        shape.cornerRadius = context.dip(4).toFloat()
        val borderWidth = context.dip(1)
        shape.setStroke(borderWidth, getColor(context, R.color.xgb_item_divider_line))

        backgroundDrawable = shape
        View.inflate(context, R.layout.view_market_topgainer_plate,this)
        plate_view.setShowUpCount(true)
        plate_view.setTrackListener {
            TrackMultiple.trackEvent("Stockpage_TopGainer_Theme_Click")
        }
        // Forwarding with performClick makes a card tap run plate_view's own click handling,
        // including the tracking listener set above.
        setOnClickListener {
            plate_view.performClick()
        }
    }


    fun setData(data: RelatedPlate) {
        try {
            // Plate data is applied 200 ms later through the view's message queue, while the
            // reason text below is set right away.
            postDelayed({
                plate_view.setPlateData(data)
            }, 200)
            // When the reason is empty, the visibility and text of tv_plate_reason are left as
            // they were.
            if (!TextUtils.isEmpty(data.plate_reason)) {
                tv_plate_reason.visibility = View.VISIBLE
                tv_plate_reason.text = "${data.plate_reason.trim()}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
