/*
 * Puts a wrapper adapter between a list and its own adapter, and watches the list's scrolling to
 * ask for further pages. attach installs the wrapper, passes the inner adapter's change notices on
 * to it and hooks a scroll listener. Each scroll event runs checkEndOffset, which calls the
 * listener when the end is near. The caller owns the two flags: it marks loading when a page
 * request starts and finishes it when the page arrives, and it sets whether more pages remain,
 * which also shows or hides the loading row.
 */
package com.qualeno.framework.widget.recycler.paginate

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Paging of a RecyclerView: when the list is scrolled to within [threshold] items of its end, and
 * no page is loading and more remain (none do until a caller says so), the listener is asked for
 * the next page. While more remain, a loading row follows the items.
 *
 * The list's adapter must be set before [attach].
 */
class PaginateHelper {
    private var listener: OnLoadMoreListener? = null
    private var recyclerView: RecyclerView? = null
    private var wrapper: WrapperAdapter? = null
    private var loading = false
    private var hasMore = false
    private var threshold = 5

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            checkEndOffset()
        }
    }

    /**
     * The list now observes the wrapper rather than the inner adapter, so each change of the inner
     * adapter is passed on to the wrapper at the same positions.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            wrapper?.notifyDataSetChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            wrapper?.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            wrapper?.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            wrapper?.notifyItemRangeChanged(positionStart, itemCount, payload)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            wrapper?.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            wrapper?.notifyItemMoved(fromPosition, toPosition)
        }
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    /** Wraps the list's adapter to add the loading row made by [creator] and watches the scrolling. */
    @Suppress("UNCHECKED_CAST")
    fun attach(recyclerView: RecyclerView, creator: LoadingListItemCreator) {
        // as? gives null for a missing adapter, and that null becomes the exception.
        val adapter = recyclerView.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder>
                ?: throw IllegalStateException("The RecyclerView needs its adapter before paging is attached")
        this.recyclerView = recyclerView
        adapter.registerAdapterDataObserver(dataObserver)
        val wrapperAdapter = WrapperAdapter(adapter, creator)
        // A hasMore value set before attach takes effect here.
        wrapperAdapter.setLoadingVisible(hasMore)
        wrapper = wrapperAdapter
        recyclerView.adapter = wrapperAdapter
        val layoutManager = recyclerView.layoutManager
        // The span count is read once, here, and handed to WrapperSpanSizeLookup together with the
        // grid's previous lookup.
        if (layoutManager is GridLayoutManager) {
            val spans = layoutManager.spanCount
            layoutManager.spanSizeLookup = WrapperSpanSizeLookup(layoutManager.spanSizeLookup, object : LoadingListItemSpanLookup {
                override fun getSpanSize(): Int = spans
            }, wrapperAdapter)
        }
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun bind(recyclerView: RecyclerView, creator: LoadingListItemCreator) = attach(recyclerView, creator)

    fun setup(recyclerView: RecyclerView, creator: LoadingListItemCreator) = attach(recyclerView, creator)

    fun apply(recyclerView: RecyclerView, creator: LoadingListItemCreator) = attach(recyclerView, creator)

    fun isLoading(): Boolean = loading

    /**
     * Call this from onLoadMore: every scroll event re-runs the check and calls the listener again
     * until this is set.
     */
    fun startLoading() {
        loading = true
    }

    fun markLoading() = startLoading()

    fun showLoading() = startLoading()

    fun finishLoading() {
        loading = false
    }

    fun stopLoading() = finishLoading()

    fun loadComplete() = finishLoading()

    /** Whether pages remain to load; the loading row shows only while they do. */
    fun setHasMore(hasMore: Boolean) {
        // Before attach there is no wrapper yet; the value is kept and applied in attach.
        this.hasMore = hasMore
        wrapper?.setLoadingVisible(hasMore)
    }

    fun setLoadMoreState(hasMore: Boolean) = setHasMore(hasMore)

    /**
     * As WSCNRecycler's callers use it: true once the last page is in (no next cursor, or the same one
     * again), which stops paging; false while pages remain.
     */
    fun setLoadMoreEnabled(lastPageLoaded: Boolean) = setHasMore(!lastPageLoaded)

    fun setNoMoreData(noMore: Boolean) = setHasMore(!noMore)

    fun setNoMore(noMore: Boolean) = setHasMore(!noMore)

    /** How close (in items) to the end of the list the next page is asked for; 5 by default. */
    fun setLoadMoreThreshold(threshold: Int) {
        this.threshold = threshold
    }

    private fun checkEndOffset() {
        val view = recyclerView ?: return
        val adapter = wrapper ?: return
        // No check runs while a page loads, when no more pages remain, or before any child is laid
        // out.
        if (loading || !hasMore || view.childCount == 0) return
        // GridLayoutManager extends LinearLayoutManager, so grids take the first branch; a
        // staggered grid reports one last position per span and the largest counts; with any other
        // layout manager no load is ever asked for.
        val lastVisible = when (val manager = view.layoutManager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            else -> return
        }
        // Counts the wrapper's items after the last visible one: with a count of 30 and item 24
        // visible, 30 - 1 - 24 = 5 is within the default threshold, so the listener is called;
        // with item 23 visible the gap is 6 and nothing happens.
        if (adapter.itemCount - 1 - lastVisible <= threshold) {
            listener?.onLoadMore()
        }
    }
}
