/*
 * Binds one filter row from a CommonFilter<String>, showing its name, checked state, text color
 * and a red underline. In single-type mode the checkbox is hidden and the underline marks the
 * selected row; otherwise the checkbox shows selection and the underline is always gone.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.bean.CommonFilter

import kotlinx.android.synthetic.main.item_platesets_link_filter.view.*

import unnamed.getColor

class PlateSetsFilterItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var singleType = false

    init {
        inflate(context, R.layout.item_platesets_link_filter, this)
    }

    fun setSingleType(singleType: Boolean) {
        this.singleType = singleType
    }

    fun setData(data: CommonFilter<String>) {
        tv_filter_name.text = data.data
        checkbox_filter.isChecked = data.selected
        // singleType is read here at bind time and again inside the listener, so calling
        // setSingleType before setData keeps both in step.
        checkbox_filter.visibility = if (singleType) View.GONE else View.VISIBLE
        tv_filter_name.setTextColor(getColor(context, if (data.selected) R.color.black_main else R.color.xgb_txt_80))
        view_red_line.visibility = if (singleType) {
            if (data.selected) View.VISIBLE else View.INVISIBLE
        } else View.GONE
        checkbox_filter.setOnCheckedChangeListener { _, isChecked ->
            tv_filter_name.setTextColor(getColor(context, if (isChecked) R.color.black_main else R.color.xgb_txt_80))
            view_red_line.visibility = if (singleType) {
                if (isChecked) View.VISIBLE else View.INVISIBLE
            } else View.GONE
        }
    }
}
