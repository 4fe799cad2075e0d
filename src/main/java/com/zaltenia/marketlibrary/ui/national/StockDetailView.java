/*
 * Shows a stock's tick-by-tick trades as a scrolling list, newest first, fed by
 * StockMingXiPresenter through the StockMingXiView callbacks. setConfigData supplies the symbol
 * and previous close, requestRecent asks for the first page, and setDetailData fills the list and
 * then starts real-time polling. Polled ticks arrive in setFreshData and are prepended. Reaching
 * the loading view triggers loadMore, whose older page arrives in setMoreData and is appended.
 * oldestTime and newestTime track the two ends of the shown range, and hasMore gates further
 * history requests.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.TimeFormats;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.hs.HSStockMingXiEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.widget.recyclerview.CommonViewHolder;
import com.zaltenia.marketlibrary.widget.recyclerview.SimpleItemAdapter;
import com.zaltenia.marketlibrary.widget.recyclerview.StockDetailRecyclerView;

import java.util.Collections;
import java.util.List;

public class StockDetailView extends BaseChartView implements StockMingXiPresenter.StockMingXiView {

    private StockMingXiPresenter presenter;
    private StockDetailAdapter adapter;
    private StockDetailRecyclerView recyclerView;
    private String symbol = "";
    /**
     * Previous close that each row's price is coloured against.
     */
    private double preclosePx;
    /**
     * Ticks per history request; a page shorter than this marks history as exhausted.
     */
    private int pageSize = 25;
    private LinearLayoutManager layoutManager;
    private boolean hasMore = true;
    /**
     * Time of the oldest shown tick, sent as the cursor for the next older page.
     */
    private long oldestTime = 0;
    /**
     * Time of the newest shown tick; polled batches that are not newer are dropped.
     */
    private long newestTime = 0;

    public StockDetailView(Context context) {
        this(context, null);
    }

    public StockDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_stock_detail, this);
        recyclerView = findViewById(R.id.recycler_view);
        presenter = new StockMingXiPresenter(this);
        // Starts with no data; the true flag enables the load-more behaviour whose listener below
        // asks for older ticks.
        adapter = new StockDetailAdapter(getContext(), null, true);
        adapter.setLoadingLayout(R.layout.load_loading_layout);
        adapter.setLoadMoreListener(hasLoadMore -> onLoadMore(hasLoadMore));
        recyclerView.setStockDetailConsumedCallback(consumedEvent -> notifyConsumed(consumedEvent));
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        // With reverse layout, adapter position 0, the newest tick, sits at the bottom edge and
        // older ticks stack above it.
        layoutManager.setReverseLayout(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Item text colours are reapplied after a 50 ms delay rather than during construction.
        scheduleRefresh();
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    private void refreshAdapter() {
        adapter.refreshColors();
    }

    private void loadMore() {
        if (hasMore) {
            // oldestTime is the cursor, so the reply continues from the last tick shown.
            presenter.loadMoreData(symbol, oldestTime, pageSize);
        }
    }

    private void requestLatest() {
        // Polls for the single newest tick (page size 1); replies arrive in setFreshData.
        presenter.startRealtimePolling(symbol, 0, 1);
    }

    private void scheduleRefresh() {
        postDelayed(() -> refreshAdapter(), 50);
    }

    public void stopPolling() {
        if (presenter != null)
            presenter.disposeAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.clear();
    }

    /**
     * 设置配置信息
     *
     * @param entity
     */
    public void setConfigData(MarketNormalEntity entity) {
        if (entity != null) {
            // Rows bound after this call are coloured against the new previous close; a null
            // entity changes nothing.
            preclosePx = entity.preclose_px;
            setSymbol(entity.symbol);
        }
    }

    /**
     * 设置分笔数据
     *
     * @param hsStockMingXiEntity
     */
    @Override
    public void setDetailData(HSStockMingXiEntity hsStockMingXiEntity) {
        if (hsStockMingXiEntity != null && hsStockMingXiEntity.getData() != null) {
            List<HSStockMingXiEntity.DataBean.ItemsBean> listData = hsStockMingXiEntity.getData().getItems();
            // An empty first page ends paging and is shown as is, and polling is not started.
            if (listData == null || listData.isEmpty()){
                hasMore = false;
                adapter.replaceData(listData);
                return;
            }
            // 倒序，最新一笔在前
            Collections.reverse(listData);
            oldestTime = listData.get(listData.size() - 1).getLast_at();
            newestTime = listData.get(0).getLast_at();
            updateLoadState(listData);
            adapter.replaceData(listData);
            recyclerView.scrollToPosition(0);
            requestLatest();
        }
    }

    /**
     * 追加数据
     *
     * @param hsStockMingXiEntity
     */
    @Override
    public void setFreshData(HSStockMingXiEntity hsStockMingXiEntity) {
        if (hsStockMingXiEntity != null && hsStockMingXiEntity.getData() != null) {
            List<HSStockMingXiEntity.DataBean.ItemsBean> listData = hsStockMingXiEntity.getData().getItems();
            if (listData != null && !listData.isEmpty()) {
                // 倒序，最新一笔在前
                Collections.reverse(listData);
                // Only the batch's oldest tick is compared with newestTime, and the whole batch is
                // kept or dropped on that basis. For example, with newestTime 1000, times 1005 and
                // 1002 pass, but 1005 and 1000 are dropped.
                if (listData.get(listData.size() - 1).getLast_at() > newestTime) {
                    newestTime = listData.get(0).getLast_at();
                } else return;
                // Read before prepending: if the user was at the newest tick, the list returns to
                // position 0 to keep following; otherwise their place is kept.
                int position = layoutManager.findFirstVisibleItemPosition();
                adapter.prependData(listData);
                if (position == 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void showMoreError() {
        // Only hides the loading view; hasMore stays true, so a later load-more can retry.
        adapter.hideLoading();
    }

    /**
     * 追加历史数据
     *
     * @param hsStockMingXiEntity
     */
    @Override
    public void setMoreData(HSStockMingXiEntity hsStockMingXiEntity) {
        if (hsStockMingXiEntity != null && hsStockMingXiEntity.getData() != null) {
            List<HSStockMingXiEntity.DataBean.ItemsBean> listData = hsStockMingXiEntity.getData().getItems();
            // An empty older page ends paging without touching the loading view.
            if (listData == null || listData.isEmpty()) {
                hasMore = false;
                return;
            }
            // 倒序，最新一笔在前
            Collections.reverse(listData);
            // The new page's last item becomes the cursor for the next history request.
            oldestTime = listData.get(listData.size() - 1).getLast_at();
            updateLoadState(listData);
            adapter.appendData(listData);
        }
    }

    public void requestRecent(){
        // No ticks to ask for without a symbol; FiveAndDetailView.setSymbol asks once it has one.
        if (presenter!=null && !TextUtils.isEmpty(symbol)){
            // A 0 cursor with pageSize asks for the first page, whose reply lands in
            // setDetailData.
            presenter.loadDetailData(symbol,0,pageSize);
        }
    }

    public void scrollToTopDelayed() {
        try {
            // The jump to position 0 is posted 50 ms later instead of running at once.
            postDelayed(() -> scrollToTop(), 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置模拟点击回调
     *
     * @param callback
     */
    public void setSimulateClickCallback(StockDetailRecyclerView.OnSimulateClickListener callback) {
        recyclerView.setSimulateClickCallback(callback);
    }

    public void setSymbol(String symbol) {
        if (symbol != null) {
            this.symbol = symbol;
        }
    }

    /**
     * 包含loadMore 加载更多
     */
    class StockDetailAdapter extends SimpleItemAdapter<HSStockMingXiEntity.DataBean.ItemsBean> {

        StockDetailAdapter(Context context, List datas, boolean hasLoadMore) {
            super(context, datas, hasLoadMore);

        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_stock_detail;
        }

        public void refreshColors() {

            try {
                if (getItemHolder() != null) {
                    getItemHolder().setTextColor(R.id.tv_time, chartTextColor);
                    getItemHolder().setTextColor(R.id.tv_count, chartTextColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void convertItem(CommonViewHolder helper, HSStockMingXiEntity.DataBean.ItemsBean item, int position) {
            helper.setText(R.id.tv_time, TimeFormats.formatLocalClock(item.getLast_at()));
            helper.setText(R.id.tv_price, NumberFormats.formatFixed(item.getLast_px(), 2));
            // Volume is divided by 100 and shown with no decimals, so 12300 appears as 123.
            helper.setText(R.id.tv_count, NumberFormats.formatFixed(item.getTurnover_volume() / 100.0, 0));
            int colorPrice;
            // With preclosePx 10.2, a price of 10.5 gets positiveColor and 10.0 gets
            // negativeColor; an equal price gets haltInfoColor.
            if (item.getLast_px() > preclosePx) {
                colorPrice = positiveColor;
            } else if (item.getLast_px() < preclosePx) {
                colorPrice = negativeColor;
            } else {
                colorPrice = haltInfoColor;
            }
            helper.setTextColor(R.id.tv_price, colorPrice);
            int color = chartTextColor;
            String direction = item.getDirection();
            // A null direction keeps chartTextColor; UP and DOWN pick positiveColor and
            // negativeColor, and any other value picks haltInfoColor.
            if (direction != null) {
                switch (direction) {
                    case "UP": {
                        color = positiveColor;
                        helper.setTextColor(R.id.tv_count, positiveColor);
                        break;
                    }
                    case "DOWN": {
                        color = negativeColor;
                        helper.setTextColor(R.id.tv_count, negativeColor);
                        break;
                    }
                    default: {
                        color = haltInfoColor;
                        break;
                    }
                }
            }
            helper.setTextColor(R.id.tv_count, color);
            helper.setTextColor(R.id.tv_time, chartTextColor);
        }
    }


    private void onLoadMore(boolean hasLoadMore) {
        loadMore();
    }

    private void notifyConsumed(boolean consumedEvent) {
        if (gestureListener != null) {
            gestureListener.consumedEvent(consumedEvent);
        }
    }

    private void updateLoadState(List<HSStockMingXiEntity.DataBean.ItemsBean> listData) {
        // With the default size of 25, a 25-item page keeps paging on and restores the loading
        // view if it is missing; 24 or fewer turns paging off and clears the header views.
        hasMore = listData.size() >= pageSize;
        if (!hasMore) {
            adapter.clearHeaderViews();
        } else if (!adapter.hasHeaderView()) {
            adapter.setLoadingLayout(R.layout.load_loading_layout);
        }
    }

}
