/*
 * Provides sticky headers for a DRAdapter list. getHeaderId groups positions by the wrapped
 * adapter's view type. Every header is inflated from the same sticky layout and is not bound to
 * any item data.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersAdapter
import com.qualeno.meepo.R

class DRAdapterSticky(private val adapter: DRAdapter) : StickyHeadersAdapter<RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup?, position: Int): RecyclerView.ViewHolder {
        return createStickHolder(parent, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindStickHolder(holder as StickHolder?, position)
    }

    fun createStickHolder(group: ViewGroup?, viewType: Int): StickHolder {
        // Inflated with a null parent, so the root layout params of the layout are not applied.
        // The viewType argument is not used.
        val aiItem = View.inflate(group?.context, R.layout.sticky_recommend_ai_like, null)
        return StickHolder(aiItem)
    }

    fun bindStickHolder(holder: StickHolder?, position: Int) {

    }

    // All items with a view type of 20 or above share one sticky header
    override fun getHeaderId(position: Int): Long {
        // For example, a position with view type 25 gets header id 100000, and a position with
        // view type 3 gets 0.
        return if (adapter.getItemViewType(position) >= 20) 100000 else 0
    }

    inner class StickHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
