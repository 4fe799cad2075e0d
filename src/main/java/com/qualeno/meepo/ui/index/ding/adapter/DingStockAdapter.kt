/*
 * Builds stock list rows with DingStockItemView and draws each stock according to the adapter's
 * type string, which defaults to change_percent_up. newHolder and bindHolder create and bind the
 * rows behind the base adapter's hooks. At construction the adapter also subscribes to RxBus. When
 * an event with action EVENT_93007 arrives, it redraws every row without changing mData.
 */
package com.qualeno.meepo.ui.index.ding.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addTo
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.ui.index.ding.DingStockItemView

import io.reactivex.functions.Consumer

/**
 * Every holder reads type at bind time, so all rows share one display mode.
 */
class DingStockAdapter(context: Context, val type: String = "change_percent_up") : CleverV2Adapter<CleverHolderCompat<Any?>, Stock>(context) {

    override fun onBindHolder(holder: CleverHolderCompat<Any?>, position: Int) {
        bindHolder(holder as DingStockHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<Any?> {
        return newHolder(parent, viewType)
    }

    fun newHolder(parent: ViewGroup, viewType: Int): DingStockHolder {
        return DingStockHolder(DingStockItemView(context))
    }

    fun bindHolder(holder: DingStockHolder, position: Int) {
        holder.bindStock(mData[position])
    }

    /**
     * Inner, so bindStock can reach the adapter's type.
     */
    inner class DingStockHolder(view: DingStockItemView) : CleverV2Adapter.CleverHolder<Any?>(view) {
        val typedView = view
        override fun setData(data: Any?) {
            bindStock(data as Stock)
        }

        fun bindStock(data: Stock) {
            typedView.bindStockWithType(data, type)
        }
    }

    init {
        // Runs once per adapter instance. addTo attaches the subscription to this adapter, and
        // every bus event passes through handleEvent.
        RxBus.toObservable().subscribe(Consumer {
            handleEvent(it)
        }).addTo(this)
    }

    private fun handleEvent(event: RxBusEvent) {
        // Actions other than EVENT_93007 are ignored.
        when (event.action) {
            EventID.EVENT_93007 -> {
                notifyDataSetChanged()
            }
        }
    }
}
