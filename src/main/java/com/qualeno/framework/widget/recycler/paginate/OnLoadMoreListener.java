/*
 * PaginateHelper calls onLoadMore from its scroll check, again on each scroll until loading is
 * marked.
 */
package com.qualeno.framework.widget.recycler.paginate;

/** Asked to load the next page when a list is scrolled near its end. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
