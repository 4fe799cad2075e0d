/*
 * Shows one ranked plate as a card: the plate name, a good or bad tag, the first leading stock, a
 * trend thumbnail and a percentage badge. The init block reads a styleable flag that sets whether
 * the thumbnail starts visible, and it gives the card and badge fixed rounded backgrounds.
 * setPlateData stores the plate for the click handler and fills every field, then calls the base
 * class. refreshPlate sets the badge's text and colour from core_pcp. Taps do nothing until
 * setPlateData has stored a plate.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.ding.TopPlateInfoList
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.item_ding_top_plate.view.*

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColorResource

import unnamed.getColor

class DingTopPlateItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePlateSetView<TopPlateInfoList.TopPlateInfo>(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int = R.layout.item_ding_top_plate
    override fun initViews() {

    }

    private var drawThumbnail = false

    init {
        val typedValue = context.obtainStyledAttributes(attrs, R.styleable.DingTopPlateItemView)
        // Index 0 is the first attribute of the DingTopPlateItemView styleable; when the attribute
        // is absent, false keeps the thumbnail hidden.
        drawThumbnail = typedValue.getBoolean(0, false)
        // The typed array is recycled only after its value has been read.
        typedValue.recycle()
        plate_thumbnail.visibility = when {
            drawThumbnail -> View.VISIBLE
            else -> View.GONE
        }
        layout_content.backgroundDrawable = ShapeDrawable.create(0, dip(4), 0, Color.parseColor("#F7F7F7"))
        tv_plate_pcp.backgroundDrawable = ShapeDrawable.create(0, dip(2), 0, Color.parseColor("#CCCCCC"))
        tv_top_stock.clearPadding()
        tv_top_stock.setDayBoardVisible(false)
        layout_content.setOnClickListener {

            // plateInfo is still null until setPlateData runs, so a tap on an unfilled card is
            // ignored.
            plateInfo?.let {
                Router.open("https://www.stocktips.example/theme/${it.plate_id}")
                TrackMultiple.onEvent("Ding_Lead_Theme_Click")
            }
        }
    }

    /**
     * This field is declared after the init block, so its null initializer runs after init; any
     * value assigned to it inside init would be overwritten.
     */
    private var plateInfo: TopPlateInfoList.TopPlateInfo? = null

    override fun refreshPlate(plate: TopPlateInfoList.TopPlateInfo, index: Int) {
        // core_pcp is stored as a fraction and scaled before formatting, so 0.0123 becomes 1.23.
        tv_plate_pcp.text = formatPercent(plate.core_pcp * 100).toString()

        // The colour follows the sign: a negative value uses the down colour, a positive one the
        // up colour, and exactly zero the neutral 45% black.
        tv_plate_pcp.backgroundDrawable = when {
            plate.core_pcp < 0 -> ShapeDrawable.create(0, dip(2), 0, getColor(context, R.color.xgb_stock_down))
            plate.core_pcp > 0 -> ShapeDrawable.create(0, dip(2), 0, getColor(context, R.color.xgb_stock_up))
            else -> ShapeDrawable.create(0, dip(2), 0, getColor(context, R.color.black_main_45))
        }
    }


    override fun setPlateData(plateInfo: TopPlateInfoList.TopPlateInfo) {
        this.plateInfo = plateInfo
        tv_plate_name.text = plateInfo.plate_name
        tv_plate_name.textColorResource = R.color.black_main
        // A benefit value other than -1, 0 or 1 matches no branch, so the tag keeps whatever image
        // and visibility it had before.
        when {
            plateInfo.benefit == -1 -> {
                img_tag.setImageResource(R.mipmap.ic_ding_plate_bad)
                img_tag.visibility = View.VISIBLE
            }
            plateInfo.benefit == 1 -> {
                img_tag.setImageResource(R.mipmap.ic_ding_plate_good)
                img_tag.visibility = View.VISIBLE
            }
            plateInfo.benefit == 0 -> img_tag.visibility = View.GONE
        }
        // Only the first leading stock is shown; an empty items list leaves the slot blank.
        val topStock = plateInfo.led_rising_stocks.items.firstOrNull()
        if (topStock != null) tv_top_stock.setStock(topStock)
        tv_top_stock.visibility = if (topStock != null) View.VISIBLE else View.INVISIBLE
        // The thumbnail is built with a mid line, a gradient area and touch disabled, then loaded
        // by the plate's uniqueId.
        plate_thumbnail
                .isAPlateCode(true)
                .isDrawMidLine(true).midLineColor(getColor(context, R.color.black_main_45))
                .trendLineColor(Color.parseColor("#2291FF"))
                .isDrawGradientArea(true)
                .isFullScreen(true).isDealTouch(false).loadTrendThumbnailData(plateInfo.uniqueId())
        plate_thumbnail.visibility = View.VISIBLE
        img_plate_empty.visibility = View.GONE
        // The empty-stock placeholder is the reverse of tv_top_stock: it shows only when there is
        // no leading stock.
        tv_top_stock_empty.visibility = if (topStock != null) View.GONE else View.VISIBLE
        // The base implementation runs last, after this view has finished filling its own fields.
        super.setPlateData(plateInfo)
    }
}
