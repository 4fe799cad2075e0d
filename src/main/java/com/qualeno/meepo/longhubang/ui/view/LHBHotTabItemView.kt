/*
 * Shows one hot-list tab as a rounded chip with the tab's name. A tap passes the tab's type to a
 * callback, and the chip recolors itself when told which type is current. Call setData before
 * setCurrentSelected, because the selection test compares against the stored tab, and until then a
 * null tab counts as an empty type.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.core.widget.TextViewCompat
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.longhubang.bean.LHBHotTab
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.item_lhb_hot_tab.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

class LHBHotTabItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Kept only so setCurrentSelected can compare its type.
     */
    private var hotTab: LHBHotTab? = null

    init {
        View.inflate(context, R.layout.item_lhb_hot_tab, this)
        // Starts with the same background that setCurrentSelected uses for the unselected state.
        background = ShapeDrawable.create(0, dip(4), 0, Color.parseColor("#F2F2F4"))

        // 文字大小在8sp到12sp之间自动缩放
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_name, 8, 12, 1, 2)
    }

    fun setData(data: LHBHotTab, callback: (String) -> Unit) {
        this.hotTab = data

        tv_name.text = data.name

        // Each call replaces the earlier listener, so a tap reports the type of the tab bound
        // last.
        setOnClickListener { callback(data.type) }
    }

    /**
     * 设置当前选中的item
     * @param type 当前选中的item的type
     */
    fun setCurrentSelected(type: String) {

        //是否是选中item
        val selected = (hotTab?.type ?: "") == type

        Log.e("LHBHotTabItemView","${hotTab?.type},$type")

        //根据状态改变背景色和文字色
        background = ShapeDrawable.create(0, context.dip(4), 0, Color.parseColor(if (selected) "#EF2643" else "#F2F2F4"))

        tv_name.textColor = getColor(context,if (selected) R.color.white else R.color.black_main)

    }

}
