/*
 * Sets the contract for three table parts: column headers, row headers and cells. For each part
 * the adapter supplies a view type, creates a holder and binds a typed item at a position.
 */
package com.qualeno.meepo.ui.index.zixuan.tableview

import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter

interface ITableAdapter<CH, RH, C> {
    // Column Header 相关
    fun getColumnHeaderItemViewType(position: Int): Int
    /**
     * Holders are typed by that part's item type, so the bind call gets the item already typed.
     */
    fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<CH>
    fun onBindColumnHeaderViewHolder(holder: CleverV2Adapter.CleverHolder<CH>, item: CH, position: Int)

    // Row Header 相关
    fun getRowHeaderItemViewType(position: Int): Int
    fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<RH>
    fun onBindRowHeaderViewHolder(holder: CleverV2Adapter.CleverHolder<RH>, item: RH, position: Int)

    // Cell（Two Dimensional） 相关
    fun getCellItemViewType(position: Int): Int
    fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<C>
    fun onBindCellViewHolder(holder: CleverV2Adapter.CleverHolder<C>, item: C, position: Int)
}
