/*
 * Shows report search results as a list where, once a summary result is set, row 0 is a header
 * view and every later row is a feed item view. The caller sets the summary and the keyword, then
 * passes pages of reports through updateData. getItemCount, getItemViewType and onBindHolder all
 * check whether the summary is present to decide whether a header row exists and how far item
 * positions are offset. Neither setter refreshes the list, so their values show up only on the
 * next updateData or rebind.
 */
package com.qualeno.tuoshui.search.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.app.AppClassGet
import com.qualeno.framework.app.itemview.IFeedItemView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.search.bean.TsSearchResult
import com.qualeno.tuoshui.search.view.TsSearchHeaderView

/**
 * Row 0 is the header once a search result is set, and feed items follow it.
 */
class TsSearchReportsAdapter(context: Context?) : CleverV2Adapter<CleverV2Adapter.CleverHolder<*>, TsReportMessage>(context) {

    private var searchResult: TsSearchResult? = null
    private var keyword = ""

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_ITEM = 2
    }

    fun setSearchResult(result: TsSearchResult) {
        searchResult = result
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * With reset true the new page replaces the list, and with reset false it is appended, as when
     * paging. A null page with reset true empties the list. The whole list is redrawn in both
     * cases.
     */
    fun updateData(data: MutableList<TsReportMessage>?, reset: Boolean = false) {
        if (reset) {
            mData.clear()
        }
        data?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with a result set and 3 items, position 0 gives TYPE_HEADER and positions 1 to
        // 3 give TYPE_ITEM. With no result set, every position is an item.
        return if (position == 0 && searchResult != null) TYPE_HEADER else TYPE_ITEM
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        if (viewType == TYPE_HEADER) {
            val view = TsSearchHeaderView(context)
            return TsHeaderHoler(view)
        }
        // The item view is built from a class name through AppClassGet. The !! makes a null result
        // throw instead of returning a holder.
        val view = AppClassGet.createView("com.qualeno.tuoshui.view.feed.TsBaseFeedItemView", context)!!
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Example: a set result plus 3 items gives 4 rows, and 3 items alone give 3 rows.
        return if (searchResult != null) mData.size + 1 else mData.size
    }

    override fun onBindHolder(holder: CleverHolder<*>, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            searchResult?.let {
                (holder as TsHeaderHoler).setData(it)
            }
        } else {
            // This cast relies on the view built in onCreateHolder implementing IFeedItemView.
            // Each item gets showHeader as false and the current keyword before its data.
            val view = holder.itemView as IFeedItemView<TsReportMessage>
            view.onCommand(arrayOf<Pair<String, Any>>("showHeader" to false, "setKeyword" to keyword))
            // With a header at position 0, items are shifted by one
            view.setData(mData[if (searchResult != null) position - 1 else position])
        }
    }

    /**
     * Passes the adapter's current keyword to the header together with the summary.
     */
    inner class TsHeaderHoler(val view: TsSearchHeaderView) : CleverHolder<TsSearchResult>(view) {
        override fun setData(data: TsSearchResult) {
            view.setData(data, keyword)
        }
    }

    inner class ViewHolder(val view: View) : CleverHolder<Any>(view) {
        override fun setData(data: Any) {
            // Feed items are bound in onBindHolder
        }
    }
}
