/*
 * Builds list rows for SurgeStock entries with DingTopGainerInterpretItemView. The base adapter's
 * create and bind hooks delegate to newHolder and bindHolder. bindHolder hands the SurgeStock at
 * the row's position in mData to the view's setData.
 */
package com.qualeno.meepo.ui.index.ding.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.ding.SurgeStock
import com.qualeno.meepo.ui.index.ding.DingTopGainerInterpretItemView

/**
 * Accepts a nullable context and passes it unchecked to the base adapter and to each item view.
 */
class DingTopGainerInterpretAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<Any?>, SurgeStock>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<Any?>, position: Int) {
        bindHolder(holder as DingTopGainerInterpretHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<Any?> {
        return newHolder(parent, viewType)
    }

    fun newHolder(parent: ViewGroup, viewType: Int): DingTopGainerInterpretHolder {
        return DingTopGainerInterpretHolder(DingTopGainerInterpretItemView(context))
    }

    fun bindHolder(holder: DingTopGainerInterpretHolder, position: Int) {
        holder.bindStock(mData[position])
    }

    /**
     * Nested rather than inner, since binding needs nothing from the adapter.
     */
    class DingTopGainerInterpretHolder(view: DingTopGainerInterpretItemView) : CleverV2Adapter.CleverHolder<Any?>(view) {
        val typedView = view
        override fun setData(data: Any?) {
            // This is a non-null cast, so null or any other type throws here.
            bindStock(data as SurgeStock)
        }

        fun bindStock(data: SurgeStock) {
            typedView.setData(data)
        }
    }
}
