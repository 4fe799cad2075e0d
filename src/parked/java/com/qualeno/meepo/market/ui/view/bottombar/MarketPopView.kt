/*
 * Builds a small popup menu with delete and change-group actions. Each tap logs a tracking event,
 * calls the registered OnMarketPopListener if one is set, and dismisses the popup. The window
 * takes focus and closes on outside touches, and showAtBottomRight places it relative to an anchor
 * view.
 */
package com.qualeno.meepo.market.ui.view.bottombar

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dip

class MarketPopView : PopupWindow {
    val context: Context?
    private var listener:OnMarketPopListener? = null

    constructor(context: Context?) : super(context) {
        this.context = context
        val view = View.inflate(context, R.layout.view_market_pop, null)
        // Measuring with 0,0 (unspecified specs) works out the content's natural size before the
        // popup is shown.
        view.measure(0,0)
        view?.let {
            it.findViewById<TextView>(R.id.tv_stock_delete).setOnClickListener {
                TrackMultiple.trackEventPairs("Stockpage_Watchlistset_Delete", Pair("value", "删自选"))
                listener?.onDelete()
                dismiss()
            }
            it.findViewById<TextView>(R.id.tv_edt_group).setOnClickListener {
                TrackMultiple.trackEventPairs("Stockpage_Watchlistset_Changegroup", Pair("value", "删自选"))
                listener?.onChangeGroup()
                dismiss()
            }
        }
        contentView = view
        // The window size is fixed at 100 by 83 dp rather than taken from the measured content.
        width = view.context.dip(100)
        height = view.context.dip(83)
        context?.let {
            setBackgroundDrawable(ColorDrawable())
        }
        animationStyle = 0
        isFocusable = true
        isOutsideTouchable = true
    }

    fun showAtBottomRight(anchor: View) {
        val bottomMargins = anchor.context.dip(4)
        // The two dp values add up. At density 2, yOff is -(96 + 160) = -256 px, which lifts the
        // popup above the anchor's bottom, and x shifts left by 8 px.
        val yOff = -anchor.context.dip(48) - anchor.context.dip(80)
        showAsDropDown(anchor,-bottomMargins,yOff,Gravity.BOTTOM or Gravity.RIGHT)
    }

    /**
     * Until a listener is set, taps only track the event and dismiss the popup.
     */
    fun setListener(listener: OnMarketPopListener) {
        this.listener = listener
    }

    interface OnMarketPopListener{
        fun onDelete()
        fun onChangeGroup()
    }

}
