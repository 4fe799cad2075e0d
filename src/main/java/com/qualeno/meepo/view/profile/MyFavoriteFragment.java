/*
 * Lists the events the user has starred and opens the tapped one in EventDetailActivity. initView
 * wires the list to mEvents through EventAdapter and starts a load that shows the loading layout;
 * a swipe refresh reloads without it. Each successful load replaces the whole of mEvents and marks
 * the list fully loaded, because favourites arrive in one response with no paging. The adapter
 * reads mEvents directly, so the list may change only in the load callback, just before
 * notifyDataSetChanged.
 */
package com.qualeno.meepo.view.profile;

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
import com.qualeno.meepo.view.event.EventDetailActivity;
import com.qualeno.meepo.widget.LoadMoreListView;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * "My favourites" of the profile tab: the events the user starred; a row opens the event.
 */
public class MyFavoriteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private LoadMoreListView favListView;
    private LoadingLayout mLoadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list is handed to EventAdapter by reference, so loads change it in place rather
     * than replace it. Being final keeps that link from breaking.
     */
    private final ArrayList<EventInfoModule> mEvents = new ArrayList<>();
    private EventAdapter eventAdapter;

    @Override
    public Object initAnalyticsScreenName() {
        return "MyFavoriteFragment";
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.event_list_layout, null);
        favListView = (LoadMoreListView) layout.findViewById(R.id.event_listview);
        mLoadingLayout = (LoadingLayout) layout.findViewById(R.id.loadingLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
        eventAdapter = new EventAdapter(mEvents, mParentActivity);
        favListView.setAdapter(eventAdapter);
        favListView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        // The first load shows the loading layout. Later refreshes show only the swipe spinner.
        loadData(true);
        return layout;
    }

    /**
     * showLoading picks the helper. With it, the request drives mLoadingLayout, as on the first
     * load. Without it, a plain helper is used and only the swipe spinner shows progress.
     */
    private void loadData(boolean showLoading) {
        EventApiHelper apiHelper = showLoading
                ? new EventApiHelper(new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._build())
                : new EventApiHelper();
        apiHelper.listFavEvent(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object respones) {
                // The spinner is stopped on both outcomes, so a refresh never leaves it spinning.
                swipeRefreshLayout.setRefreshing(false);
                mEvents.clear();
                mEvents.addAll((List<EventInfoModule>) respones);
                eventAdapter.notifyDataSetChanged();
                // There is no paging here: the whole favourites list comes at once, so the list is
                // told nothing more will load.
                favListView.onAllLoaded();
                // An empty response, for example once every favourite has been removed, shows the
                // no-data state in place of the list.
                if (mEvents.isEmpty()) {
                    mLoadingLayout.showErrorNoData();
                }
            }

            @Override
            public void onFail(SenderStatus status) {
                // On failure the rows from the previous load stay on screen unchanged.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data size, such as a footer row of the load-more list, are
        // ignored.
        if (position >= mEvents.size()) {
            return;
        }
        Intent intent = new Intent(mParentActivity, EventDetailActivity.class);
        Bundle bundle = new Bundle();
        // The event is passed as a Serializable under EventDetailActivity's key.
        bundle.putSerializable(EventDetailActivity.key_event, mEvents.get(position));
        intent.putExtras(bundle);
        jumpActivity(intent);
    }
}
