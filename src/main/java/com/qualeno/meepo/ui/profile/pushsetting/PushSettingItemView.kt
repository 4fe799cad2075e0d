/*
 * Setting row that pads 20dp on the left and right and fills itself from the
 * item_push_setting_view layout, inflated with this view as parent.
 */
package com.qualeno.meepo.ui.profile.pushsetting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding

class PushSettingItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?= null,
        defStyleAttr:Int = 0) : RelativeLayout(context,attrs,defStyleAttr) {

    init {
        leftPadding = dip(20)
        rightPadding = dip(20)
        View.inflate(context, R.layout.item_push_setting_view,this)
    }

    /**
     * Height is forced to exactly 56dp whatever the parent asks; the width spec passes through
     * unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(context.dip(56), MeasureSpec.EXACTLY))
    }
}
