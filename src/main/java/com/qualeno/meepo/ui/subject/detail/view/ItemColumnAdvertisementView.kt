/*
 * Wraps a web view from an inflated layout and passes it, with the string form of a column item's
 * value, to CommonWebTemplate for loading; setData can be called again with a new item.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.CommonWebTemplate
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem

class ItemColumnAdvertisementView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0) :
    FrameLayout(context, attributeSet, defStyle) {
    init {

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.item_column_advertisement_view, this)

    }

    fun setData(data: SubjectColumnIntroItem) {
        // Any exception from the view lookup or the load is printed and swallowed here, so bad
        // data never propagates out of setData.
        try {
            CommonWebTemplate.apply { this.load(findViewById<WSCNWebView>(R.id.web_template), data.value.toString()) }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
