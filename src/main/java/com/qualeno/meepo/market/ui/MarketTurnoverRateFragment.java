/*
 * Shows one unpaginated list of stocks for a symbol, ordered by the type given at creation:
 * increase, decrease or turnover. newInstance stores the symbol and type in the arguments.
 * onViewCreated reads them before building the adapter, which takes the type. onLazyLoad then
 * calls WowsListPresenter.loadSortedStocks with both values, and showItems appends the reply and
 * ignores its cursor and hasMore.
 */
package com.qualeno.meepo.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.qualeno.business.IPresenterLifecycle;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.recycler.clever.ItemClickListener;
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.business.WowsListPresenter;
import com.qualeno.meepo.market.ui.adapter.MarketTurnoverRateAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MarketTurnoverRateFragment extends AbsScrollFragment implements ItemClickListener, WowsListPresenter.WowsListView<Stock> {
    public static final String SYMBOL_KEY = "SYMBOL";
    public static final String TYPE_KEY = "TYPE";
    public static final String TYPE_INCREASE = "increase";
    public static final String TYPE_DECREASE = "decrease";
    public static final String TYPE_TURNOVER = "turnover";

    private MarketTurnoverRateAdapter adapter;
    private ObservableRecyclerView recyclerView;
    /**
     * The default used when the arguments lack TYPE_KEY. It also sets the adapter's mode.
     */
    private String type = TYPE_INCREASE;

    private String symbol = "";

    @Override
    public IPresenterLifecycle onCreatePresenter() {
        return createPresenter();
    }

    public static MarketTurnoverRateFragment newInstance(String symbol, String type) {
        MarketTurnoverRateFragment instance = new MarketTurnoverRateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SYMBOL_KEY, symbol);
        bundle.putString(TYPE_KEY, type);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * This overload only delegates; setup happens in the one-argument onViewCreated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_market_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view) {
        super.onViewCreated(view);
        // Must run before the adapter is built, because the adapter takes type at construction.
        readArguments();
        recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new MarketTurnoverRateAdapter(getContext(), type);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.xgb_item_divider).size(UIUtil.dp2px(getContext(), 0.5f)).build());
    }

    @Override
    public void onLazyLoad() {
        ((WowsListPresenter) getPresenter()).loadSortedStocks(symbol, type);
    }

    /**
     * Registered as the adapter's click listener, but a click does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private void readArguments() {
        // Requires arguments as set by newInstance; if getArguments() returns null, this line
        // throws.
        type = getArguments().getString(TYPE_KEY, TYPE_INCREASE);
        // Has no default, so a missing key leaves symbol null.
        symbol = getArguments().getString(SYMBOL_KEY);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public WowsListPresenter createPresenter() {
        return new WowsListPresenter(this);
    }


    @Override
    public void showItems(List<Stock> items, long cursor, boolean hasMore) {
        // Each call appends the items; cursor and hasMore are not used.
        adapter.addData(items);
    }
}
