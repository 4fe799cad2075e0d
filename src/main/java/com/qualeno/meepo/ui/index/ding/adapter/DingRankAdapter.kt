/*
 * Builds ranked list rows for HKStock entries with DingHKRankItemView, and every bound row
 * receives the adapter's fromMarketType. The base adapter's onCreateHolder and onBindHolder
 * delegate to newHolder and bindHolder. bindHolder reads mData at the row's position.
 */
package com.qualeno.meepo.ui.index.ding.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.HKStock
import com.qualeno.meepo.ui.index.ding.hk.DingHKRankItemView

/**
 * fromMarketType is fixed at construction and shared by every row this adapter binds.
 */
class DingRankAdapter(context: Context, private val fromMarketType: String) : CleverV2Adapter<CleverHolderCompat<Any?>, HKStock>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<Any?>, position: Int) {
        bindHolder(holder as VH, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<Any?> {
        return newHolder(parent, viewType)
    }

    fun newHolder(parent: ViewGroup, viewType: Int): VH {
        // Throws at holder creation when the adapter has no context.
        val context = context ?: throw NullPointerException()
        val itemView = DingHKRankItemView(context)
        return VH(itemView)
    }

    fun bindHolder(holder: VH, position: Int) {
        holder.bindStock(mData[position])
    }

    /**
     * Inner, so bindStock can read the outer adapter's fromMarketType.
     */
    inner class VH(view: DingHKRankItemView) : CleverV2Adapter.CleverHolder<Any?>(view) {
        val typedView = view
        override fun setData(data: Any?) {
            bindStock(data as HKStock)
        }

        fun bindStock(data: HKStock) {
            typedView.bindStock(data, fromMarketType)
        }
    }
}
