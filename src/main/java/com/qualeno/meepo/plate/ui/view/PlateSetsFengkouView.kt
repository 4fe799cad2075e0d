/*
 * Shows a list of plates as a flow of underlined, clickable names. setData empties the flow layout
 * and adds one ItemView per plate. Each ItemView is styled in its init and given its text and
 * click target in its own setData.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.FlowLayout
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlin.jvm.JvmOverloads

import org.jetbrains.anko.dip

import unnamed.getColor

class PlateSetsFengkouView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    fun setData(data: List<BasePlate>) {
            // Clearing first makes each call replace the earlier set of names, and an empty list
            // leaves the layout empty.
            findViewById<FlowLayout>(R.id.flowlayout_plates).removeAllViews()
            for (item in data) {
                val fengkouView = ItemView(context)
                fengkouView.setData(item)
                findViewById<FlowLayout>(R.id.flowlayout_plates).addView(fengkouView)
            }
    }
    /**
     * Kotlin runs init during construction, even though it comes after setData in the source.
     */
    init {
        View.inflate(context, R.layout.view_platesets_fengkou, this)
    }
    class ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
        init {
            var lp  = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT)
            // Only a left margin is set, and dip converts the 10 density-independent pixels to
            // pixels.
            lp.setMargins(context.dip( 10),0,0,0)
            layoutParams = lp
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(getColor(context,R.color.xgb_stock_up))
        }

        fun setData(data: BasePlate) {
            // The text uses uniqueName, while the click route uses uniqueId. Each click opens the
            // route and then records the tracking event.
            text = Spanny(data.uniqueName(), UnderlineSpan())
            setOnClickListener {
                Router.open("https://www.themes.example/theme/${data.uniqueId()}")
                TrackMultiple.track("Theme_TopGainerTheme_Click")
            }
        }
    }
}
