/*
 * Supplies sticky section headers for a list of plate stocks, splitting rows into two groups by
 * whether a stock is neither new nor needs pay. getHeaderId picks the group for each position, and
 * onBindViewHolder writes the matching label into a header that onCreateViewHolder inflates. Both
 * index the same stock list, which is read once from the given adapter.
 */
package com.qualeno.meepo.plate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersAdapter
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.bean.PlateStock

class PlateSetsNewStockStickyAdapter(adapter: PlateSetsAdapter?) : StickyHeadersAdapter<PlateSetsNewStockStickyAdapter.NewStockHolder> {

    private var stocks: List<PlateStock> = listOf()
    private val normalHeaderId = 100L
    private val newHeaderId = 200L

    init {
        // Read once here, and a null adapter leaves the list empty.
        stocks = adapter?.data ?: ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, position: Int): NewStockHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.view_platesets_links_sticky_header, parent, false)
        return NewStockHolder(view)
    }

    override fun onBindViewHolder(holder: NewStockHolder?, position: Int) {
        val stock = stocks[position]
        holder?.nameView?.text = if (!stocks[position].is_new && !stocks[position].need_pay) "全部股票" else "新挖股票"
    }

    override fun getHeaderId(position: Int): Long {
        try {
            if (stocks.isNotEmpty()) {
                // For example, is_new false and need_pay false give 100, while either flag true
                // gives 200, matching the labels in onBindViewHolder.
                return if (!stocks[position].is_new && !stocks[position].need_pay) normalHeaderId else newHeaderId
            }
        } catch (ignored: Exception) {
        }
        // Returned for an empty list, or when indexing throws, such as for a position past the
        // end.
        return -100
    }

    class NewStockHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var nameView: TextView? = itemView.findViewById(R.id.tv_link_name)

    }
}
