/*
 * Builds a market detail header that inflates one layout into itself, shows a chart for a market
 * name and, below it, a list of stock sets. The constructors chain down to the three-argument
 * form, which applies full-width, wrap-content layout params and then wires the views in initView,
 * including a click listener on the chart. setData converts the name through
 * HSNameHelper.transferFromHS and passes it to the chart's loadData. setSsetsData fills the
 * adapter and reveals the list title and the list.
 */
package com.qualeno.meepo.ui.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stocksets.StockSets;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.adapter.StockSetsAdapter;

import java.util.List;

import wangyuwei.me.marketlibrary.data.utils.HSNameHelper;
import wangyuwei.me.marketlibrary.ui.national.detail.ADetailView;

public class MarketDetailHeadView extends LinearLayout {

    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private View headerView;
    private ADetailView chartView;
    private TextView ssetsTitle;
    ObservableRecyclerView recyclerView;
    StockSetsAdapter adapter;
    /**
     * Created once along with this view; initView hands this same instance to the adapter, so
     * every row reports through it.
     */
    ChannelView listener = new MarketDetailHeadListener(this);

    public MarketDetailHeadView(Context context) {
        this(context, null);
    }


    public MarketDetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MarketDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(layoutParams);
        initView(context);
    }

    private void initView(Context context) {
        // With this view as root, inflate attaches the layout here and returns this view, so the
        // findViewById calls below search the inflated children.
        headerView = inflate(context, R.layout.view_market_header, this);
        chartView = (ADetailView) headerView.findViewById(R.id.market_chartview);
        ssetsTitle = (TextView) headerView.findViewById(R.id.ssets_title);
        recyclerView = (ObservableRecyclerView) headerView.findViewById(R.id.recyclerview);
        adapter = new StockSetsAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setListener(listener);

        chartView.setOnMarketClickListener(new MarketClickListener(this, context));

    }

    public void setData(String name) {
        chartView.loadData(HSNameHelper.transferFromHS(name));
    }

    public void setSsetsData(List<StockSets> data) {
        // On null or empty data nothing changes: the title and list keep their current visibility
        // and the adapter keeps its items.
        if (data != null && !data.isEmpty()) {
            ssetsTitle.setVisibility(VISIBLE);
            recyclerView.setVisibility(VISIBLE);
            adapter.setItems(data);
        }
    }

}
