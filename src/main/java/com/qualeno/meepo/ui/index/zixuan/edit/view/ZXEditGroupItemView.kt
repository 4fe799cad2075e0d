/*
 * Renders one ZXGroup as a white, full-width row fixed at 56dp tall, inflated from
 * item_view_edit_group. For groups whose checkSpecialGroup() is true, setData hides the delete,
 * edit and drag icons with INVISIBLE, so they keep their space and the name does not shift.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXGroup
import kotlinx.android.synthetic.main.item_view_edit_group.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class ZXEditGroupItemView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        setBackgroundColor(context.getColorCompat(R.color.white))
        View.inflate(context, R.layout.item_view_edit_group, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Ignores the parent's height spec and forces exactly 56dp; at density 3.0, dip(56) gives 168
     * px. The width spec passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(context.dip(56), View.MeasureSpec.EXACTLY))
    }

    private var group: ZXGroup? = null

    fun setData(group: ZXGroup?) {
        this.group = group
        // On a null group nothing below runs, so the views keep whatever the last non-null group
        // set.
        group?.run {
            tv_group_name.text = groupName
            if (checkSpecialGroup()) {
                iv_deleted.visibility = View.INVISIBLE
                iv_group_edit.visibility = View.INVISIBLE
            } else {
                iv_deleted.visibility = View.VISIBLE
                iv_group_edit.visibility = View.VISIBLE
            }
            iv_drag_select.visibility = if (checkSpecialGroup()) View.INVISIBLE else View.VISIBLE
        }
    }
}
