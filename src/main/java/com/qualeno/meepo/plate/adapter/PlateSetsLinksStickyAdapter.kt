/*
 * Supplies the sticky industrial-chain header shown above groups of rows in a PlateSetsAdapter
 * list. Header identity comes from each stock's industrial_chain_id. Neighbouring rows with the
 * same id share one header. The header text is the chain name of the stock at the bound position.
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

/**
 * 产业链名字Item
 */
class PlateSetsLinksStickyAdapter(adapter: PlateSetsAdapter?) : StickyHeadersAdapter<PlateSetsLinksStickyAdapter.LinksHolder> {

    /**
     * Read once at construction. With a null adapter it is an empty list, and any position lookup
     * then throws.
     */
    private var stocks: List<PlateStock> = adapter?.data ?: ArrayList<PlateStock>()

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): LinksHolder {
        return createLinksHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: LinksHolder?, position: Int) {
        bindLinksHolder(holder, position)
    }

    override fun getHeaderId(position: Int): Long {
        // Rows at positions 0–2 with chain id 5 and position 3 with chain 8 give two headers: one
        // over rows 0–2 and one over row 3.
        return stocks[position].industrial_chain_id.toLong()
    }

    fun createLinksHolder(parent: ViewGroup?, viewType: Int): LinksHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.view_platesets_links_sticky_header, parent, false)
        return LinksHolder(view)
    }

    fun bindLinksHolder(holder: LinksHolder?, position: Int) {
        val stock = stocks[position]
        holder?.nameView?.text = stock.industrial_chain_name
    }

    class LinksHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = null

        init {
            // Looked up once per holder, so binding only sets text.
            nameView = itemView.findViewById(R.id.tv_link_name)
        }

    }
}
