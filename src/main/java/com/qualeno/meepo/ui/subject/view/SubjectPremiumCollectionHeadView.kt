/*
 * Vertical, horizontally centered header that fills its parent's width, inflates its own layout
 * into itself and shows a banner's title and description.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.SlideBanner

import kotlinx.android.synthetic.main.view_subject_premium_header.view.*

/**
 * 资讯头部
 */
class SubjectPremiumCollectionHeadView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // These params are set up front so the header is full width even when it is added from
        // code without params.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        View.inflate(context, R.layout.view_subject_premium_header, this)
    }

    fun setData(data: SlideBanner) {
        // Any exception while setting the texts is printed and swallowed, so the header keeps
        // whatever text was set before the failure.
        try {
            tv_title.text = data.title
            tv_summary.text = data.desc
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
