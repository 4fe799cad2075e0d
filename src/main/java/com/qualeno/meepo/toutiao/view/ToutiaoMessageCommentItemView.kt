/*
 * A 14sp full-width TextView that shows one comment as a mention followed by its text.
 * setUserAndComment replaces the whole text with @user and a full-width colon in black, then the
 * comment in the grey hint color, so amy and hi read @amy：hi.
 */
package com.qualeno.meepo.toutiao.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.toutiao.R

import unnamed.colorOf

class ToutiaoMessageCommentItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize = 14f
    }

    fun setUserAndComment(user: String, comment: String) {
        val spanny = Spanny("@$user：", ForegroundColorSpan(context.colorOf(R.color.black))).append(comment, ForegroundColorSpan(context.colorOf(R.color.grey_hint)))
        text = spanny
    }
}
