// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: the layout as headers, footers and listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed, boolean success);

    RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData);
}
