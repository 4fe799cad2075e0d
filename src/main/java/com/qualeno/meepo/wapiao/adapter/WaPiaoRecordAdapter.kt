/*
 * Lists WaPiaoDailyRecord items, one WaPiaoDailyRecordView per row. Stable ids are turned on, and
 * each id is the row's position. The holder tells the view whether it is bound at the first
 * position.
 */
package com.qualeno.meepo.wapiao.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.wapiao.WaPiaoDailyRecord
import com.qualeno.meepo.wapiao.ui.view.WaPiaoDailyRecordView

class WaPiaoRecordAdapter(context: Context?) : CleverV2Adapter<WaPiaoRecordAdapter.WaPiaoRecordHolder, WaPiaoDailyRecord>(context) {
    init {
        setHasStableIds(true)
    }

    /**
     * The id is the position itself, so a record's id changes when rows are inserted or removed
     * ahead of it. For example, the record at position 2 gets id 3 after one insert at the top.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): WaPiaoRecordHolder {
        val context = parent.context
        val view = WaPiaoDailyRecordView(context)
        return WaPiaoRecordHolder(view)
    }

    override fun onBindHolder(holder: WaPiaoRecordHolder, position: Int) {
        holder.setData(mData[position])
    }

    class WaPiaoRecordHolder(val view: WaPiaoDailyRecordView) : CleverHolder<WaPiaoDailyRecord>(view) {
        override fun setData(data: WaPiaoDailyRecord) {
            // The second argument is true only for the row at position 0.
            view.bindRecord(data, adapterPosition == 0)
        }
    }
}
