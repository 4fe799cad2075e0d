/*
 * A header row for a stock table. It inflates the label layout, and its checkbox stores the
 * show-cause setting, announces the change on RxBus and records a tracking event. setLabelType
 * picks, from a type key, whether an extra column title replaces the spacer.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R
import com.qualeno.meepo.fiance.business.DingDataUtil
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_ding_stock_label.view.*

class DingStockTableView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_ding_stock_label, this)
        // The new setting is stored through DingDataUtil before the event is posted, and only then
        // is the tracking event sent.
        cbox_show_cause.setOnCheckedChangeListener { compoundButton, enable ->
            DingDataUtil.setEnabled(enable)
            RxBus.post(EventID.EVENT_93007)
            // The tracked value is "Open" when the box is checked and "Close" when it is not.
            TrackMultiple.trackEventPairs("Ding_AShare_Reason", Pair("value", if (enable) "Open" else "Close"))
        }
    }

    // Four keys each show their own column title. Any other string, including an empty one, shows
    // the spacer again and clears the title. Every branch sets both visibilities, so the view
    // stays correct when the type changes.
    fun setLabelType(type: String) {
        when (type) {
            "volume_bias_ratio" -> {
                view_space.visibility = View.GONE
                tv_other.visibility = View.VISIBLE
                tv_other.text = "量比"
            }
            "turnover_value" -> {
                view_space.visibility = View.GONE
                tv_other.visibility = View.VISIBLE
                tv_other.text = "成交额"
            }
            "turnover_ratio" -> {
                view_space.visibility = View.GONE
                tv_other.visibility = View.VISIBLE
                tv_other.text = "换手率"
            }
            "mtm" -> {
                view_space.visibility = View.GONE
                tv_other.visibility = View.VISIBLE
                tv_other.text = "涨速"
            }
            else -> {
                view_space.visibility = View.VISIBLE
                tv_other.visibility = View.GONE
                tv_other.text = ""

            }
        }
    }
}
