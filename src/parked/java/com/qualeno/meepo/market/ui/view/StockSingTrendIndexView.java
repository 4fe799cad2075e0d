/*
 * Shows a row of tabs, one per fixed index stock, above a detail chart that reloads whenever a tab
 * is selected. Tabs are created in the order of indexStocks, so a tab's position is also its array
 * index, and both the selection listener and findTab rely on that. selectStock lets callers pick a
 * stock by code and set the indicator color. An optional outer listener receives every tab event
 * after the view's own handling.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.qualeno.meepo.base.stock.StockOfficalView;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.R;
import com.zaltenia.marketlibrary.ui.national.asingle.ASingleDetailView;

/**
 * <p>
 * 股票指数Tab及走势视图
 */

public class StockSingTrendIndexView extends LinearLayout {

    private Context context;
    /**
     * Shared by all instances; tab positions map one-to-one onto this array, so reordering it
     * reorders the tabs.
     */
    static final Stock[] indexStocks = new Stock[]{Stock.specialStock(1), Stock.specialStock(2), Stock.specialStock(3)};
    private TabLayout tabLayout;

    public StockSingTrendIndexView(Context context) {
        this(context, null);
    }

    public StockSingTrendIndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockSingTrendIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private ASingleDetailView detailView;

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_stock_single_trend_view, this);
        tabLayout = (TabLayout) findViewById(R.id.indicator);
        for (Stock stock : indexStocks) {
            StockOfficalView officalView = new StockOfficalView(this.context);
            officalView.setMoreVisible(false);
            officalView.setStock(stock);
            officalView.setBackground(null);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(officalView);
            tabLayout.addTab(tab);
        }
        // Registered only after all tabs are added, so a selection made while adding tabs never
        // reaches this listener while detailView, assigned below, is still null.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Loads the chart by the stock's symbol and takes the indicator color from the
                // tab's own view before forwarding the event.
                Stock stock = indexStocks[tab.getPosition()];
                detailView.loadData(stock.symbol,0);
                int color = ((StockOfficalView) tab.getCustomView()).getColor();
                tabLayout.setSelectedTabIndicatorColor(color);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabReselected(tab);
                }
            }
        });
        detailView = (ASingleDetailView) findViewById(R.id.stock_k_line);
    }


    /**
     * Loads the chart first because select() on the tab that is already selected fires only
     * onTabReselected, which loads nothing. When the tab changes, onTabSelected also runs, loading
     * again and setting its own color, which the given color then overrides. Any exception is
     * printed and swallowed.
     */
    public void selectStock(String symbol, int color) {
        try {
            detailView.loadData(symbol,0);
            TabLayout.Tab tab = findTab(symbol);
            tab.select();
            tabLayout.setSelectedTabIndicatorColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches against uniqueCode(), not symbol. With no match, for example an unknown code, tab 0
     * is returned while selectStock still loads the unmatched code into the chart.
     */
    private TabLayout.Tab findTab(String symbol) {
        // 未匹配时默认第一个Tab
        int position = 0;
        for (int i = 0; i < indexStocks.length; i++) {
            if (TextUtils.equals(symbol, indexStocks[i].uniqueCode())) {
                position = i;
                break;
            }
        }
        return tabLayout.getTabAt(position);
    }

    /**
     * Only one outer listener is held; null means events are not forwarded.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public void setTabSelectedListener(TabLayout.OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }
}
