/*
 * Span lookup for a GridLayoutManager over a WrapperAdapter: the trailing loading row takes its
 * span from LoadingListItemSpanLookup, and every other position is answered by the wrapped lookup
 * at the same index.
 */
package com.qualeno.framework.widget.recycler.paginate

import androidx.recyclerview.widget.GridLayoutManager

class WrapperSpanSizeLookup internal constructor(
    val wrappedSpanSizeLookup: GridLayoutManager.SpanSizeLookup,
    private val loadingListItemSpanLookup: LoadingListItemSpanLookup,
    private val wrapperAdapter: WrapperAdapter
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (wrapperAdapter.isLoadingPosition(position)) {
            loadingListItemSpanLookup.getSpanSize()
        } else {
            wrappedSpanSizeLookup.getSpanSize(position)
        }
    }
}
