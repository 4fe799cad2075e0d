/*
 * This adapter serves the column-header strip and has no layout or binding logic of its own. It
 * forwards holder creation and binding to the shared ITableAdapter, typed by the column-header
 * parameter CH. Binding passes mData[position], so each position must index the adapter's current
 * data.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter

class ZXTableColumnHeaderAdapter<CH, RH, C>(context: Context, private val tableAdapter: ITableAdapter<CH, RH, C>): CleverV2Adapter<CleverV2Adapter.CleverHolder<CH>, CH>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<CH> {
        return createColumnHeaderHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolder<CH>, position: Int) {
        bindColumnHeaderHolder(holder, position)
    }

    open fun createColumnHeaderHolder(parent: ViewGroup, viewType: Int): CleverHolder<CH> {
        return tableAdapter.onCreateColumnHeaderViewHolder(parent, viewType)
    }

    open fun bindColumnHeaderHolder(holder: CleverHolder<CH>, position: Int) {
        // The item is looked up from mData at bind time, so changes to mData appear on the next
        // bind of that position.
        tableAdapter.onBindColumnHeaderViewHolder(holder, mData[position], position)
    }
}
