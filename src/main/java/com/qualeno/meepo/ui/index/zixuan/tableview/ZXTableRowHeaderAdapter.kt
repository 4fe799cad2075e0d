/*
 * This adapter serves the row-header column. It hands creation to
 * ITableAdapter.onCreateRowHeaderViewHolder and binding to onBindRowHeaderViewHolder, typed by RH.
 * It mirrors the row and column-header adapters, so all three stay driven by one ITableAdapter.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter

class ZXTableRowHeaderAdapter<CH, RH, C>(context: Context, private val tableAdapter: ITableAdapter<CH, RH, C>): CleverV2Adapter<CleverV2Adapter.CleverHolder<RH>, RH>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<RH> {
        return createRowHeaderHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolder<RH>, position: Int) {
        bindRowHeaderHolder(holder, position)
    }

    open fun createRowHeaderHolder(parent: ViewGroup, viewType: Int): CleverHolder<RH> {
        return tableAdapter.onCreateRowHeaderViewHolder(parent, viewType)
    }

    open fun bindRowHeaderHolder(holder: CleverHolder<RH>, position: Int) {
        // The row-header item comes from mData at the same position, so this list must stay
        // aligned with the body rows' data.
        tableAdapter.onBindRowHeaderViewHolder(holder, mData[position], position)
    }

}
