/*
 * Title bar for a plate screen. The back button finishes the host Activity. The enter button opens
 * the plate's theme page by its uniqueId and records a click event. refreshPlate fills the title
 * with the plate name and the subtitle with its change percent and signed net inflow. setPlateInfo
 * builds a minimal BasePlate from a name and id and hands it to setPlateData.
 */
package com.qualeno.tuoshui.search.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatSignedLargeNumber
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R

class TsPlateTitleBar @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : BasePlateSetView<BasePlate>(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.ts_plate_title_bar
    }

    override fun initViews() {
        // The cast throws if this view was inflated with a context that is not an Activity.
        findViewById<ImageView>(R.id.img_back).setOnClickListener { (context as Activity).finish() }
        findViewById<TextView>(R.id.tv_enter).setOnClickListener {
            Router.open("https://plates.example/theme/${plate?.uniqueId()}")
            TrackMultiple.track("TS_Plate_Detail_Click")
        }
    }

    override fun refreshPlate(plate: BasePlate, index: Int) {
        findViewById<TextView>(R.id.tv_title).apply {
            text = plate.uniqueName()
        }

        findViewById<TextView>(R.id.tv_subtitle).apply {
            text = buildSubtitle(plate)
        }
    }

    private fun buildSubtitle(plate: BasePlate):Spanny {
        return Spanny("涨跌幅 ").apply {
            append(formatPercent(plate.core_pcp))
            // Five spaces keep the two labelled figures apart on one line.
            append("     净流入 ")
            append(plate.fund_flow.formatSignedLargeNumber())
        }
    }

    fun setPlateInfo(name: String, id: String) {
        setPlateData(BasePlate().apply {
            // The same id goes into both plate_id and id.
            this.plate_id = id
            this.id = id
            this.name = name
        })
    }
}
