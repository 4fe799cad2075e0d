/*
 * RecyclerView adapter that shows LHBStock items in padded LHBCalendarStockItemView rows. Each
 * row's track events go to one callback held by the adapter, which can be set or cleared at any
 * time. Creation and binding pass through createHolder and bindHolder, as in the other list
 * adapters.
 */
package com.qualeno.meepo.longhubang.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.longhubang.bean.LHBStock
import com.qualeno.meepo.longhubang.ui.view.LHBCalendarStockItemView
import org.jetbrains.anko.dip

class LHBCalendarStockAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as LHBStockHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> =
        createHolder(parent, viewType)

    fun createHolder(parent: ViewGroup, viewType: Int): LHBStockHolder {
        val view = LHBCalendarStockItemView(context)
        // Sets 12dp padding on the left and right and none on top or bottom. This is done once
        // when the view is created, and recycled views keep it.
        view.setPadding(view.context.dip(12), 0, view.context.dip(12), 0)
        return LHBStockHolder(view)
    }

    fun bindHolder(holder: LHBStockHolder, position: Int) {
        holder.bindData(mData[position] as LHBStock)
    }

    inner class LHBStockHolder(val holderView: LHBCalendarStockItemView) : CleverHolder<Any?>(holderView) {
        override fun setData(data: Any?) {
            bindData(data as LHBStock)
        }

        fun bindData(stock: LHBStock) {
            holderView.setData(stock)
            // The lambda reads trackCallback only when the view fires an event. A callback set
            // after binding still receives events, and while the callback is null, events are
            // dropped.
            holderView.setTrackCallback {
                trackCallback?.invoke(it)
            }
        }
    }

    /**
     * Shared by all rows; it stays null until setTrackCallback is called.
     */
    private var trackCallback: ((String) -> Unit)? = null

    fun setTrackCallback(trackCallback: ((String) -> Unit)?) {
        this.trackCallback = trackCallback
    }
}
