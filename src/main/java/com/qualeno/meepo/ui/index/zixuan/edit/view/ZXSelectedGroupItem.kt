/*
 * Renders one ZXGroup as a 56dp row with its name and a selected or unselected icon chosen by
 * editSelect. setData takes a non-null group and writes both views on every call.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXGroup
import kotlinx.android.synthetic.main.item_view_selected_group.view.*
import org.jetbrains.anko.dip

class ZXSelectedGroupItem @JvmOverloads constructor(context: Context?,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_view_selected_group, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setData(group: ZXGroup) {
        tv_group_name.text = group.groupName
        iv_selected.setImageResource(if (group.editSelect) R.mipmap.ic_option_selected else R.mipmap.ic_option_unselected)
    }

    /**
     * The parent's height spec is replaced with an exact 56dp, so the row height does not depend
     * on the inflated layout's content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(context.dip(56), View.MeasureSpec.EXACTLY))
    }
}
