/*
 * Shows a cursor-paginated list of stock events in a RecyclerView fed by a WowsListPresenter. The
 * first lazy load and each load-more request go through loadData, which marks the PaginateHelper
 * busy and asks the presenter for events after lastCursor. The presenter answers through
 * showItems, which appends the page, stores the new cursor and keeps or stops further loading
 * according to hasMore.
 */
package com.qualeno.meepo.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.IPresenterLifecycle;
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper;
import com.qualeno.meepo.base.LoadMoreView;
import com.qualeno.meepo.bean.markets.MarketStockEventV2;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.business.WowsListPresenter;
import com.qualeno.meepo.market.ui.adapter.MarketStockWarnAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @description ：市场预警
 */
public class MarketStockWarnFragment extends AbsScrollFragment implements WowsListPresenter.WowsListView<MarketStockEventV2> {

    private MarketStockWarnAdapter adapter;
    /**
     * Cursor for the next request. It starts at 0 for the first page and is replaced by the cursor
     * the presenter passes to showItems.
     */
    private long lastCursor = 0;
    PaginateHelper paginateHelper = new PaginateHelper();
    private RecyclerView recyclerView;

    @Override
    public IPresenterLifecycle onCreatePresenter() {
        return createPresenter();
    }

    public static MarketStockWarnFragment newInstance() {
        return new MarketStockWarnFragment();
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_market_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view) {
        super.onViewCreated(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new MarketStockWarnAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // From here on, the helper calls loadData whenever it wants another page.
        paginateHelper.attach(recyclerView, new LoadMoreView());
        paginateHelper.setOnLoadMoreListener(this::loadData);
    }

    @Override
    public void onLazyLoad() {
        loadData();
    }

    public void loadData() {
        // Paired with finishLoading in showItems, so the helper knows a request is in flight until
        // the reply arrives.
        paginateHelper.startLoading();
        ((WowsListPresenter) getPresenter()).loadStockEvents(lastCursor);
    }


    public WowsListPresenter createPresenter() {
        return new WowsListPresenter(this);
    }


    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void showItems(List<MarketStockEventV2> items, long cursor, boolean hasMore) {
        // Pages are appended to what the adapter already holds; nothing is cleared between pages.
        adapter.addData(items);
        lastCursor = cursor;
        paginateHelper.finishLoading();
        // When hasMore is false, the helper stops asking for more pages.
        paginateHelper.setLoadMoreState(hasMore);
    }
}
