/*
 * Binds a list of StockRisk items to ZXSaoLeiItemView rows. onCreateHolder wraps a new item view
 * in a ZXSaoLeiHolder. Both onBindHolder and the holder's own setData pass the item on to the
 * view's setData.
 */
package com.qualeno.meepo.ui.index.zixuan.saolei

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.StockRisk

class ZXSaoLeiAdapter(context: Context) : CleverV2Adapter<CleverV2Adapter.CleverHolder<StockRisk>, StockRisk>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<StockRisk> {
        // The !! throws NullPointerException when the inherited context is null; each holder gets
        // its own newly built item view.
        return ZXSaoLeiHolder(ZXSaoLeiItemView(context!!))
    }

    /**
     * The cast assumes every holder came from onCreateHolder; any other type throws
     * ClassCastException.
     */
    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<StockRisk>, position: Int) {
        (holder as ZXSaoLeiHolder).bindStock(mData[position])
    }

    class ZXSaoLeiHolder(private val view: ZXSaoLeiItemView) : CleverV2Adapter.CleverHolder<StockRisk>(view) {
        override fun setData(data: StockRisk) {
            bindStock(data)
        }

        fun getItemView() = view

        /**
         * Both binding routes, setData and onBindHolder, go through here, so they leave the view
         * in the same state.
         */
        fun bindStock(data: StockRisk) {
            view.setData(data)
        }


    }

}
