/*
 * Supplies the image, tip text, action label and action styling for an error page, falling back to
 * defaults when not overridden.
 */
package com.qualeno.business.page

import android.widget.TextView
import androidx.annotation.DrawableRes

interface ErrorViewProvider {

    @DrawableRes
    fun errorImage(): Int = 0

    fun errorTip(): String = "网络异常"

    fun errorActionStyle(tipView: TextView, actionButton: TextView): Boolean = false

    fun errorActionText(): String = "刷新试试"
}
