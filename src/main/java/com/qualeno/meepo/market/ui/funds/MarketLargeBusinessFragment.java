/*
 * Shows a symbol's large transactions as a paged RecyclerView fed by WowsListPresenter. The first
 * page is asked for on lazy load and each later page when PaginateHelper reports the list end,
 * passing the offset from the last response. showItems appends rows, ends the loading footer,
 * turns paging off when the server flags the end and keeps the new offset for the next call.
 */
package com.qualeno.meepo.market.ui.funds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.IPresenterLifecycle;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration;
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper;
import com.qualeno.meepo.base.LoadMoreView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketLargeTransaction;
import com.qualeno.meepo.market.business.WowsListPresenter;
import com.qualeno.meepo.market.ui.AbsScrollFragment;
import com.qualeno.meepo.market.ui.adapter.MarketLargeBusinessAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MarketLargeBusinessFragment extends AbsScrollFragment implements WowsListPresenter.WowsListView<MarketLargeTransaction> {

    public static final String SYMBOL_KEY = "symbol";
    public String symbol = "";

    @Override
    @Nullable
    public IPresenterLifecycle onCreatePresenter() {
        // The presenter built here is what getPresenter returns for loadData to cast.
        return createPresenter();
    }

    private RecyclerView recyclerView;

    private MarketLargeBusinessAdapter adapter;

    public static MarketLargeBusinessFragment newInstance(String symbol) {
        MarketLargeBusinessFragment fragment = new MarketLargeBusinessFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SYMBOL_KEY, symbol);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_market_recycler, container, false);
    }


    private PaginateHelper paginateHelper = new PaginateHelper();

    /**
     * 0 asks for the first page; showItems replaces it with the offset each response carries.
     */
    private long lastOffset = 0;

    @Override
    public void onViewCreated(@NotNull View rootView) {
        super.onViewCreated(rootView);
        // Relies on the arguments from newInstance; without them getArguments() is null and this
        // throws.
        symbol = getArguments().getString(SYMBOL_KEY);
        adapter = new MarketLargeBusinessAdapter(getContext());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        // Half-dp divider in the shared divider colour, converted to pixels for the current
        // display.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(ContextCompat.getColor(getContext(), R.color.xgb_item_divider)).size(UIUtil.dpToPx(getContext(), 0.5f)).build());
        paginateHelper.attach(recyclerView, new LoadMoreView());
        // PaginateHelper calls loadData when the list nears its end while more pages remain.
        paginateHelper.setOnLoadMoreListener(this::loadData);
    }

    @Override
    public void onLazyLoad() {
        // The first request uses lastOffset, which is still 0 here.
        loadData();
    }

    /**
     * Marks loading after the request is sent. Both showItems and onError stop it.
     */
    public void loadData() {
        ((WowsListPresenter) getPresenter()).loadLargeTransactions(symbol, lastOffset);
        paginateHelper.startLoading();
    }

    @Nullable
    public WowsListPresenter createPresenter() {
        return new WowsListPresenter(this);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }


    @Override
    public void showItems(List<MarketLargeTransaction> items, long offset, boolean isEnd) {
        // Rows are appended, not replaced, so each page extends the list.
        adapter.addData(items);
        paginateHelper.stopLoading();
        // Example: isEnd true calls setHasMore(false), and later scrolling sends no request.
        paginateHelper.setHasMore(!isEnd);
        // Stored only on success; a response with offset 20 makes the next loadData ask from 20,
        // while a failure keeps the old offset.
        lastOffset = offset;
    }

    /**
     * Stops the loading footer so paging can ask the failed page again.
     */
    @Override
    public boolean onError(@NotNull Throwable error) {
        // Ends the loading state so a later scroll can ask for the same offset again, since
        // lastOffset is unchanged.
        paginateHelper.stopLoading();
        return super.onError(error);
    }
}
