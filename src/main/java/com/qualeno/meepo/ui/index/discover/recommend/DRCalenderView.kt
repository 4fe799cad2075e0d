/*
 * A horizontal RecyclerView that owns its adapter and forwards each new list of calendar events to
 * it.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.meepo.bean.index.AmbushCalendar

/**
 * The ambush-calendar card of the recommend page: its calendar events side by side, each in a
 * DRCalenderItemView.
 */
class DRCalenderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context!!, attrs, defStyleAttr) {

    /**
     * context!! makes a null context fail during construction.
     */
    private val calenderAdapter = DRCalenderAdapter(context!!)

    init {
        // Left to right, not reversed.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = calenderAdapter
    }

    fun setData(calendars: List<AmbushCalendar>?) {
        calenderAdapter.setData(calendars, true)
    }
}
