/*
 * Shows a paged list of events with pull-to-refresh and load-more. loadData fetches a page through
 * EventApiHelper. Page 1 replaces the list and any later page is appended, and currentPage moves
 * forward only on success. After each page, every row's date-line flag is recomputed against the
 * row before it. The list is marked complete when a page has fewer than ten rows. Tapping a row
 * logs an event and opens EventDetailActivity with that event.
 */
package com.qualeno.meepo.view.event;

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
import com.qualeno.meepo.adapter.EventAdapter;
import com.qualeno.meepo.apihelper.EventApiHelper;
import com.qualeno.meepo.module.event.EventInfoModule;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.widget.LoadMoreListView;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The events tab of HomeTabsActivity: the live events, ten a page, under a date line wherever the
 * day changes; a row opens the event's detail.
 */
public class EventListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * A page shorter than this is taken as the last one. A page of exactly ten rows leaves
     * load-more enabled, even if it was the last.
     */
    private static final int PAGE_SIZE = 10;

    private LoadMoreListView eventListView;
    private LoadingLayout mLoadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter is built on this same list, so it is changed in place and the adapter is then
     * notified.
     */
    private final ArrayList<EventInfoModule> mEvents = new ArrayList<>();
    private EventAdapter eventAdapter;
    /**
     * This is the last page loaded successfully. Load-more asks for the page after it.
     */
    private int currentPage = 1;

    @Override
    public Object initAnalyticsScreenName() {
        return "EventListFragment";
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's own layout params from XML are not
        // used.
        View layout = inflater.inflate(R.layout.event_list_layout, null);
        eventListView = (LoadMoreListView) layout.findViewById(R.id.event_listview);
        mLoadingLayout = (LoadingLayout) layout.findViewById(R.id.loadingLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
        eventAdapter = new EventAdapter(mEvents, mParentActivity);
        eventListView.setAdapter(eventAdapter);
        eventListView.setOnItemClickListener(this);
        eventListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A failed load leaves currentPage unchanged, so the next load-more asks for the
                // same page again.
                loadData(currentPage + 1, false);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh loads page 1 without the loading layout, because the swipe indicator
                // already shows progress.
                loadData(1, false);
            }
        });
        // Only the first load shows the full-screen loading layout.
        loadData(1, true);
        return layout;
    }

    private void loadData(final int page, boolean showLoading) {
        // Only the first load routes its progress through mLoadingLayout.
        EventApiHelper apiHelper = showLoading
                ? new EventApiHelper(new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._build())
                : new EventApiHelper();
        apiHelper.listEventData(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object respones) {
                // The refresh indicator is stopped on every result, whether or not a refresh
                // started this load.
                swipeRefreshLayout.setRefreshing(false);
                List<EventInfoModule> events = (List<EventInfoModule>) respones;
                // Page 1 clears the old rows and re-enables load-more, so a refresh starts the
                // list over.
                if (page == 1) {
                    mEvents.clear();
                    eventListView.setIsAllLoaded(false);
                }
                currentPage = page;
                mEvents.addAll(events);
                // The flags are recomputed over the whole list, not only the new rows, because the
                // first new row has to be compared with the last old row. For compare times A, A,
                // B the flags are true, false, true.
                for (int i = 0; i < mEvents.size(); i++) {
                    mEvents.get(i).setIsDifferent(i == 0 || !mEvents.get(i).getCompareTime().equals(mEvents.get(i - 1).getCompareTime()));
                }
                eventAdapter.notifyDataSetChanged();
                // For example, a page of 7 rows ends paging, while a page of 10 waits for another
                // load-more.
                if (events.size() < PAGE_SIZE) {
                    eventListView.onAllLoaded();
                } else {
                    eventListView.onLoadMoreComplete();
                }
                // The empty state is shown only when the whole list is empty, which can happen
                // only after a page-1 load that returned no events.
                if (mEvents.isEmpty()) {
                    mLoadingLayout.showErrorNoData();
                }
            }

            @Override
            public void onFail(SenderStatus status) {
                swipeRefreshLayout.setRefreshing(false);
                // A failure leaves the list and currentPage unchanged. The list view is told only
                // that the load failed.
                eventListView.onLoadFail();
            }
        }, page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the loaded events are ignored, so get below never goes out of range.
        if (position >= mEvents.size()) {
            return;
        }
        // The module and label are both empty, so StatUtil sends the event id alone.
        StatUtil.onEvent(mParentActivity, "", "eventlist_event", "");
        Intent intent = new Intent(mParentActivity, EventDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EventDetailActivity.key_event, mEvents.get(position));
        intent.putExtras(bundle);
        jumpActivity(intent);
    }
}
