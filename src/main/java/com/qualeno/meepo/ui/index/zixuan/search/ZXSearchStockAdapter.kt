/*
 * Lists stock search results, with each row a ZXSearchStockItemView that is bound with the
 * adapter's group id and the current keyword.
 */
package com.qualeno.meepo.ui.index.zixuan.search

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.Stock

class ZXSearchStockAdapter (context: Context?, val groupId: Int) : CleverV2Adapter<ZXSearchStockAdapter.ZXSearchHolder, Stock>(context) {
    override fun onBindHolder(holder: ZXSearchHolder, position: Int) {
        bindStockHolder(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ZXSearchHolder {
        return createStockHolder(parent, viewType)
    }

    /**
     * Read each time a row binds, so a change reaches only rows bound after it.
     */
    var keyWords: String = ""

    fun createStockHolder(parent: ViewGroup, viewType: Int): ZXSearchHolder {
        // Throws if the adapter was built with a null context; viewType is ignored, so every row
        // uses the same view.
        return ZXSearchHolder(ZXSearchStockItemView(context!!))
    }

    fun bindStockHolder(holder: ZXSearchHolder, position: Int) {
        // The adapter's own bind and the holder's setData both end in bindStock.
        holder.bindStock(mData[position])
    }

    inner class ZXSearchHolder(val stockView: ZXSearchStockItemView) : CleverV2Adapter.CleverHolder<Stock>(stockView) {
        override fun setData(any: Stock) {
            bindStock(any)
        }

        fun bindStock(stock: Stock) {
            stockView.bind(stock, groupId, keyWords)
        }

    }
}
