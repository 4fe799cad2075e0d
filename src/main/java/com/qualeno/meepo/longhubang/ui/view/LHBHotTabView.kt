/*
 * Sets itself up as a three-column grid over its own adapter and fills that adapter with
 * LHBDataUtil's hot tabs once, at construction. After that, callers only hand in the click
 * callback and the selected type, and both of these live on the adapter.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.meepo.longhubang.adapter.LHBHotTabAdapter
import com.qualeno.meepo.longhubang.bean.LHBHotTab
import com.qualeno.meepo.longhubang.utils.LHBDataUtil

/**
 * The hot-list tabs (LHBDataUtil's hot tabs) in a grid of three; a tap marks the tab and reports
 * its type.
 */
class LHBHotTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RecyclerView(context, attrs, defStyleAttr) {

    private val tabAdapter = LHBHotTabAdapter(context)

    init {
        // Three columns per row, so seven tabs lay out as rows of 3, 3 and 1.
        layoutManager = GridLayoutManager(context, 3)
        adapter = tabAdapter
        tabAdapter.setData(LHBDataUtil.getHotTabs(), true)
    }

    fun setTabClickListener(callback: (String) -> Unit) {
        tabAdapter.callback = callback
    }

    fun setCurrentTab(type: String) {
        tabAdapter.currentType = type
    }

    /**
     * Read from LHBDataUtil again rather than from the adapter.
     */
    fun getTabList(): List<LHBHotTab> = LHBDataUtil.getHotTabs()
}
