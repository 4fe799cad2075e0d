/*
 * Backs a drag-to-reorder list for editing a watchlist, holding either Stock items (mode 1) or
 * BasePlate items (mode 2) in one untyped list and casting each element by mode. Tapping a row
 * flips its editSelected flag, the pin button moves a row to index 0, and dragging reorders. Tap
 * and pin redraw the whole list. A data observer turns each full refresh into one of three state
 * callbacks, while pins and reorders report item keys through selectionCallback. mode must match
 * the element type of the data, since every cast depends on it.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.widget.recycler.gesture.GestureAdapter
import com.qualeno.framework.widget.recycler.gesture.GestureViewHolder
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.ui.index.zixuan.edit.view.ZXEditPlateItemView
import com.qualeno.meepo.ui.index.zixuan.edit.view.ZXEditStockItemView

class ZXEditStockAdapter(private val context: Context) : GestureAdapter<Any, ZXEditStockAdapter.CommonHolder>() {
    /**
     * A getter, so each use reads the base adapter's current list rather than a snapshot.
     */
    private val mData get() = data
    var noSelectionAction: (() -> Unit)? = null
    var emptyAction: (() -> Unit)? = null
    var selectionAction: ((isAll: Boolean) -> Unit)? = null
    var listEmptyAction: ((isEmpty: Boolean) -> Unit)? = null

    /**
     * Call sites send a pinned stock as (its code, false, true), the whole stock list as (codes,
     * false, false) and the whole plate list as (ids, true, false).
     */
    var selectionCallback: ((keys: List<String>, sort: Boolean, permanent: Boolean) -> Unit)? = null

    override fun setData(list: MutableList<Any>?) {
        // Fires on null or empty input before the list is handed to the base adapter.
        if(list.isNullOrEmpty()) emptyAction?.invoke()
        super.setData(list)
    }

    inner class CommonHolder(itemView: View) : GestureViewHolder(itemView) {

        override fun getDraggableView(): View {
            return itemView
        }

        override fun canDrag(): Boolean {
            return true
        }

        override fun canSwipe(): Boolean {
            return false
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {

        // viewType is ignored and the row view depends only on mode, so mode has to be set before
        // holders are created.
        return CommonHolder(if (mode == 1) ZXEditStockItemView(context) else ZXEditPlateItemView(context))
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Cast or index errors are caught and dropped, so a row that fails to bind keeps whatever
        // it showed before.
        try {
            val data = mData[position]
            data?.let {
                if (mode == 1) {
                    val stockItemView = holder.itemView as ZXEditStockItemView
                    stockItemView.setData(it as Stock)
                    // position is captured at bind time; tap and pin end in notifyDataSetChanged,
                    // which rebinds every row and keeps the captured index current.
                    stockItemView.setTopAction {
                        moveToTop(position)
                        XGBTrack.trackWithParams("Watchlist_Edit_Stocksetting", mutableMapOf("value" to "置顶"))
                    }
                    stockItemView.setClickAction {
                        toggleSelection(position)
                    }
                } else {
                    val plateItemView = holder.itemView as ZXEditPlateItemView
                    plateItemView.setData(it as BasePlate)
                    plateItemView.setTopAction {
                        moveToTop(position)
                        XGBTrack.trackWithParams("Watchlist_Edit_Stocksetting", mutableMapOf("value" to "置顶"))
                    }
                    plateItemView.setClickAction {
                        toggleSelection(position)
                    }
                }

            }
        } catch (e: Exception) {

        }

    }

    var mode = 1
    private val isPlateMode get() = mode == 2

    init {
        setDataChangeListener(object : GestureAdapter.OnDataChangeListener<Any> {
            override fun onItemReorder(item: Any?, fromPos: Int, toPos: Int) {
                notifyAllCodes()
                XGBTrack.trackWithParams("Watchlist_Edit_Stocksetting", mutableMapOf("value" to "拖动"))
            }

            override fun onItemRemoved(item: Any?, position: Int) {

            }

        })
        // onChanged runs only for notifyDataSetChanged, so state is recomputed after toggles,
        // selectAll and pins.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                listEmptyAction?.invoke(mData.size == 0)
                dispatchState()
            }
        })
    }

    /**
     * Emptiness is checked first because an empty list would otherwise count as all selected.
     */
    fun dispatchState() {
        if (mData.isEmpty()) emptyAction?.invoke()
        else if (selectedKeys().isEmpty()) noSelectionAction?.invoke()
        else selectionAction?.invoke(isAllSelected())
    }

    fun toggleSelection(pos: Int) {
        if (isPlateMode) {
            (mData[pos] as BasePlate).editSelected = !(mData[pos] as BasePlate).editSelected
        } else {
            (mData[pos] as Stock).editSelected = !(mData[pos] as Stock).editSelected
        }

        // A full refresh rather than a single-item one, so the observer's onChanged recomputes the
        // selection state.
        notifyDataSetChanged()
    }

    fun selectAll(select: Boolean) {
        Log.d("@@@@@", "selectAll")
        for (pos in mData.indices) {
            if (isPlateMode) {
                (mData[pos] as BasePlate).editSelected = select
            } else {
                (mData[pos] as Stock).editSelected = select
            }

        }
        notifyDataSetChanged()
    }

    /**
     * With 3 rows and 2 selected, 2 != 3 gives false; with 0 rows, 0 == 0 gives true.
     */
    fun isAllSelected(): Boolean {
        return selectedKeys().size == mData.size
    }

    private fun selectedStockCodes(): MutableList<String> {
        val keys = mutableListOf<String>()
        for (pos in mData.indices) {
            val stock = mData[pos] as Stock
            if (stock.editSelected) {
                keys.add(stock.uniqueCode())
            }
        }
        return keys
    }

    private fun selectedPlateIds(): MutableList<String> {
        val ids = mutableListOf<String>()
        for (pos in mData.indices) {
            val plate = mData[pos] as BasePlate
            if (plate.editSelected) {
                ids.add(plate.uniqueId())
            }
        }
        return ids
    }

    fun selectedKeys(): MutableList<String> {
        return if (isPlateMode) selectedPlateIds() else selectedStockCodes()
    }

    /**
     * Casts every element to Stock, so it only works in stock mode.
     */
    fun allStockCodes(): MutableList<String> {
        val keys = mutableListOf<String>()
        mData?.forEach {
            keys.add((it as Stock).uniqueCode())
        }
        return keys
    }

    private fun allPlateIds(): MutableList<String> {
        val ids = mutableListOf<String>()
        mData?.forEach { item ->
            ids.add((item as BasePlate).uniqueId())
        }
        return ids
    }

    /**
     * For pos 3, the item is removed and reinserted at 0, and rows 0 to 2 shift to 1 to 3. A
     * pinned stock reports only its own code, while a pinned plate reports the full id list in the
     * new order.
     */
    private fun moveToTop(pos: Int) {
        val data = mData[pos]
        data?.let {
            mData.removeAt(pos)
            mData.add(0, it)
            notifyDataSetChanged()
            if (it is Stock) {
                selectionCallback?.invoke(mutableListOf(it.uniqueCode()), false, true)
            } else {
                notifyAllCodes()
            }
        }
    }

    /**
     * Reports the whole list in its current order, which is how a drag reorder is passed on.
     */
    fun notifyAllCodes() {
        if (mode == 1) {
            selectionCallback?.invoke(allStockCodes(), false, false)
        } else {
            selectionCallback?.invoke(allPlateIds(), true, false)
        }
    }

    /**
     * These equal the mode values 1 and 2 that the adapter compares against directly.
     */
    companion object {
        const val TYPE_STOCK = 1
        const val TYPE_PLATE = 2
    }
}
