/*
 * A vertical item view that inflates the premium option layout and shows one Message in
 * base_message_card. setData needs a non-null message, because the !! throws on null. It then
 * attaches a listener to the card's stock layout that records a click event carrying the clicked
 * item's uniqueCode.
 */
package com.qualeno.meepo.ui.index.discover.premium

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_premium_option_item.view.*
import kotlin.jvm.JvmOverloads

class DPremiumOptionItem @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.VERTICAL

        View.inflate(context, R.layout.view_premium_option_item, this)

    }

    fun setData(message: Message?) {

        base_message_card.setData(message!!)

        // This is set again on every setData call, after the card has received the message.
        base_message_card.getStockLayout().setOnTrackListener {
            TrackMultiple.trackEvent("Pay_Stock_Click", it.uniqueCode())
        }

    }
}
