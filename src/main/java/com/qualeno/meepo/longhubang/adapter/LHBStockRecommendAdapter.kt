/*
 * Shows a list of LHBStock items with one LHBStockRecommendItemView per row. onCreateHolder builds
 * a new view whatever the view type, and onBindHolder takes the item at that position in mData and
 * passes it through the holder to the view's setData.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.longhubang.ui.view.LHBStockRecommendItemView

class LHBStockRecommendAdapter(context: Context?) : CleverV2Adapter<LHBStockRecommendAdapter.LHBStockRecommendHolder, LHBStock>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): LHBStockRecommendHolder {
        return LHBStockRecommendHolder(LHBStockRecommendItemView(context))
    }

    override fun onBindHolder(holder: LHBStockRecommendHolder, position: Int) {
        holder.bindData(mData[position])
    }

    class LHBStockRecommendHolder(val view: LHBStockRecommendItemView) : CleverV2Adapter.CleverHolder<Any?>(view) {

        override fun setData(data: Any?) {
            // Precondition: data must be a non-null LHBStock, because this cast throws for null or
            // for any other type.
            bindData(data as LHBStock)
        }

        fun bindData(data: LHBStock) {
            view.setData(data)
        }
    }
}
