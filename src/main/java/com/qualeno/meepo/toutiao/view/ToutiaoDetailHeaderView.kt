/*
 * A full-width header that inflates view_toutiao_detail_header into itself and shows a
 * preformatted date string; setDate looks up tv_toutiao_date on each call, and
 * ToutiaoDetailAdapter's header holder supplies the text.
 */
package com.qualeno.meepo.toutiao.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.meepo.toutiao.R

class ToutiaoDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_toutiao_detail_header, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
    fun setDate(date:String){
        findViewById<TextView>(R.id.tv_toutiao_date).text = date
    }
}
