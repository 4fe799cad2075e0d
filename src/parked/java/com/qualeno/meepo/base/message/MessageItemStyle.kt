/*
 * Supplies default list text appearances and a ripple background for message items; implementers
 * override only the defaults they need to change.
 */
package com.qualeno.meepo.base.message

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.StyleRes

import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.meepo.base.R

interface MessageItemStyle {
    @StyleRes
    fun getTitleStyle(): Int {
        return R.style.XGB_TextAppearance_List_Title
    }

    @StyleRes
    fun getSummaryStyle(): Int {
        return R.style.XGB_TextAppearance_List_Summary
    }

    fun getRippleDrawable(context: Context): Drawable? {
        return RippleHelper.createRippleDrawable(context)
    }

}
