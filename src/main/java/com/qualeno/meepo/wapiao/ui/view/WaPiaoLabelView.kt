/*
 * Custom RelativeLayout that, when constructed, inflates the view_wapiao_label layout into itself,
 * so all of its content comes from that layout resource.
 */
package com.qualeno.meepo.wapiao.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.market.R

/**
 * 挖票标签
 */
class WaPiaoLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_wapiao_label, this)
    }
}
