/*
 * Lists portfolio asset positions, each shown in a PlateSetsAIStockPoolItemView. Rows map one to
 * one onto mData. Binding hands the AssetPosition to the holder, which passes it to the view
 * together with the adapter-wide map of collapsed states.
 */
package com.qualeno.meepo.plate.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioPosition
import com.qualeno.meepo.plate.ui.view.PlateSetsAIStockPoolItemView

class PlateSetsAIStockPoolAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    /**
     * One map is shared by all holders, so state kept in it is not tied to any single recycled
     * view. This class only hands it out to each view.
     */
    private var collapsedStates: MutableMap<String, Boolean> = hashMapOf()


    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindItem(holder as PlateSetsAIStockPoolAdapter.PlateSetsStockPoolHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }


    fun createHolder(parent: ViewGroup, viewType: Int): PlateSetsAIStockPoolAdapter.PlateSetsStockPoolHolder {
        return PlateSetsStockPoolHolder(PlateSetsAIStockPoolItemView(context))
    }

    fun bindItem(holder: PlateSetsAIStockPoolAdapter.PlateSetsStockPoolHolder, position: Int) {
        var item = mData[position] as PlatePortfolioPosition.AssetPosition
        holder.setData(item)

    }

    /**
     * The holder is inner rather than nested so that it can reach collapsedStates.
     */
    public inner class PlateSetsStockPoolHolder(item: PlateSetsAIStockPoolItemView) : CleverHolder<PlatePortfolioPosition.AssetPosition>(item) {

        private val poolItemView: PlateSetsAIStockPoolItemView = item

        public fun getPoolItemView(): PlateSetsAIStockPoolItemView {
            return poolItemView
        }

        override fun setData(data: PlatePortfolioPosition.AssetPosition) {
            poolItemView.setData(data)
            // The map is passed again on every bind, after setData, so each reused view receives
            // it alongside its new item.
            poolItemView.setCollapsedStatus(collapsedStates)
        }
    }
}
