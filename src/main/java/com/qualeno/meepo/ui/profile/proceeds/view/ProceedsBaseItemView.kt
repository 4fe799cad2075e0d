/*
 * Abstract RelativeLayout base for proceeds item views. Each subclass fills itself from a
 * DistributionModify passed to setData.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.qualeno.meepo.bean.proceeds.DistributionModify

abstract class ProceedsBaseItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    abstract fun setData(modify: DistributionModify)
}
