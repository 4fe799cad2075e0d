/*
 * Shows a dismissible description card, stored in LocalConfig under "show_plate_ai_desc", where
 * true means hidden. The init block reads the key once, and close() and show() rewrite it. Each of
 * those two methods also reports its own tracking event.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.app.LocalConfig
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_plate_ai_desc.view.*

class PlateSetsAIDescCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_plate_ai_desc, this)
        tv_youxuan_desc.text = "<5只稳健龙头"

        // the stored flag is true once the card has been closed
        val hideLocal = LocalConfig.getBoolean("show_plate_ai_desc")
        visibility = if (hideLocal) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun close() {
        // Writing true is what keeps later instances hidden, because init reads this key at
        // construction.
        LocalConfig.putBoolean("show_plate_ai_desc", true)
        visibility = View.GONE
        TrackMultiple.onEvent("Theme_Strategy_Instruction_Close_Click")
    }

    fun show() {
        TrackMultiple.onEvent("Theme_Strategy_Instruction_Button_Click")
        visibility = View.VISIBLE
        // Resets the stored flag so that cards created afterwards start visible again.
        LocalConfig.putBoolean("show_plate_ai_desc", false)
    }
}
