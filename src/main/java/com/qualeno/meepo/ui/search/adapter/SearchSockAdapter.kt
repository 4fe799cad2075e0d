/*
 * Shows Stock items in ItemSearchStock cards and passes the inherited keyword to each. expand is
 * given true only for the first row. When highlight is set, every row also gets
 * expandAndHideToggle. Item ids are row positions.
 */
package com.qualeno.meepo.ui.search.adapter

import android.content.Context
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.ui.search.view.ItemSearchStock

class SearchSockAdapter(context: Context?) :
    BaseSearchAdapter<CleverHolderCompat<*>, Any>(context) {
    /**
     * When true, each bind calls expandAndHideToggle after expand, so that call comes last for
     * every row.
     */
    var highlight: Boolean = false

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindHolder(holder as SearchStockHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SearchStockHolder {
        val stockCard = ItemSearchStock(context)
        return SearchStockHolder(stockCard)
    }

    fun bindHolder(holder: SearchStockHolder, position: Int) {
        val item = mData[position] as Stock
        holder.bindStock(item)
        // Row 0 gets expand(true) and every other row gets expand(false), so each bind sets this
        // state explicitly on a reused holder.
        holder.stockView.expand(position == 0)
        if (highlight) {
            holder.stockView.expandAndHideToggle()
        }

    }

    /**
     * Ids equal positions; for example, row 4 has id 4.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class SearchStockHolder(val stockView: ItemSearchStock) :
            CleverV2Adapter.CleverHolder<Any>(stockView) {
        override fun setData(data: Any) {
            bindStock(data as Stock)
        }

        fun bindStock(data: Stock) {
            stockView.bindStock(keyword, data)
        }
    }

}
