/*
 * Renders a card for a newly dug plate. bindRecord fills the time, name, description and source
 * line from a WaPiaoRecord, stores showLimitUp and hands setPlateData a BasePlate that holds only
 * the plate id. refreshPlate fills the change percentage and the limit-up count from a BasePlate,
 * reading the stored flag. Clicking the card opens the plate's theme route and logs a click event
 * tagged with source, which hideSource changes.
 */
package com.qualeno.meepo.wapiao.feed

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.getChangeColor
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.wapiao.WaPiaoRecord
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_wapiao_new_plate.view.*

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

import unnamed.getColor

class WaPiaoNewPlateView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : BasePlateSetView<BasePlate>(context, attrs, defStyleAttr) {
    private var source = "Homepage_Follow"
    private var showLimitUp = false

    override fun getLayoutId(): Int {
        return R.layout.view_wapiao_new_plate
    }

    override fun initViews() {
        // Replaces any layout params from the parent with full width and wrap-content height.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout_new_plate.setOnClickListener {
            Router.open("https://app.example/theme/${plate?.uniqueId()}")
            TrackMultiple.trackEventPairs("Digstock_Dynamic_Plate_Click", Pair("position", source))
        }
    }

    fun hasNestedParent(){
        backgroundDrawable = ShapeDrawable.create(0, dip(6), 0, getColor(context, R.color.white))
    }

    override fun refreshPlate(plate: BasePlate, position: Int) {
        tv_plate_pcp.text = formatPercent(plate.core_pcp).toString()
        tv_plate_pcp.backgroundDrawable = ShapeDrawable.create(0, dip(2), 0, plate.core_pcp.getChangeColor())
        // Both limit-up views are hidden when the count is zero or the flag is off. For example, a
        // count of 3 with showLimitUp true shows "3".
        if (plate.limit_up_count == 0 || !showLimitUp) {
            tv_limit_up_count.visibility = View.GONE
            tv_limit_up.visibility = View.GONE
        } else {
            tv_limit_up_count.text = plate.limit_up_count.toString()
            tv_limit_up_count.visibility = View.VISIBLE
            tv_limit_up.visibility = View.VISIBLE
        }
    }

    fun hideSource() {
        tv_from.visibility = View.GONE
        source = "Digstock"
    }

    fun bindRecord(data: WaPiaoRecord, showLimitUp: Boolean = false) {
        this.showLimitUp = showLimitUp
        // manual_updated_at is multiplied by 1000 before it reaches longToDate, and the time is
        // formatted as HH:mm.
        tv_plate_created_at.text =
            Spanny(DateUtil.longToDate(data.manual_updated_at * 1000, "HH:mm"))
                .append("  新挖题材", ForegroundColorSpan(Color.parseColor("#4280D6")))
        tv_plate_name.text = data.plate_name
        tv_desc.text = data.desc
        // The percentage is visible when the record allows market data or when limit-up display is
        // requested.
        tv_plate_pcp.visibility = if (data.whether_display_market_data || showLimitUp) View.VISIBLE else View.GONE

        // Only plate_id is set, so every other field keeps its BasePlate default.
        val plate = BasePlate()
        plate.plate_id = data.plate_id
        setPlateData(plate)

        // Uses the same timestamp as the header, formatted here as a full yyyy-MM-dd date.
        tv_from.text = "挖票宝 · ${DateUtil.longToDate(data.manual_updated_at * 1000, "yyyy-MM-dd")}"
    }
}
