/*
 * Asked to fetch the next page; the adapter's tryLoadMore passes false.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

public interface OnLoadMoreListener2 {
    void onLoadMore(boolean hasLatest);
}
