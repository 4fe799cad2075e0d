/*
 * Footer with one add button that opens the search screen for the current group, in plate or stock
 * mode as last set by setGroup.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_zixuan_footer.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

class ZXFooterView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates first because the later init block looks up btn_add_zixuan in the inflated layout;
     * Kotlin runs init blocks and property initializers in source order.
     */
    init {
        View.inflate(context, R.layout.view_zixuan_footer, this)
        btn_add_zixuan.backgroundDrawable = ShapeDrawable.create(this.context.dip(0.5f), this.context.dip(20), Color.parseColor("#E5E5E5"), 0)
    }

    private var plate = false
    private var groupName = ""
    private var groupId = 0
    fun setGroup(plate: Boolean, groupName: String, groupId: Int) {
        this.plate = plate
        this.groupId = groupId
        this.groupName = groupName
    }

    init {
        // Reads plate, groupId and groupName at click time, so values from any later setGroup call
        // are used.
        btn_add_zixuan.setOnClickListener {
            Router.build("https://xuangubao.cn/zixuan/search")
                    .putExtra("extra_group_id", groupId)
                    .putExtra("extra_group_name", groupName)
                    .putExtra("extra_type", if (plate) "type_plate" else "type_stock")
                    .navigate()
        }
    }
}
