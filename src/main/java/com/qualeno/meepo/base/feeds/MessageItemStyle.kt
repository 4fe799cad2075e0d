/*
 * Styling hooks for a message list item, with defaults for the title and summary text appearances
 * and a ripple selector background. Implementers can override each one separately.
 */
package com.qualeno.meepo.base.feeds

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.StyleRes

import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.meepo.base.R

interface MessageItemStyle {
    @StyleRes
    fun getTitleAppearance(): Int = R.style.XGB_TextAppearance_List_Title

    fun getRippleBackground(context: Context): Drawable? = RippleHelper.getSelectorDrawable(context)


    @StyleRes
    fun getSummaryAppearance(): Int = R.style.XGB_TextAppearance_List_Summary
}
