/*
 * Shows LHBStock rows in LHBHotWinretailItemView views, each bound with an expanded flag shared by
 * the whole adapter. The sort methods reorder the adapter's data in place by a string key and a
 * direction, and rows show the new order when they are next bound.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.longhubang.ui.view.LHBHotWinretailItemView
import com.qualeno.meepo.longhubang.utils.sortBy

class LHBHotWinretailAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, LHBStock>(context) {

    var expanded: Boolean = false
        set(value) {
            field = value
            // Redraws every row, since each row reads expanded only when it is bound.
            notifyDataSetChanged()
        }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindWinretailHolder(holder as LHBHotWinretailHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, position: Int): CleverHolderCompat<*> =
            createWinretailHolder(parent, position)

    fun createWinretailHolder(parent: ViewGroup, position: Int): LHBHotWinretailHolder =
            LHBHotWinretailHolder(LHBHotWinretailItemView(context))

    fun bindWinretailHolder(holder: LHBHotWinretailHolder, position: Int) {
        // mData is typed as LHBStock here, so no cast is needed, unlike the adapters that store
        // Any.
        holder.bindData(mData[position])
    }

    fun sortByPcp() {
        // Uses the pcp key in ascending order.
        sortData("pcp", true)
    }

    fun sortData(sortType: String, ascending: Boolean) {
        // Reorders mData itself, so a position used in the next bind refers to the new order.
        sortBy(mData, sortType, ascending)
    }

    inner class LHBHotWinretailHolder(val winretailView: LHBHotWinretailItemView) : CleverHolder<Any?>(winretailView) {

        override fun setData(o: Any?) {
            bindData(o as LHBStock)
        }

        fun bindData(data: LHBStock) {
            // Every row receives the same adapter-wide flag.
            winretailView.bindStock(data, expanded)
        }

    }
}
