/*
 * This adapter serves the table's body rows. It forwards holder creation to
 * ITableAdapter.onCreateCellViewHolder and binding to onBindCellViewHolder. Its element type is C,
 * the same cell type the table adapter handles, so both sides agree on what mData holds.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter

class ZXTableRowAdapter<CH, RH, C>(context: Context, private val tableAdapter: ITableAdapter<CH, RH, C>): CleverV2Adapter<CleverV2Adapter.CleverHolder<C>, C>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<C> {
        return createRowHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolder<C>, position: Int) {
        bindRowHolder(holder, position)
    }

    open fun createRowHolder(parent: ViewGroup, viewType: Int): CleverHolder<C> {
        return tableAdapter.onCreateCellViewHolder(parent, viewType)
    }

    open fun bindRowHolder(holder: CleverHolder<C>, position: Int)  {
        // position indexes mData directly and is also passed on unchanged, so the table adapter
        // sees the same index.
        tableAdapter.onBindCellViewHolder(holder, mData[position], position)
    }
}
