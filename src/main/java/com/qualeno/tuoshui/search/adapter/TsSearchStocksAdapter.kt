/*
 * Lists stock search results with one TsSearchStockItemView per entry in mData, and each holder
 * forwards the entry at its position to its view. There is a single row type and no header, so
 * adapter positions map one to one onto mData.
 */
package com.qualeno.tuoshui.search.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.tuoshui.search.bean.TsSearchStock
import com.qualeno.tuoshui.search.view.TsSearchStockItemView

class TsSearchStocksAdapter(context: Context?) : CleverV2Adapter<TsSearchStocksAdapter.TsSearchStockHolder, TsSearchStock>(context) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): TsSearchStockHolder {
        return TsSearchStockHolder(TsSearchStockItemView(parent.context))
    }

    override fun onBindHolder(holder: TsSearchStockHolder, position: Int) {
        holder.setData(mData[position])
    }

    inner class TsSearchStockHolder(val view: TsSearchStockItemView) : CleverHolder<TsSearchStock>(view) {

        override fun setData(data: TsSearchStock) {
            view.setData(data)
        }
    }

}
