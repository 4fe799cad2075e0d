/*
 * Loads one stock set, whose id comes from the "extra_id" intent extra, through StockSetsPresenter
 * and shows it in three parts: a summary header, up to three related stocks, and the
 * question-and-answer entries. A loading state is shown until showStockSets or onLoadError
 * arrives. The two item providers read allStocks and questionAnswers by position, so showStockSets
 * assigns each list before calling populate on its group.
 */
package com.qualeno.meepo.ui.stocksets;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import butterknife.Bind;

import com.qualeno.library.view.GroupItemView;
import com.qualeno.library.view.GroupView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.stocksets.QuestionAnswers;
import com.qualeno.meepo.bean.stocksets.StockSets;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.stocksets.StockSetsPresenter;
import com.qualeno.meepo.stocksets.StockSetsView;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.ui.stocksets.view.StockItemView;
import com.qualeno.meepo.ui.stocksets.view.StockSetsItemView;
import com.qualeno.meepo.ui.view.BaoerGroupView;
import com.qualeno.meepo.ui.view.SummaryHeadView;

import java.util.ArrayList;
import java.util.List;

public class StockSetsActivity extends BaseActivity implements StockSetsView {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.header_summary)
    SummaryHeadView summaryHeader;
    @Bind(R.id.group_stocksets)
    BaoerGroupView stocksetsView;
    @Bind(R.id.group_stocksets_wiki)
    BaoerGroupView stocksetsWiki;

    /**
     * Set in showStockSets and read by StockItemProvider by position. It is cleared in onDestroy.
     */
    List<Stock> allStocks;
    private StockSetsPresenter presenter;
    private String title;
    private String stockSetsId;
    /**
     * The full screen width, given to every item so that each row spans the screen.
     */
    private int itemWidth;
    private GroupView wikiGroup;
    private GroupView stocksGroup;
    /**
     * Taken from the loaded response, unlike stockSetsId, which comes from the intent.
     */
    private String setId;
    List<QuestionAnswers> questionAnswers;
    /**
     * Holds the wiki item views at their group positions.
     */
    List<StockSetsItemView> itemViews = new ArrayList<>();
    View.OnClickListener footerClickListener = new MarketDetailHeadListener(this);
    ChannelView stockClickListener = new StockClickListener(this);
    ChannelView wikiClickListener = new WikiClickListener(this);
    int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stocksets;
    }

    /**
     * The titles, footer and click listeners set here configure the group views, which stay hidden
     * until showStockSets makes them visible.
     */
    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();
        int[] screenSize = ScreenUtils.getScreenSize(this);
        itemWidth = screenSize[0];
        Intent intent = getIntent();
        title = intent.getStringExtra("extra_toolbar_title");
        stockSetsId = intent.getStringExtra("extra_id");
        toolbar.setTitle(title);
        setupToolbar(toolbar);
        stocksetsView.setTitleName("相关股票");
        stocksetsView.setFooterName("查看全部股票信息");
        stocksGroup = stocksetsView.getGroupView();
        stocksetsView.setFooterOnclick(footerClickListener);
        stocksetsWiki.setTitleName("板块介绍");
        wikiGroup = stocksetsWiki.getGroupView();
        presenter = new StockSetsPresenter(this, lifecycleProvider);
        presenter.loadStockSets(stockSetsId);
        showLoading();
        stocksGroup.setOnItemClickListener(stockClickListener);
        wikiGroup.setOnItemClickListener(wikiClickListener);
    }

    @Override
    public void showStockSets(StockSets stockSets) {
        // A null result returns before releaseLoading, so the loading state stays on screen.
        if (stockSets == null) {
            return;
        }
        releaseLoading();
        setId = stockSets.id;
        summaryHeader.setRecommend(stockSets.reason);
        summaryHeader.setVisibility(View.VISIBLE);
        allStocks = stockSets.allStocks;
        if (allStocks != null && !allStocks.isEmpty()) {
            int stockNum = allStocks.size();
            stocksetsView.setFooterVisible(stockNum);
            stocksGroup.setItemViewProvider(new StockItemProvider(this));
            // Shows at most three rows: 5 stocks give 3 rows and 2 stocks give 2. The footer opens
            // the full list.
            stocksGroup.populate(stockNum > 3 ? 3 : stockNum);
            stocksetsView.setVisibility(View.VISIBLE);
        }
        questionAnswers = stockSets.questionAnswers;
        if (questionAnswers != null && !questionAnswers.isEmpty()) {
            wikiGroup.setItemViewProvider(new WikiItemProvider(this));
            // Every question-and-answer entry gets its own row, with no cap.
            wikiGroup.populate(questionAnswers.size());
            stocksetsWiki.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onLoadError(int code, String message, Throwable throwable) {
        showError();
    }


    class StockItemProvider implements GroupView.ItemViewProvider {
        private Context context;

        public StockItemProvider(Context context) {
            this.context = context;
        }

        @Override
        public GroupItemView createViewHolder(ViewGroup parent, GridLayout.LayoutParams params, int position) {
            params.width = itemWidth;
            Stock item = allStocks.get(position);
            StockItemView itemView = new StockItemView(context);
            View divider = itemView.getView(R.id.img_divider);
            // Position 2 is the third row, which is the last one the cap allows, so its divider is
            // hidden. With fewer than three rows, the last row keeps its divider.
            if (position == 2) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            itemView.setBackgroundRes(R.drawable.item_select);
            itemView.setData(item);
            return itemView;
        }

        @Override
        public int[] getClickableIds() {
            // The two child ids inside each stock row that respond to clicks.
            return new int[]{R.id.btn_longtou, R.id.btn_longhubang};
        }

    }

    class WikiItemProvider implements GroupView.ItemViewProvider {
        private Context context;

        public WikiItemProvider(Context context) {
            this.context = context;
        }

        @Override
        public GroupItemView createViewHolder(ViewGroup parent, GridLayout.LayoutParams params, int position) {
            params.width = itemWidth;
            QuestionAnswers item = questionAnswers.get(position);
            StockSetsItemView itemView = new StockSetsItemView(context);
            itemView.setData(item);
            // Inserting at position requires positions to arrive as 0, 1, 2 and so on. A gap
            // larger than the list size throws IndexOutOfBoundsException.
            itemViews.add(position, itemView);
            return itemView;
        }

        @Override
        public int[] getClickableIds() {
            // Wiki rows have no separately clickable children.
            return new int[0];
        }
    }

    /**
     * Empties both lists. allStocks is the same list object that StockSets returned, so that list
     * is emptied too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (allStocks != null && !allStocks.isEmpty()) allStocks.clear();
        if (itemViews != null && !itemViews.isEmpty()) itemViews.clear();
    }
}
