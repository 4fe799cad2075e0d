/*
 * The constructor sets the layout, a single-choice adapter and the click handler. show(filters)
 * fills the adapter and opens the dialog, and each tap updates the selection before reporting it.
 */
package com.qualeno.meepo.plate.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.adapter.PlateSetsFilterAdapter
import com.qualeno.meepo.plate.bean.CommonFilter

/**
 * The industrial-chain filter of a plate's chain page: one row per chain name; tapping a row
 * reports that name and closes the dialog.
 */
class PlateSetsFilterDialog(context: Context) : Dialog(context) {

    interface PlateSetsFilterListener {
        fun onLinkFilterResult(linkFilterResult: String)
        fun onStockFilterResult(stockFilterResult: List<String>)
    }

    /**
     * Null until setPlateSetsFilterListener is called; until then a tap still selects and closes
     * the dialog but reports nothing.
     */
    private var listener: PlateSetsFilterListener? = null
    private val adapter = PlateSetsFilterAdapter(context)

    init {
        setContentView(R.layout.dialog_platesets_filter)
        adapter.singleType = true
        val list = findViewById<RecyclerView>(R.id.recyclerview)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A position with no item returns before anything changes.
                val chosen = adapter.getItem(position) as CommonFilter<String>? ?: return
                // Selection is by identity, so only the tapped entry ends up selected, even if
                // another entry holds equal data.
                adapter.data?.forEach { (it as CommonFilter<String>).selected = it === chosen }
                adapter.notifyDataSetChanged()
                listener?.onLinkFilterResult(chosen.data)
                dismiss()
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    fun setPlateSetsFilterListener(listener: PlateSetsFilterListener) {
        this.listener = listener
    }

    /**
     * This overload takes the rows, and the plain show() it ends with is the Dialog's own.
     */
    fun show(filters: List<CommonFilter<String>>) {
        adapter.setData(filters, true)
        show()
    }
}
