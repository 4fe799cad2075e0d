/*
 * Inflates the fixed view_wapiao_desc layout into itself; it binds no data and has no behavior of
 * its own.
 */
package com.qualeno.meepo.wapiao.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.market.R

class WaPiaoDescView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_wapiao_desc, this)
    }

}
