/*
 * Pages through SurgeStock entries in a RecyclePagerAdapter, with one
 * DingTopGainerInterpretItemView per page. setItems copies the given list into the adapter's own
 * items. getCount and bindHolder read only that copy, so later changes to the caller's list do not
 * show until setItems runs again.
 */
package com.qualeno.meepo.ui.index.ding.adapter

import android.content.Context
import android.view.ViewGroup

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter
import com.qualeno.meepo.bean.ding.SurgeStock
import com.qualeno.meepo.ui.index.ding.DingTopGainerInterpretItemView

class DingTopGainerInterpretPagerAdapter(val context: Context) :
    RecyclePagerAdapter<DingTopGainerInterpretPagerAdapter.ViewHolder>() {
    /**
     * Owned by the adapter and changed only through setItems.
     */
    private val items = mutableListOf<SurgeStock>()
    override fun onCreateViewHolder(container: ViewGroup): ViewHolder {
        return newHolder(container)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    fun setItems(data: List<SurgeStock>) {
        // Clearing first makes a repeated call replace the pages instead of appending to them.
        // notifyDataSetChanged then tells the pager to rebuild them.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun newHolder(container: ViewGroup): ViewHolder {
        return ViewHolder(DingTopGainerInterpretItemView(context))
    }

    fun bindHolder(holder: ViewHolder, position: Int) {
        holder.bindStock(items[position])
    }

    override fun getCount(): Int {
        return items.size
    }

    class ViewHolder(view: DingTopGainerInterpretItemView) : RecyclePagerAdapter.ViewHolder(view) {
        val typedView = view
        fun bindStock(data: SurgeStock) {
            typedView.setData(data)
        }
    }
}
