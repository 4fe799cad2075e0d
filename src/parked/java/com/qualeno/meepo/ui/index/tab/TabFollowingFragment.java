/*
 * Shows the logged-in user's followed stocks in one adapter that serves both the sortable stock
 * table header and the scrolling list. Loading goes through the favorite manager, whose results
 * come back as onStockListLoaded or onStockListError. A drag mode, started and ended through the
 * stock action callbacks, lets rows be reordered, selected, deleted or moved to the top. While
 * drag mode is on, pull-to-refresh and automatic reloads are held off so the list being edited is
 * not replaced. Pull-to-refresh is otherwise allowed only when the list is scrolled to its very
 * top.
 */
package com.qualeno.meepo.ui.index.tab;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.qualeno.library.logger.Logger;
import com.qualeno.library.recyclerhelper.itemdecoration.RecyclerDividerDecoration;
import com.qualeno.library.widget.loadingview.LoadingView;
import com.qualeno.library.widget.observableScroll.MarketDetailHeadListener;
import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.library.widget.observableScroll.ScrollState;
import com.qualeno.meepo.stocklist.DragSwipeCallback;
import com.qualeno.meepo.stocklist.ItemTouchDragListener;
import com.qualeno.meepo.stocklist.StockLoader;
import com.qualeno.meepo.adapter.FollowManager;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.stock.StockDetail;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.favorite.StockActionListener;
import com.qualeno.meepo.favorite.StockFavoriteManager;
import com.qualeno.meepo.msg.FollowChangeEvent;
import com.qualeno.meepo.ui.BaseFragment2;
import com.qualeno.meepo.ui.DataStateListener;
import com.qualeno.meepo.ui.PageLifecycleListener;
import com.qualeno.meepo.ui.TabCallback;
import com.qualeno.meepo.ui.view.stock.StockTableView;
import com.qualeno.meepo.widget.MatteLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabFollowingFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener,
        MarketDetailHeadListener, StockLoader.LoadListener<Stock>, StockActionListener, DataStateListener, PageLifecycleListener, ScrollToTopable {
    @Bind(R.id.stock_table)
    StockTableView stock_table;
    @Bind(R.id.recyclerview)
    ObservableRecyclerView recyclerView;
    @Bind(R.id.mask_layout)
    MatteLayout matteLayout;
    /**
     * Set only by onRefresh and cleared by both load callbacks, so one user-started refresh runs
     * at a time. Other refresh calls bypass this flag.
     */
    private boolean isLoading;
    private TabCallback tabCallback;
    private FollowManager adapter;
    private StockFavoriteManager stockFollowManager;
    private List<Stock> stocks;
    /**
     * True between onDragModeStart and onDragModeEnd. Page shows, follow-change events and
     * scrollToTop all check it before reloading.
     */
    private boolean dragMode = false;
    private DragSwipeCallback dragCallback;

    public static TabFollowingFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("STAT", "TabFollowingFragment(自选页)");
        TabFollowingFragment fragment = new TabFollowingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_tab_follow, container, false);
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return this;
    }

    /**
     * The adapter is built before DragSwipeCallback because the callback wraps it. Swipe starts
     * enabled, but drag stays off until onDragModeStart. The ItemTouchDragListener hands the touch
     * helper to the adapter so rows can begin drags. context and favoriteType are inherited
     * fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addItemDecoration(new RecyclerDividerDecoration.DividerBuilder(context)
                .setColorRes(R.color.color_gray_eee).setSize(ScreenUtils.dp(context, 0.5f)).build());
        adapter = new FollowManager(context, stock_table);
        stock_table.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setScrollViewCallbacks(this);
        adapter.setHeaderVisible(true);
        stockFollowManager = new StockFavoriteManager(this, favoriteType);
        dragCallback = new DragSwipeCallback(adapter);
        dragCallback.setSwipeEnabled(true);
        dragCallback.setLayoutManager(recyclerView.getLayoutManager());
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchDragListener(new ItemTouchDragListener(touchHelper));
        adapter.setStockListener(TabFollowingFragment.this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement TabCallback, because delete and move-to-top report
            // through it. The cast failure is rethrown with the host's name in the message.
            tabCallback = ((TabCallback) context);
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement TabCallback");
        }
    }

    @Override
    public void onPageHidden() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * The user counts as logged in when the access token is non-empty. If not logged in,
     * pull-to-refresh is disabled and the login mask is shown. If logged in with an empty list
     * outside drag mode, a new loading view is built and a load starts, unless the current loading
     * view has status 1, in which case the empty mask is shown. A load flagged as pending by the
     * base class is shown afterwards.
     */
    @Override
    public void onPageShown() {
        if (!TextUtils.isEmpty(AccountManager.getAccessToken())) {
            matteLayout.hideMask();
            if (!dragMode && (adapter == null || adapter.getItemCount() == 0)) {
                //show loading
                if (loadingView == null || loadingView.status != 1) {
                    loadingView = new LoadingView.Builder(getActivity()).setStatus2(0)
                            .setListener(TabFollowingFragment.this).build();
                    showLoading();
                    stockFollowManager.refresh();
                } else {
                    matteLayout.showEmpty();
                }
            }
        } else {
            setRefreshEnabled(false);
            matteLayout.showLogin();
        }
        if (loadingView != null && loadingPending) {
            showLoading();
        }
    }

    @Override
    public void onRefresh() {
        // A second pull while a refresh is still running is ignored. isLoading resets only when a
        // result or error arrives.
        if (!isLoading) {
            isLoading = true;
            stockFollowManager.refresh();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // For example, a list at scrollY 0 outside drag mode allows pulling, while a list scrolled
        // down 120 pixels, or any list in drag mode, does not.
        setRefreshEnabled(!dragMode && recyclerView.getCurrentScrollY() == 0);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * The adapter is not cleared, so rows already shown stay visible after a failed load.
     */
    @Override
    public void onStockListError(int statusCode, String statusMsg, Throwable error) {
        isLoading = false;
        hideLoading();
        stopLoading();
        matteLayout.hideMask();
    }

    @Override
    public void onStockListLoaded(StockDetail deta) {
        isLoading = false;
        stopLoading();
        setRefreshing(false);
        // Old rows are cleared and the sort column reset to 0 before new data is set. A reload
        // therefore always starts unsorted.
        adapter.clear();
        stock_table.setSortBy(0);
        if (deta.stocks != null && deta.stocks.size() > 0) {
            matteLayout.hideMask();
            stocks = deta.stocks;
            adapter.setData(deta.stocks);
            setRefreshEnabled(true);
        } else {
            matteLayout.showEmpty();
            hideRefreshing();
            setRefreshEnabled(false);
        }
    }

    @Override
    public void onItemClick(Stock stock, int position) {

    }

    /**
     * Delivered on the main thread. In drag mode the event is dropped, so no reload happens later
     * for it either.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(FollowChangeEvent event) {
        Logger.d("followChange");
        if (!dragMode) {
            stockFollowManager.refresh();
        }
    }

    @Override
    public void onModifySuccess() {
        ScreenUtils.showToast(context, "修改成功");
        // Goes through the isLoading guard, so the toast can appear without a reload if one is
        // already running.
        onRefresh();
    }

    @Override
    public void onItemMoved(Stock stock, int from, int to) {
        adapter.moveItem(from, to);
    }


    @Override
    public void onDragModeStart() {
        // Pull-to-refresh is turned off first so that a downward drag of a row cannot also start a
        // refresh.
        setRefreshEnabled(false);
        dragMode = true;
        dragCallback.setDragEnabled(true);
        stock_table.setDrag();
    }

    @Override
    public void onDeleteSelected() {
        // Symbols are copied in selection order, and the selection is cleared before the delete
        // request. If nothing is selected, a toast is shown and neither the manager nor the host
        // is called.
        List<Stock> stocks = adapter.getSelectedStocks();
        if (stocks != null && stocks.size() != 0) {
            adapter.clearSelection();
            String[] symbols = new String[stocks.size()];
            for (int i = 0; i < stocks.size(); i++) {
                symbols[i] = stocks.get(i).symbol;
            }
            stockFollowManager.delete(symbols);
            tabCallback.onFavoriteChanged();
        } else {
            ScreenUtils.showToast(context, "您还没有选择股票!");
        }
    }

    /**
     * Reverses onDragModeStart. Pull-to-refresh comes back only if the list is at the top,
     * matching the onScrollChanged rule.
     */
    @Override
    public void onDragModeEnd() {
        adapter.resetSelection();
        adapter.exitEditMode();
        dragCallback.setDragEnabled(false);
        stock_table.setUnDrag();
        dragMode = false;
        setRefreshEnabled(recyclerView.getCurrentScrollY() == 0);
    }

    @Override
    public void onSelectAll() {
        adapter.selectAll();
    }

    @Override
    public void onTopSelected() {
        // Sends the symbol of every stock in the adapter's current order, not just the selected
        // ones. The host is notified even when the list is empty.
        List<Stock> stocks = adapter.getStocks();
        if (stocks != null && stocks.size() > 0) {
            String[] symbols = new String[stocks.size()];
            for (int i = 0; i < stocks.size(); i++) {
                symbols[i] = stocks.get(i).symbol;
            }
            stockFollowManager.top(symbols);
        }
        tabCallback.onFavoriteChanged();
    }


    @Override
    public void scrollToTop() {
        // Acts only when no load is running, the loading view is absent or detached, the user is
        // logged in and drag mode is off. It then scrolls to row 0, shows the spinner and
        // refreshes.
        if (!isLoading && (loadingView == null || loadingView.getParent() == null)
                && !TextUtils.isEmpty(AccountManager.getAccessToken()) && !dragMode) {
            recyclerView.smoothScrollToPosition(0);
            showRefreshing();
            onRefresh();
        }
    }

    @Override
    public void onRetry() {
        // Called by the loading view's listener and follows the same guarded path as a pull.
        onRefresh();
    }
}
