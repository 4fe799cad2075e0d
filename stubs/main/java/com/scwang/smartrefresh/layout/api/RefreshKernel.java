// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not served: what a header or footer may ask of the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    RefreshKernel requestDrawBackgroundForHeader(int backgroundColor);

    RefreshKernel requestRemeasureHeightForHeader();

    RefreshKernel requestHeaderNeedTouchEventWhenRefreshing(boolean request);

    RefreshKernel requestDrawBackgroundForFooter(int backgroundColor);

    RefreshKernel requestRemeasureHeightForFooter();

    RefreshKernel requestFooterNeedTouchEventWhenLoading(boolean request);
}
