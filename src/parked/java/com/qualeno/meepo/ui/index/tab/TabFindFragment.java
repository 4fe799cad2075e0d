/*
 * Shows the discover tab: a recycler list under a header view that slides up as the list scrolls.
 * `onActivityCreated` builds the list hidden, disables pull-to-refresh, starts the first load and
 * shows loading. `showSubjects` reveals the list, fills the header and adapter, and passes the
 * search hint to the host activity; `onLoadError` shows the error state instead. The `isLoading`
 * flag keeps pull-to-refresh and auto-refresh from starting a second request while one is pending.
 * The header's looper runs only while the header is fully shown and the page is visible.
 */
package com.qualeno.meepo.ui.index.tab;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.qualeno.library.widget.observableScroll.MarketDetailHeadListener;
import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.library.widget.observableScroll.ScrollState;
import com.qualeno.library.widget.observableScroll.ScrollUtils;
import com.qualeno.meepo.adapter.FindSubjectsAdapter;
import com.qualeno.meepo.presenter.SubjectListCallback;
import com.qualeno.meepo.presenter.SubjectListLoader;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.DiscoverSubjects;
import com.qualeno.meepo.bean.subject.SubjectDetail;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.ui.BaseFragment2;
import com.qualeno.meepo.ui.PageLifecycleListener;
import com.qualeno.meepo.ui.TabCallback;
import com.qualeno.meepo.ui.view.FindHeaderView;

public class TabFindFragment extends BaseFragment2
        implements SwipeRefreshLayout.OnRefreshListener, MarketDetailHeadListener, SubjectListCallback, PageLifecycleListener, ScrollToTopable {
    @Bind(R.id.recyclerview)
    ObservableRecyclerView recyclerView;

    @Bind(R.id.header_view)
    FindHeaderView headerView;

    private SubjectListLoader presenter;

    private LinearLayoutManager layoutManager;

    private View placeholderView;
    private int headerHeight;
    private FindSubjectsAdapter adapter;
    private TabCallback callback;
    private String searchTip;
    private boolean isLoading;

    public static TabFindFragment newInstance() {
        TabFindFragment myFragment = new TabFindFragment();
        Bundle args = new Bundle();
        args.putString("STAT", "TabFindFragment(发现页)");
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        headerHeight = getResources().getDimensionPixelSize(R.dimen.find_view_header_height);
        // A blank view exactly as tall as the header is handed to the adapter together with the
        // list data.
        placeholderView = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        placeholderView.setLayoutParams(lp);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FindSubjectsAdapter(context, placeholderView);
        recyclerView.setAdapter(adapter);
        setScrollTarget(recyclerView, ScreenUtils.dip2px(context, 8.0F));
        recyclerView.setScrollViewCallbacks(this);

        // The list stays invisible and refresh stays disabled until the first successful
        // `showSubjects`, which flips both.
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setItemViewCacheSize(10);
        presenter = new SubjectListLoader(host, this);
        // The flag is set before `load` so a refresh gesture cannot start a second request
        // meanwhile.
        isLoading = true;
        setRefreshEnabled(false);

        presenter.load();
        showLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement `TabCallback`; otherwise attaching fails with a
            // `ClassCastException` naming the context.
            callback = (TabCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TabCallback");
        }
    }

    @Override
    public void onPageHide() {
        setHeaderLoading(false);
        if (statusView != null) {
            // The status view is left visible only when a reload is still pending.
            setStatusVisible(needReload);
        }
    }

    @Override
    public void onRefreshEnd() {
        setHeaderLoading(true);
        // Reloads on return only when an earlier attempt left `needReload` set and a status view
        // exists.
        if (statusView != null && needReload) {
            presenter.refresh();
            statusView.setStatus(0);
            showLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling `headerView` afterwards turns later `setHeaderLoading` and `onScrollChanged`
        // calls into no-ops.
        if (headerView != null) {
            setHeaderLoading(false);
            headerView = null;
            if (statusView != null) {
                statusView.release();
            }
        }
    }

    public void setHeaderLoading(boolean isLoading) {
        if (headerView != null) {
            if (isLoading) {
                headerView.startLooper();
            } else {
                headerView.stopLooper();
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (headerView != null) {
            // The header moves up by the scroll but never past its own height: with header 200,
            // scrollY 50 gives -50, 300 gives -200, and negative scroll gives 0.
            float ty = ScrollUtils.clamp(-scrollY, -headerHeight, 0);
            headerView.setTranslationY(ty);
            // `headerHeight - scrollY == headerHeight` holds only when scrollY is 0, so refresh is
            // enabled only at the very top. The looper runs whenever ty is 0, meaning scrollY at
            // or below 0.
            setRefreshEnabled(headerHeight - scrollY == headerHeight);
            setHeaderLoading(ty == 0);
        }
    }

    @Override
    public void onUpOrCancel() {

    }

    @Override
    public void onScrollStateChanged(ScrollState scrollState) {
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is pending or before the presenter exists.
        if (!isLoading && presenter != null) {
            presenter.refresh();
            isLoading = true;
        }
    }

    @Override
    public void showSubjects(DiscoverSubjects discoverSubjects, SubjectDetail subjectDetail) {
        hideLoading();
        setStatusVisible(false);

        isLoading = false;
        // If the views are gone, the result is dropped after hiding loading and resetting
        // `isLoading`.
        if (headerView != null && recyclerView != null) {
            if (headerView.getVisibility() == View.INVISIBLE) {
                headerView.setVisibility(View.VISIBLE);
            }
            // Only the first successful result reveals the list and enables refresh.
            if (recyclerView.getVisibility() == View.INVISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
                setRefreshEnabled(true);
            }
            headerView.setData(discoverSubjects.slideShow,discoverSubjects.section2,discoverSubjects.section3);
            adapter.setSubjects(discoverSubjects);
            searchTip = discoverSubjects.searchTip;
            if (callback != null) {
                callback.setSearchTip(searchTip);
            }
        }
    }

    @Override
    public void onLoadError(int code, String msg, Throwable t) {
        isLoading = false;
        hideLoading();
        showError();
        ScreenUtils.showToast(context, msg);
    }

    @Override
    public void onAutoRefresh() {
        // Runs only when idle and no status view is attached to a parent. A failing scroll-to-top
        // is printed and the refresh still starts.
        if (!isLoading && (statusView == null || statusView.getParent() == null)) {
            try {
                recyclerView.smoothScrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showRefreshing();
            onRefresh();
        }

    }

    @Override
    public void onReloadRequest() {
        // Unlike `onRefresh`, this does not check `isLoading` before refreshing.
        presenter.refresh();
        isLoading = true;
    }
}
