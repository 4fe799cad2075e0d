/*
 * Shows margin-trading data for one symbol: a two-line chart in a header above a paginated
 * RecyclerView, all inside a NestedScrollView content view. Each request, whether from onLazyLoad
 * or load-more, calls MarketTrendingPresenter.loadTrending with the symbol, the page cursor and
 * the chartPending flag. The presenter answers through showTrending for list pages and through
 * showCurveItems for chart points. Once chart data arrives, chartPending drops to 0. After the
 * header scrolls out of view, scrolling passes to the list, whose height matches the content view.
 */
package com.qualeno.meepo.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.IPresenterLifecycle;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration;
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper;
import com.qualeno.meepo.base.LoadMoreView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.trending.TrendingItem;
import com.qualeno.meepo.market.business.MarketTrendingPresenter;
import com.qualeno.meepo.market.ui.adapter.MarketMarginTrendingAdapter;
import com.qualeno.meepo.market.ui.view.DoubleLineChartView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MarketTrendingFragment extends AbsScrollFragment implements MarketTrendingPresenter.MarketTrendingView {
    private DoubleLineChartView chartView;
    private TextView tradingTimeView;

    public static final String ARG_SYMBOL = "symbol";
    /**
     * Read from the arguments in onViewCreated. It stays empty when no arguments were set, and
     * becomes null if the bundle lacks the key.
     */
    public String symbol = "";

    private MarketMarginTrendingAdapter adapter;
    /**
     * Timestamp of the last list page. showTrending compares each new timestamp with it to decide
     * whether more pages exist.
     */
    private long pageCursor = 0L;
    /**
     * Stays 1 until showCurveItems runs, then becomes 0. It is sent with every request.
     */
    private long chartPending = 1L;
    private PaginateHelper paginateHelper = new PaginateHelper();
    private ViewGroup headerContainer;
    private RecyclerView recyclerView;
    private DoubleLineChartView.LineData lineData;

    @Override
    public IPresenterLifecycle onCreatePresenter() {
        return createPresenter();
    }

    public static MarketTrendingFragment newInstance(String symbol) {
        MarketTrendingFragment instance = new MarketTrendingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SYMBOL, symbol);
        instance.setArguments(bundle);
        return instance;
    }


    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_margin_treding, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view) {
        super.onViewCreated(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            symbol = arguments.getString(ARG_SYMBOL);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        chartView = (DoubleLineChartView) view.findViewById(R.id.chart_view);
        headerContainer = (ViewGroup) view.findViewById(R.id.header_container);
        tradingTimeView = (TextView) view.findViewById(R.id.txt_trading_time);
        // Posted so the content view's height is read after layout has run; before layout it would
        // still be 0.
        headerContainer.post(() -> adjustRecyclerHeight());
        ((NestedScrollView) getContentView()).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onContentScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));

        lineData = new DoubleLineChartView.LineData();
        // The first colour and label go with the financing value and the second with the
        // securities value, in the same order as the PointData constructor arguments below.
        lineData.setColors(-32768, -16738817);
        lineData.setLabels("融资余额(左轴: 亿元)", "融券余额(右轴: 万元)");

        adapter = new MarketMarginTrendingAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Off at first so the outer NestedScrollView moves the header; onContentScrolled turns it
        // on once the header is gone.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(ContextCompat.getColor(getContext(), R.color.xgb_item_divider)).size(UIUtil.dp2px(getContext(), 0.5f)).build());
        paginateHelper.attach(recyclerView, new LoadMoreView());
        paginateHelper.setOnLoadMoreListener(this::loadData);
    }

    private void adjustRecyclerHeight() {
        int height = getContentView().getHeight();
        // Makes the list as tall as the visible area, so that once the header is scrolled away the
        // list fills the screen.
        recyclerView.getLayoutParams().height = height;
        recyclerView.requestLayout();
    }

    // The list only scrolls by itself once the header has been scrolled out of view
    private void onContentScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: with a 300px header, scrollY 299 keeps the list passive, while 300 or more lets
        // it scroll on its own.
        if (scrollY >= headerContainer.getHeight()) {
            recyclerView.setNestedScrollingEnabled(true);
        } else {
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Called by the helper for each further page, using the cursor left by the last showTrending.
     */
    private void loadData() {
        ((MarketTrendingPresenter) getPresenter()).loadTrending(symbol, pageCursor, chartPending);
        paginateHelper.startLoading();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        ((MarketTrendingPresenter) getPresenter()).loadTrending(symbol, pageCursor, chartPending);
        paginateHelper.startLoading();
    }

    @Override
    public View getScrollableView() {
        return getContentView();
    }

    public MarketTrendingPresenter createPresenter() {
        return new MarketTrendingPresenter(this);
    }


    @Override
    public void showTrending(List<TrendingItem> items, long timestamp) {
        adapter.addData(items);
        paginateHelper.finishLoading();
        // The timestamp doubles as the cursor. If it equals the previous cursor, no new page came
        // and load-more stops. Example: cursor 0 with reply 500 keeps loading; a later reply of
        // 500 stops it.
        paginateHelper.setLoadMoreState(timestamp != pageCursor);
        // Must come after the comparison above; updating it first would make the comparison always
        // equal.
        pageCursor = timestamp;
    }


    @Override
    public void showCurveItems(List<TrendingItem> items, long timestamp) {
        chartPending = 0L;
        // The chart is rebuilt from scratch on each call rather than extended.
        lineData.reset();
        for (TrendingItem pickItem : items) {
            // The financing value is divided by 100000000 to match the 亿元 label and the securities
            // value by 10000 to match 万元. Example: 250000000 becomes 2.5 on the left axis.
            DoubleLineChartView.PointData pointData = new DoubleLineChartView.PointData(pickItem.trading_day, pickItem.finance_value / 100000000f, pickItem.security_value / 10000f, DateUtil.format(pickItem.trading_day, "MM-dd\nyyyy"));
            // Inserting at index 0 reverses the input order, so items given newest first end up
            // oldest first in the chart.
            lineData.addPointAt(0, pointData);
        }
        chartView.setChartData(lineData);
        // The timestamp is shown as the day the symbol became a margin-trading target.
        tradingTimeView.setText(DateUtil.format(timestamp, "yyyy-MM-dd") + "被调入融资融券标的");
    }
}
