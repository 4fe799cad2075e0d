/*
 * Supplies the recommend-page calendar rows. Each holder wraps a new DRCalenderItemView. Binding
 * casts the holder's itemView back to that view and hands it the item at the position. The
 * base-class create and bind hooks delegate to public methods that do this work.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.index.AmbushCalendar

/**
 * @描述　发现 - 推荐 - 事件日历 adapter
 */
class DRCalenderAdapter(context: Context) : CleverV2Adapter<DRCalenderAdapter.ViewHolder, AmbushCalendar>(context) {

    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<AmbushCalendar>(itemView) {

        override fun setData(data: AmbushCalendar) {
            bindCalendar(data)
        }

        fun bindCalendar(data: AmbushCalendar) {

        }

    }


    override fun onBindHolder(holder: ViewHolder, position: Int) {
        bindCalendarHolder(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createCalendarHolder(parent, viewType)
    }

    fun createCalendarHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(DRCalenderItemView(context))
    }

    fun bindCalendarHolder(holder: ViewHolder, position: Int) {
        // The cast holds because createCalendarHolder, the adapter's only holder factory, always
        // builds the holder around a DRCalenderItemView.
        val itemView = holder.itemView as DRCalenderItemView
        itemView.setData(getItem(position))
    }

}
