/*
 * Shows one plate row: its name with the search keyword highlighted, plus its report count, and a
 * tap opens that plate's page and logs an event. The click listener is set once in init and reads
 * the plate stored by setData, so a tap before setData does nothing, and a tap after rebinding
 * uses the newest plate.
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
import com.qualeno.tuoshui.search.bean.TsSearchPlate

import kotlinx.android.synthetic.main.ts_search_item_plate.view.*

import unnamed.getColorCompat

class TsSearchPlateItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Null until setData is called; the click handler checks it before routing.
     */
    private var plate: TsSearchPlate? = null

    init {
        View.inflate(context, R.layout.ts_search_item_plate, this)
        this.setOnClickListener {
            plate?.let {
                // The route uses uniqueId and uniqueName, and the track event fires only when a
                // plate is bound.
                Router.open("https://stocks.example/ts/plate/${it.uniqueId()}/${it.uniqueName()}")
                TrackMultiple.onEvent("TS_Plate_Click")
            }
        }
    }

    fun setData(data: TsSearchPlate, keyword: String = "") {
        plate = data
        // The keyword highlight is applied to the plate's uniqueName in tv_name using the up
        // color.
        StringUtil.highlightKeyword(keyword, data.uniqueName(), tv_name, R.color.xgb_stock_up)
        tv_reports_count.text = Spanny("共 ")
                .append("${data.count}", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
                .append(" 篇精选研报")
    }

}
