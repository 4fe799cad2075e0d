/*
 * Pages through strategies ten at a time, either all of them or those of one label from the
 * arguments, and opens the tapped one in StrategyDetailActivity. loadData is the single entry
 * point. It is called with page 1 from initView and from swipe refresh, and with currentPage + 1
 * from the list's load-more callback. Its handler merges each page into mStrategies, which
 * StrategyAdapter shares by reference, recomputes every row's isDifferent flag, and tells the list
 * whether more pages may follow. currentPage moves only on success, so a failed load-more retries
 * the same next page.
 */
package com.qualeno.meepo.view.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.adapter.StrategyAdapter;
import com.qualeno.meepo.apihelper.StrategyHelper;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.widget.LoadMoreListView;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategies, ten a page: the first tab of HomeTabsActivity, or, with a label in its
 * arguments ("key_label"), the strategies of that label; a row opens the strategy's detail.
 */
public class StrategyListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * This key is used both in the fragment arguments and in StrategyLabelListActivity's intent
     * extra. Its value must be a StrategyLabelModule or null.
     */
    public static final String KEY_LABEL = "key_label";
    /**
     * A page with fewer rows than this is treated as the last one. For example, a 7-row page ends
     * paging, while a full 10-row page allows another load.
     */
    private static final int PAGE_SIZE = 10;

    private LoadMoreListView strategyListView;
    private LoadingLayout mLoadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private final ArrayList<StrategyModule> mStrategies = new ArrayList<>();
    private StrategyAdapter strategyAdapter;
    private StrategyLabelModule mLabel;
    /**
     * This is the last page that loaded successfully. It starts at 1 and is set only in onSuccess.
     */
    private int currentPage = 1;

    @Override
    public Object initAnalyticsScreenName() {
        return "StrategyListFragment";
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, or no label in them, mLabel stays null and the unfiltered list is
        // requested.
        if (getArguments() != null) {
            mLabel = (StrategyLabelModule) getArguments().getSerializable(KEY_LABEL);
        }
        View layout = inflater.inflate(R.layout.strategy_list_layout, null);
        strategyListView = (LoadMoreListView) layout.findViewById(R.id.strategy_listview);
        mLoadingLayout = (LoadingLayout) layout.findViewById(R.id.loadingLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
        strategyAdapter = new StrategyAdapter(mStrategies, mParentActivity);
        strategyListView.setAdapter(strategyAdapter);
        strategyListView.setOnItemClickListener(this);
        strategyListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(currentPage + 1, false);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, false);
            }
        });
        loadData(1, true);
        return layout;
    }

    /**
     * page is final so the handler can read it. showLoading is true only for the first call from
     * initView.
     */
    private void loadData(final int page, boolean showLoading) {
        StrategyHelper apiHelper = showLoading
                ? new StrategyHelper(new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._build())
                : new StrategyHelper();
        BusinessHandler handler = new BusinessHandler(this) {
            @Override
            public void onSuccess(Object respones) {
                swipeRefreshLayout.setRefreshing(false);
                List<StrategyModule> strategies = (List<StrategyModule>) respones;
                // Page 1, from the first load or a refresh, replaces the rows and turns load-more
                // back on, since an earlier short page may have turned it off.
                if (page == 1) {
                    mStrategies.clear();
                    strategyListView.setIsAllLoaded(false);
                }
                // currentPage is taken from the page that answered rather than incremented, so a
                // repeated answer for the same page cannot skip ahead.
                currentPage = page;
                mStrategies.addAll(strategies);
                // The flags are recomputed over the whole list because the first row of a new page
                // must be compared with the last row of the page before it. For example, compare
                // times A, A, B give flags true, false, true. A null compare time on any row after
                // the first throws here.
                for (int i = 0; i < mStrategies.size(); i++) {
                    mStrategies.get(i).setIsDifferent(i == 0 || !mStrategies.get(i).getCompareTime().equals(mStrategies.get(i - 1).getCompareTime()));
                }
                strategyAdapter.notifyDataSetChanged();
                // This decision uses the size of this page alone, not the total number of rows.
                if (strategies.size() < PAGE_SIZE) {
                    strategyListView.onAllLoaded();
                } else {
                    strategyListView.onLoadMoreComplete();
                }
                // mStrategies can be empty here only after an empty page 1, because every other
                // page appends.
                if (mStrategies.isEmpty()) {
                    mLoadingLayout.showErrorNoData();
                }
            }

            @Override
            public void onFail(SenderStatus status) {
                swipeRefreshLayout.setRefreshing(false);
                // The list leaves its loading-more state, and the rows already shown are kept.
                strategyListView.onLoadFail();
            }
        };
        // The overload with mLabel filters by that label. The other overload requests every
        // strategy.
        if (mLabel == null) {
            apiHelper.listStrategy(handler, page);
        } else {
            apiHelper.listStrategy(handler, mLabel, page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the data, such as the load-more footer, are ignored.
        if (position >= mStrategies.size()) {
            return;
        }
        // An analytics event is logged each time a strategy is opened.
        StatUtil.onEvent(mParentActivity, "", "strategylist_strategy", "");
        Intent intent = new Intent(mParentActivity, StrategyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(StrategyDetailActivity.key_strategy, mStrategies.get(position));
        intent.putExtras(bundle);
        jumpActivity(intent);
    }
}
