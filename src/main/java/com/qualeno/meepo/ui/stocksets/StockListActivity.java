/*
 * Shows a list of stocks passed as a JSON array in the "stocks" intent extra and keeps their
 * quotes updated through PollingManager, bound to the activity's lifecycle. Sort choices arrive
 * from StockListPresenter through onSortChanged, which reorders the adapter's items in place.
 * isNetworkConnected restores the default order and the original list.
 */
package com.qualeno.meepo.ui.stocksets;

import androidx.appcompat.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.adapters.StockListAdapter;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.service.polling.PollingManager;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.ui.stocksets.view.StockListPresenter;
import com.qualeno.meepo.util.StockSorter;

import java.util.List;

public class StockListActivity extends BaseActivity implements StockListPresenter.Callback {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerview)
    ObservableRecyclerView recyclerView;
    StockListAdapter adapter;
    @Bind(R.id.layout_sort)
    RelativeLayout layout_sort;
    List<Stock> sortedStocks;
    List<Stock> stocks;
    /**
     * sortType and sortOrder both start at 1, and isNetworkConnected sets them back to 1.
     */
    int sortType = 1;
    int sortOrder = 1;
    @Bind(R.id.tv_sort)
    TextView txt_sort;
    StockListPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_list;
    }


    /**
     * The stocks are parsed before fetchStocks receives them, and the adapter is attached to the
     * RecyclerView before polling starts, so the results handled by PollingAction have somewhere
     * to show.
     */
    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();
        toolbar.setTitle("全部股票");
        setupToolbar(toolbar);
        stocks = JSONArray.parseArray(getIntent().getStringExtra("stocks"), Stock.class);
        presenter = new StockListPresenter(this);
        presenter.setCallback(this);
        layout_sort.setOnClickListener(new SortClickListener(this));
        adapter = new StockListAdapter(this);
        adapter.setChannelListener(channelListener);
        recyclerView.setAdapter(adapter);
        PollingManager.getInstance().fetchStocks(stocks, lifecycleProvider).subscribe(
                new PollingAction(this), new PollingErrorAction(this));

    }

    ChannelView channelListener = new ChannelItemListener(this);


    /**
     * Returns early while either list is null or empty, leaving the label and order unchanged. For
     * example, sortType 2 with selectedItem 0 calls sortByVolume(items, true). A sortType outside
     * 0 to 3 still updates the label but keeps the current order.
     */
    @Override
    public void onSortChanged(int sortType, int selectedItem) {
        if (sortedStocks == null || sortedStocks.isEmpty() || stocks == null || stocks.isEmpty()) {
            return;
        }
        this.sortType = sortType;
        this.sortOrder = selectedItem;
        txt_sort.setText(presenter.getSortTypeName(sortType) + " | " + presenter.getSortOrderName(selectedItem));
        switch (sortType) {
            case 0:
                StockSorter.sortByChange(adapter.getItems(), selectedItem == 0);
                break;
            case 1:
                StockSorter.sortByAmount(adapter.getItems(), selectedItem == 0);
                break;
            case 2:
                StockSorter.sortByVolume(adapter.getItems(), selectedItem == 0);
                break;
            case 3:
                StockSorter.sortByPrice(adapter.getItems(), selectedItem == 0);
                break;
            default:
                break;
        }
        // The sorters reorder the adapter's own list without notifying it, so a full refresh is
        // needed before the list redraws.
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Restores the default sort state, label and original stock order, and scrolls back to the
     * top.
     */
    @Override
    public void isNetworkConnected() {
        sortType = 1;
        sortOrder = 1;
        txt_sort.setText("按相关性排序");
        adapter.reset();
        adapter.setStocks(stocks);
        recyclerView.smoothScrollToPosition(0);
    }
}
