/*
 * Inflates a fixed label layout into itself at construction and adds no behaviour of its own; the
 * class is open so subclasses can extend it.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.qualeno.meepo.market.R

/**
 *  龙虎榜日历条目上的 label view
 */
open class LHBCalendarStockLabelView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_lhb_calendar_stock_label, this)
    }
}
