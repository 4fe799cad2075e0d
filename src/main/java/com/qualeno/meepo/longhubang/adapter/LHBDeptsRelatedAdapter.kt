/*
 * RecyclerView adapter that shows LHBDeptesRelatedEntity.ItemEntity items in
 * LHBDeptsRelatedItemView rows. The adapter's data type is ItemEntity, so bindHolder reads mData
 * without a cast. Only the holder is cast.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBDeptesRelatedEntity
import com.qualeno.meepo.longhubang.ui.view.LHBDeptsRelatedItemView

class LHBDeptsRelatedAdapter(context: Context): CleverV2Adapter<CleverHolderCompat<*>, LHBDeptesRelatedEntity.ItemEntity>(context) {
    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as VH, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> =
        createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int): VH {
        // The base adapter's context is nullable. The constructor here takes a non-null Context,
        // and the !! throws NullPointerException if context is null when a holder is created.
        val context: Context = this.context!!
        val view = LHBDeptsRelatedItemView(context)
        return VH(view)
    }

    fun bindHolder(holder: VH, position: Int) {
        holder.bindData(mData[position])
    }

    inner class VH(val holderView: LHBDeptsRelatedItemView): CleverV2Adapter.CleverHolder<Any?>(holderView) {
        override fun setData(data: Any?) {
            // setData still casts, because the holder is typed CleverHolder<Any?>.
            bindData(data as LHBDeptesRelatedEntity.ItemEntity)
        }

        fun bindData(data: LHBDeptesRelatedEntity.ItemEntity) {
            holderView.setData(data)
        }
    }
}
