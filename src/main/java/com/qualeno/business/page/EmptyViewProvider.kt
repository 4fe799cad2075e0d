/*
 * Supplies the image, tip text, action label and action styling for an empty page, each with a
 * default an implementer may override.
 */
package com.qualeno.business.page

import android.widget.TextView
import androidx.annotation.DrawableRes

interface EmptyViewProvider {

    @DrawableRes
    fun emptyImage(): Int = 0

    fun emptyTip(): String = "暂无数据"

    fun emptyActionText(): String = "为您推荐"

    fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean = false

    @DrawableRes
    fun emptyActionStyle(): Int = 0

}
