/*
 * Adapter base that puts a single load-more row after the data and can show a footer view in place
 * of an empty list. The load-more row is a RelativeLayout container whose first child is the
 * loading view. onAttachedToRecyclerView gives that row a full grid row and registers a
 * LoadMoreScrollListener. The listener calls tryLoadMore when the last data row becomes visible;
 * tryLoadMore shows the loading view and asks the listener for more data. appendData, prependData
 * and replaceData hide the loading view again and clear the loading flag. Subclasses supply row
 * types through getItemType.
 */
package com.zaltenia.marketlibrary.widget.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * LoadMoreAdapter 支持空视图与加载更多
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids. isItemType treats only TYPE_FOOTER and TYPE_LOADING as non-item rows, so a
     * subclass row type equal to either of them is never bound as an item.
     */
    static final int TYPE_EMPTY = 10001;

    private static final int TYPE_FOOTER = 10002;

    private static final int TYPE_LOADING = 20000;
    protected final Context context;
    final List<T> items;
    /**
     * Read and cleared by LoadMoreScrollListener; while it is true, an idle scroll state does not
     * trigger a load, and each scroll re-checks the last visible row instead.
     */
    boolean pendingLoadMore = false;

    private RelativeLayout headerContainer;
    View footerView;
    private View loadingView;
    private OnLoadMoreListener2 loadMoreListener;
    private RelativeLayout.LayoutParams headerLayoutParams;
    private final boolean loadMoreEnabled;
    /**
     * Set by tryLoadMore and cleared when data arrives, so a second request is not sent while one
     * is outstanding.
     */
    private boolean loadingMore;
    private boolean noMoreData;
    private boolean footerHidden;

    public LoadMoreAdapter(Context context, List<T> items, boolean loadMoreEnabled) {
        this.context = context;
        // A null list becomes a new empty list; a non-null list is kept by reference, so the
        // adapter mutates the caller's list.
        this.items = items == null ? new ArrayList<>() : items;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    void tryLoadMore() {
        if (noMoreData) return;
        // Loads only while the loading view is still the container's first child; a header later
        // set through setHeaderView replaces it and so stops further loads.
        if (headerContainer.getChildAt(0) == loadingView && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            showLoading();
            loadMoreListener.onLoadMore(false);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView == null) return;
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
    }

    public boolean hasHeaderView() {
        return headerContainer.getChildAt(0) != null;
    }

    public void clearHeaderViews() {
        removeHeaderViews();
    }

    @Override
    public int getItemCount() {
        // An empty list with a footer has one row, which becomes an empty row when footerHidden is
        // set. An empty list without a footer has no rows, because getLoadMoreCount is 0 then.
        // Example: 5 items with load-more enabled give 6 rows.
        if (items.isEmpty() && footerView != null) {
            return 1;
        } else {
            return items.size() + getLoadMoreCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The empty-list check comes first because isLoadMorePosition would otherwise claim the
        // single footer row when load-more is enabled.
        if (items.isEmpty()) {
            if (footerView != null && !footerHidden) {
                return TYPE_FOOTER;
            }
            return TYPE_EMPTY;
        }
        if (isLoadMorePosition(position)) {
            return TYPE_LOADING;
        }
        return getItemType(position, items.get(position));
    }

    protected boolean isItemType(int viewType) {
        return viewType != TYPE_FOOTER && viewType != TYPE_LOADING;
    }

    public void removeHeaderViews() {
        headerContainer.removeAllViews();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Gives the load-more row the manager's full span count so that it fills a whole grid
            // row.
            gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager));
        }
        // The scroll listener is added only if setLoadMoreListener was called before the adapter
        // is attached.
        addLoadMoreListener(recyclerView, manager);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int pos = holder.getLayoutPosition();
        // Staggered grids have no span lookup, so the load-more row is made full-span when it is
        // attached.
        if (isLoadMorePosition(pos)) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    boolean isLoadMorePosition(int position) {
        // True for the last row and beyond. Example: 5 items give a count of 6, so position 5 is
        // the load-more row. With an empty list and a footer the count is 1, so position 0 also
        // matches.
        return loadMoreEnabled && position >= getItemCount() - 1;
    }

    /**
     * 通过布局资源设置加载视图
     */
    public void setLoadingLayout(int layoutResId) {
        View header = RecyclerViewUtils.inflate(context, layoutResId);
        setLoadingView(header);
    }

    public int getLoadMoreCount() {
        // No load-more row is shown for an empty list, even when load-more is enabled.
        return loadMoreEnabled && !items.isEmpty() ? 1 : 0;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_EMPTY and unknown types return null here, and subclasses override this method to
        // create item holders. The loading type wraps the header container, creating it first if
        // setHeaderView has not.
        switch (viewType) {
            case TYPE_EMPTY:
                return null;
            case TYPE_FOOTER:
                return CommonViewHolder.wrap(footerView);
            case TYPE_LOADING:
                if (headerContainer == null) {
                    headerContainer = new RelativeLayout(context);
                }
                return CommonViewHolder.wrap(headerContainer);
            default:
                return null;
        }
    }

    public int getDataCount() {
        return items.size();
    }

    public void setLoadingView(View view) {
        this.loadingView = view;
        setHeaderView(loadingView);
    }

    protected abstract int getItemType(int position, T data);

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids take the first branch. A staggered
     * grid reports one position per span, and the largest of them is used. Any other manager gives
     * -1.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
            return RecyclerViewUtils.findMax(layoutManager.findLastVisibleItemPositions(null));
        }
        return -1;
    }

    /**
     * Lets LoadMoreScrollListener reach the private lookup.
     */
    static int findLastVisiblePositionOf(LoadMoreAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        return adapter.findLastVisiblePosition(layoutManager);
    }

    /**
     * 前置数据，有别于 appendData(), 主要区别在于prependData()数据是添加到集合开头位置的。
     */
    public void prependData(List<T> data) {
        hideLoading();
        loadingMore = false;
        // An empty list may have been showing the footer or no rows at all, so it gets a full
        // refresh. Otherwise the new rows are reported as a range inserted at position 0.
        boolean wasEmpty = this.items.isEmpty();
        this.items.addAll(0, data);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, data.size());
        }
    }

    public void setHeaderView(View headerView) {
        if (headerView == null) return;
        if (headerContainer == null) {
            headerContainer = new RelativeLayout(context);
        }
        // Clearing first keeps at most one view in the container; the same layout params object is
        // reused for every header.
        removeHeaderViews();
        if (this.headerLayoutParams == null) {
            this.headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        headerContainer.addView(headerView, this.headerLayoutParams);
    }

    public void replaceData(List<T> data) {
        hideLoading();
        // Replacing the data clears the no-more flag so that loading can start again.
        if (noMoreData) noMoreData = false;
        loadingMore = false;
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    private void addLoadMoreListener(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        if (loadMoreEnabled && loadMoreListener != null) {
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
        }
    }

    public View getFooterView() {
        return footerView;
    }

    protected List<T> getData() {
        return items;
    }

    public void appendData(List<T> data) {
        hideLoading();
        loadingMore = false;
        // The old size is where the new rows begin. Example: 10 items plus 5 appended reports 5
        // rows inserted at position 10. An empty list gets a full refresh instead, because the
        // footer or empty state is replaced.
        int positionStart = this.items.size();
        this.items.addAll(data);
        if (positionStart == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(positionStart, data.size());
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener2 listener) {
        loadMoreListener = listener;
    }
}
