/*
 * Shows one BasePlate as a white 56dp row with its name and a selected or unselected icon chosen
 * by editSelected. setTopAction and setClickAction store two optional callbacks. The listeners
 * read them only when an event arrives, so the callbacks can be set after construction, and until
 * then touches and clicks do nothing. The to-top icon reacts to a raw touch release, while the
 * whole row reacts to a normal click.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import kotlinx.android.synthetic.main.item_view_edit_plate.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class ZXEditPlateItemView @JvmOverloads constructor(context: Context?,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        setBackgroundColor(context!!.getColorCompat(R.color.white))
        View.inflate(context, R.layout.item_view_edit_plate, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Fires on every ACTION_UP, including a release after the finger slid off the icon.
        // Returning false leaves the event unconsumed, so the icon's own touch handling still
        // runs.
        iv_to_top.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                topAction?.let {
                    it()
                }

            }
            false
        }
        setOnClickListener {
            clickAction?.run {
                this()
            }
        }
    }

    /**
     * Declared below init, so this null initializer runs after init; a callback assigned inside
     * init would be reset here.
     */
    private var topAction: (() -> Unit)? = null
    fun setTopAction(action: () -> Unit) {
        topAction = action
    }

    private var clickAction: (() -> Unit)? = null
    fun setClickAction(action: () -> Unit) {
        clickAction = action
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(context.dip(56), View.MeasureSpec.EXACTLY))
    }

    fun setData(plate: BasePlate) {
        tv_plate_name.text = plate.uniqueName()
        iv_selected.setImageResource(if (plate.editSelected) R.mipmap.ic_option_selected else R.mipmap.ic_option_unselected)
    }
}
