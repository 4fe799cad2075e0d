/*
 * Binds one ZXColumn into a white row inflated from item_view_edit_table, showing the name, an
 * optional subtitle and a drag handle that is hidden when the column's checkWhiteList() is true.
 * The layout is inflated in init, before setData can run, because the synthetic view references
 * look up these inflated children.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXColumn
import kotlinx.android.synthetic.main.item_view_edit_table.view.*
import unnamed.getColorCompat

class ZXEditColumnItemView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        setBackgroundColor(context.getColorCompat(R.color.white))
        View.inflate(context, R.layout.item_view_edit_table, this)
    }

    var displayAction: ((Boolean) -> Unit)? = null

    /**
     * A null column skips the whole block, so every child view keeps what the previous call set
     * and a reused row keeps its old text.
     */
    fun setData(zxColumn: ZXColumn?) {
        zxColumn?.run {
            tv_column_name.text = columnShowtitle
            if (TextUtils.isEmpty(subtitle)) {
                tv_column_sub.visibility = View.GONE
            } else {
                tv_column_sub.visibility = View.VISIBLE
                tv_column_sub.text = subtitle
            }
            iv_drag_select.visibility = if (checkWhiteList()) View.INVISIBLE else View.VISIBLE
        }
    }
}
