/*
 * Shows a stock search screen with hot stock keywords as tappable chips until a query is typed,
 * then a paged list of matching stocks. Setup reads the keyword and title from the launching
 * intent, creates the presenters and asks for hot keywords. It then builds the toolbar, adapter
 * and page loader on the recycler view. Typing in the toolbar SearchView resets paging and
 * requests the first page, and the SearchStockView methods below receive the answers, append
 * stocks, move the paging cursor and tell the loader whether more pages exist. Item taps and
 * load-more requests go to separate listener objects built with this activity.
 */
package com.qualeno.meepo.ui.search.stock;

import android.content.Intent;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.search.SearchHotKeyWord;
import com.qualeno.meepo.bean.search.SearchResult;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.favorite.StockFavoriteManager;
import com.qualeno.meepo.paging.PageLoader;
import com.qualeno.meepo.search.SearchStockPresenter;
import com.qualeno.meepo.search.SearchStockView;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.ui.search.view.SearchStockKeyWord;
import com.qualeno.meepo.ui.view.LoadMoreFooter;
import com.qualeno.framework.widget.FlowLayout;

public class SearchStockActivity extends BaseActivity implements SearchStockView {
    public static final String EXTRA_SHOW_SEARCH = "showSearch";
    public static final String EXTRA_SEARCH_KEYWORD = "searchKeyword";
    public static final String EXTRA_SEARCH_TITLE = "search_title";
    public static final String EXTRA_SEARCH_TYPE = "searchType";
    @Bind(R.id.recyclerview)
    ObservableRecyclerView recyclerView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.search_stock_keywords)
    FlowLayout search_stock_keywords;
    @Bind(R.id.hot_layout)
    LinearLayout hot_layout;

    ChannelView itemViewProvider = new StockItemClickListener(this);
    SearchStockAdapter adapter;

    /**
     * Paging cursor sent with each search request. "0" asks for the first page and is restored
     * whenever the query text changes.
     */
    String nextMark = "0";
    String keyword;
    StockFavoriteManager presenter;
    PageLoader stockListLoader;
    /**
     * Set by showSearchResult: true when the server returned the same cursor it was sent. It is
     * the value passed to setNoMore.
     */
    boolean hasMore;
    SearchStockPresenter keywordPresenter;

    private SearchView searchView;
    private String searchTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_detail;
    }

    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();
        // Must run before the view setup below, which reads searchTitle for the toolbar. It also
        // creates keywordPresenter, which the query listener checks for null.
        initIntentData();
        isNetworkConnected();
    }

    /**
     * Builds the toolbar, list adapter, 0.35dp dividers and page loader. The loader starts with no
     * more pages, so nothing loads until a query produces a result with a new cursor.
     */
    private void isNetworkConnected() {
        toolbar.setTitle(searchTitle);
        setupToolbar(toolbar, true);
        adapter = new SearchStockAdapter(this);
        adapter.setOnItemClickListener(itemViewProvider);
        recyclerView.setAdapter(adapter);
        addDivider(recyclerView, ScreenUtils.dp2px(SearchStockActivity.this, 0.35f), R.color.ui_bg_divider);
        stockListLoader = new PageLoader();
        stockListLoader.bindRecyclerView(recyclerView, new LoadMoreFooter());
        stockListLoader.setPageLoaderListener(adapterListener);
        stockListLoader.setNoMore(true);
    }

    /**
     * Created when the activity object is constructed, so it already exists when the setup method
     * above registers it with the loader.
     */
    PageLoader.PageLoaderListener adapterListener = new StockLoadMoreListener(this);

    private void initIntentData() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra(EXTRA_SEARCH_KEYWORD);
        searchTitle = intent.getStringExtra(EXTRA_SEARCH_TITLE);
        keywordPresenter = new SearchStockPresenter(lifecycleProvider, this);
        presenter = new StockFavoriteManager(null, lifecycleProvider);
        keywordPresenter.loadHotKeywords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getString(R.string.action_search_tip));
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(false);
        searchView.setSelected(false);
        // An intent keyword is placed in the box and searched once by calling a listener directly.
        // The real listener is attached only afterwards, so setQuery does not start a second
        // search.
        if (!TextUtils.isEmpty(keyword)) {
            searchView.setQuery(keyword, false);
            new SearchQueryListener().onQueryTextChange(keyword);
        }
        searchView.setEnabled(false);
        searchView.requestFocus();
        searchView.setOnQueryTextListener(new SearchQueryListener());
        return true;
    }

    @Override
    public void showSearchResult(SearchResult result) {
        // A null result is ignored entirely, and loadComplete is not called for it.
        if (result != null) {
            hot_layout.setVisibility(View.GONE);
            stockListLoader.loadComplete();
            // Example: cursor "0" is sent and result.nextMark is "20". hasMore is false, so
            // setNoMore(false) keeps load-more active and the cursor becomes "20". A later result
            // that returns "20" again leads to setNoMore(true).
            hasMore = nextMark.equals(result.nextMark);
            stockListLoader.setNoMore(hasMore);
            nextMark = result.nextMark;
            if (result.stocks != null) {
                // Stocks are appended. The list is cleared only when the query text changes.
                adapter.addStocks(result.stocks);
            }
        }
    }

    @Override
    public void showHotKeywords(SearchHotKeyWord hotStock) {
        // Each stock becomes a chip with 0dp left, 8dp top, 15dp right and 4dp bottom margins
        // inside the flow layout. Earlier chips are not removed, so a second call adds another
        // set. A null or empty list hides the whole section.
        if (hotStock != null && hotStock.stocks != null && (hotStock.stocks.size() != 0 || hot_layout == null)) {
            hot_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < hotStock.stocks.size(); i++) {
                final SearchStockKeyWord keyword = new SearchStockKeyWord(this);
                final Stock stock = hotStock.stocks.get(i);
                keyword.setStockName(stock.name);
                ViewGroup.MarginLayoutParams tvParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.leftMargin = 0;
                tvParams.topMargin = ScreenUtils.dp2px(this, 8);//上下间隔
                tvParams.rightMargin = ScreenUtils.dp2px(this, 15);//每个标签左右间隔
                tvParams.bottomMargin = ScreenUtils.dp2px(this, 4);//上下间隔
                keyword.setOnClickListener(new HotStockClickListener(this, stock));
                search_stock_keywords.addView(keyword, tvParams);
                search_stock_keywords.invalidate();
            }
        } else {
            hot_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int code, String msg, Throwable throwable) {
        // Ends the loading indicator and hides the keyword chips, while hot_layout keeps its
        // current visibility.
        stockListLoader.loadComplete();
        search_stock_keywords.setVisibility(View.GONE);
    }

    class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(final String s) {
            if (!TextUtils.isEmpty(s)) {
                keyword = s;
                if (keywordPresenter != null) {
                }
            }

            return false;
        }

        @Override
        public boolean onQueryTextChange(final String s) {
            // Every text change starts a fresh search. Load-more is turned off, the cursor goes
            // back to "0" and shown stocks are cleared. Then empty text shows the hot section, and
            // other text requests page one. Returning false leaves the SearchView to its default
            // handling.
            keyword = s;
            stockListLoader.setNoMore(true);
            nextMark = "0";
            adapter.clear();
            if (TextUtils.isEmpty(s)) {
                hot_layout.setVisibility(View.VISIBLE);
            } else if (keywordPresenter != null) {
                stockListLoader.startLoading();
                keywordPresenter.searchStock(keyword, nextMark);
            }
            return false;
        }
    }
}
