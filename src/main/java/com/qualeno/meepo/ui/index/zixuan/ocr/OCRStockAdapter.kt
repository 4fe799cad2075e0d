/*
 * Shows a list of stocks that each carry an on/off selection flag, stored on the Stock objects in
 * mData, so the selection travels with that list. Tapping a row flips its flag, and selectAll sets
 * every flag. Both changes call notifyDataSetChanged, which rebinds every row and triggers the
 * registered data observer. The observer then recounts the selected codes and hands that number to
 * selectedCountListener.
 */
package com.qualeno.meepo.ui.index.zixuan.ocr

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import kotlinx.android.synthetic.main.item_view_ocr_stock.view.*

class OCRStockAdapter(context: Context) : CleverV2Adapter<OCRStockAdapter.ViewHolder, Stock>(context) {

    // Receives the number of selected items after each full data-set change. A null listener means
    // no one is told.
    var selectedCountListener : ((count: Int) -> Unit)? = null
    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Stock>(itemView) {

        override fun setData(data: Stock) {
            bindData(data)
        }

        fun bindData(data: Stock) {
        }
    }

    init {
        setOnItemClick { v, pos ->
            toggleSelected(pos)
        }
        // onChanged fires for notifyDataSetChanged. toggleSelected and selectAll both call it, so
        // each tap or select-all reports a fresh count, including 0.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                super.onChanged()
                selectedCountListener?.invoke(this@OCRStockAdapter.getSelectedCodes().size)
            }
        })
    }

    override fun onBindHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflate.inflate(R.layout.item_view_ocr_stock, parent, false))
    }

    // Keeps uniqueCode of each item whose editSelected is set, in list order. It returns an empty
    // list when nothing is selected, and a code shared by two selected items appears twice.
    fun getSelectedCodes(): List<String> {
        val list = arrayListOf<String>()
        mData.forEach { it ->
            if(it.editSelected) list.add(it.uniqueCode())
        }
        return list
    }

    // pos must be a valid index into mData, or the lookup throws before any notification.
    fun toggleSelected(pos:Int) {
        mData[pos].editSelected = !mData[pos].editSelected
        notifyDataSetChanged()
    }

    fun selectAll(isSelect: Boolean) {
        mData.iterator().forEach {
            it.editSelected = isSelect
        }
        notifyDataSetChanged()
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // A null item leaves the recycled holder showing whatever it held before.
        item ?: return
        try {
            holder.itemView.iv_selected.setImageResource(if(item.editSelected) R.mipmap.ic_option_selected else R.mipmap.ic_option_unselected)
            holder.itemView.tv_stock_name.text = item.uniqueName()
            holder.itemView.tv_stock_symbol.text = item.uniqueCode()
        }catch (e:Exception){

        }
    }
}
