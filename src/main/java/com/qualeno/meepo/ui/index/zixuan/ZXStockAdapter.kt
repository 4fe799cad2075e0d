/*
 * Shows mData as stock rows plus one footer row carrying the group's name and id, while
 * sourceStocks keeps the unsorted list. sortBy reorders the shown list and resetSort puts a copy
 * of the source back. One shared pop-up serves long presses on every row.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.fiance.business.sortStocks
import com.qualeno.meepo.ui.index.zixuan.view.ZXFooterView
import com.qualeno.meepo.ui.index.zixuan.view.ZXItemEditPopView
import com.qualeno.meepo.ui.index.zixuan.view.ZXStockItemView
import com.qualeno.robin.Router

/**
 * Lists a group's stocks with one footer row after the last stock; the source order is kept so a
 * sort can be undone.
 */
class ZXStockAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<Stock>, Stock>(context) {

    private var columns: List<ZXColumn>? = null
    /**
     * Filled only by setSourceData, which neither shows nor redraws anything.
     */
    private val sourceStocks: MutableList<Stock> = mutableListOf()
    private var groupName: String = ""
    private var groupId: Int = 0
    private val footerViewType = 1
    private val editPopView = ZXItemEditPopView(context, false)

    fun setColumns(columns: List<ZXColumn>, groupName: String, groupId: Int) {
        this.columns = columns
        this.groupName = groupName
        this.groupId = groupId
        notifyDataSetChanged()
    }

    fun setSourceData(stocks: List<Stock>) {
        sourceStocks.clear()
        sourceStocks.addAll(stocks)
    }

    fun resetSort() {
        // toList() hands over a copy, so later sorts of mData leave sourceStocks in its order.
        setData(sourceStocks.toList(), true)
    }

    fun sortBy(column: ZXColumn, ascending: Boolean) {
        // sortStocks works on the shown list itself and nothing is reassigned; every row is then
        // redrawn.
        sortStocks(mData, column, ascending)
        notifyDataSetChanged()
    }

    fun setOnItemEditListener(itemEditListener: ZXItemEditPopView.OnItemEditListener) {
        editPopView.setItemEditListener(itemEditListener)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<Stock> {
        if (viewType == footerViewType) {
            return ZXFootHolder(ZXFooterView(context))
        }
        return ZXStockHolder(ZXStockItemView(context))
    }

    override fun onBindHolder(holder: CleverHolder<Stock>, position: Int) {
        // The position after the last stock is the footer, matching getItemViewType.
        if (position == mData.size) {
            (holder as ZXFootHolder).footerView.setGroup(false, groupName, groupId)
        } else {
            val stockHolder = holder as ZXStockHolder
            stockHolder.setData(mData[position])
            // Listeners read mData[position] when tapped, so after a sort and redraw they point at
            // the stock now in that row.
            stockHolder.stockView.setOnClickListener { Router.open("https://app.example/stock/${mData[position].uniqueCode()}") }
            stockHolder.stockView.setOnLongClickListener {
                editPopView.showAtAnchor(mData[position], null, it, position)
                return@setOnLongClickListener true
            }
        }
    }

    override fun getItemViewType(position: Int): Int = if (position == mData.size) footerViewType else 0

    /**
     * Example: 3 stocks give 4 rows, positions 0 to 2 for stocks and 3 for the footer; an empty
     * list shows no footer either.
     */
    override fun getItemCount(): Int = if (mData.size > 0) mData.size + 1 else 0

    inner class ZXStockHolder(val stockView: ZXStockItemView) : CleverHolder<Stock>(stockView) {
        override fun setData(data: Stock) {
            stockView.bindStock(data, columns)
        }
    }

    inner class ZXFootHolder(val footerView: ZXFooterView) : CleverHolder<Stock>(footerView) {
        override fun setData(data: Stock) {}
    }
}
