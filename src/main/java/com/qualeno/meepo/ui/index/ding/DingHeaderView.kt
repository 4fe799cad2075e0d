/*
 * Inflates view_ding_header into this RelativeLayout and adds no behaviour of its own.
 */
package com.qualeno.meepo.ui.index.ding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.R

class DingHeaderView : RelativeLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_ding_header, this)
    }

}
