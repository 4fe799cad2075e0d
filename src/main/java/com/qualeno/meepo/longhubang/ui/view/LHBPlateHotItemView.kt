/*
 * Binds one hot plate entry: its name, its listed-stock count drawn at 16sp followed by a fixed
 * suffix, and a click that opens the plate's theme page by plate_id and logs a tracking event.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.longhubang.bean.LHBPlate
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_lhb_plate_hot.view.*
import org.jetbrains.anko.sp

class LHBPlateHotItemView @JvmOverloads constructor(context: Context,
                                                    attributeSet: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_lhb_plate_hot, this)
    }

    fun setData(data: LHBPlate) {

        tv_plate_name.text = data.plate_name

        tv_stock_count.text = Spanny(data.stock_count.toString(), AbsoluteSizeSpan(context.sp(16))).appendText(" 家上榜")

        // Each setData call replaces the previous listener, so a rebound view navigates to the
        // latest plate only.
        setOnClickListener {
            Router.navigate("https://stockapp.example/theme/${data.plate_id}")
            TrackMultiple.onEvent("Longhubang_Hottheme_Click")
        }
    }
}
