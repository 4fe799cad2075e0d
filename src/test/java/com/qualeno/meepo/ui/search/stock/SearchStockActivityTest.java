/*
 * Drives SearchStockActivity under Robolectric while the StandIn rule answers each method-and-path
 * key with canned JSON or an error. Each test calls start() first, which waits until the one hot
 * stock from the hot_keywords answer is drawn. It then types into the toolbar's SearchView so that
 * the screen sends the v2 search request. The tests check the keyword and mark parameters sent,
 * the rows shown, the intent a row starts, paging driven by scrolling and the nextMark cursor, and
 * what an error leaves on screen.
 */
package com.qualeno.meepo.ui.search.stock;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.market.ui.MarketDetailActivity;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The v2 stock search: hot stocks first, then the stocks found for the typed keyword, page by page. */
@RunWith(RobolectricTestRunner.class)
public class SearchStockActivityTest {
    /**
     * Method-and-path key for the search request; the paging test appends "?mark=" values to give
     * each page its own answer, while requests(SEARCH) still counts every search request sent.
     */
    private static final String SEARCH = "GET /xgb/search/stock/v2";

    @Rule
    public final StandIn server = new StandIn();

    private SearchStockActivity activity;

    @Before
    public void setUp() {
        // Set before any activity is built, so the hot-keyword request made while the screen
        // starts already goes to this base.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // Exactly one hot stock: start() waits for one child in the keyword group, and the first
        // test reads this name back from it.
        server.data("GET /xgb/search/hot_keywords", "{\"Stocks\":[{\"symbol\":\"600519.SS\",\"name\":\"贵州茅台\"}]}");
    }

    private void start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class)
                .putExtra(SearchStockActivity.EXTRA_SEARCH_TITLE, "搜索股票");
        activity = Robolectric.buildActivity(SearchStockActivity.class, intent).setup().get();
        ViewGroup keywords = activity.findViewById(R.id.search_stock_keywords);
        // The wait ends only once the hot answer has been drawn, so every test begins typing from
        // the same settled screen.
        V1Screens.await(() -> keywords.getChildCount() == 1);
    }

    private void type(String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerview);
    }

    /**
     * Robolectric does not lay out views by itself, so the list has no row children to read or
     * scroll until it is measured and laid out at 1080 wide and the given height.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /**
     * Builds one search page of count stocks numbered from `from`; page(0, 2, "2") gives 600010.SS
     * "股票0" and 600011.SS "股票1" with nextMark "2".
     */
    private static String page(int from, int count, String nextMark) {
        StringBuilder stocks = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // The first entry gets no leading comma, which keeps the array valid JSON.
            stocks.append(i == from ? "" : ",").append("{\"symbol\":\"6000").append(10 + i).append(".SS\",\"name\":\"股票").append(i).append("\"}");
        }
        return "{\"stocks\":[" + stocks + "],\"nextMark\":\"" + nextMark + "\"}";
    }

    @Test
    public void typedKeywordListsTheStocksFoundAndARowOpensItsStock() throws Exception {
        start();
        TextView hot = activity.findViewById(R.id.stock_name);
        assertEquals("贵州茅台", hot.getText().toString());

        server.data(SEARCH, "{\"stocks\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"}],\"nextMark\":\"0\"}");
        type("浦发");
        RecordedRequest sent = V1Screens.take(server, SEARCH);
        assertEquals("浦发", sent.getRequestUrl().queryParameter("keyword"));
        // The first page of a new keyword is asked for with mark 0.
        assertEquals("0", sent.getRequestUrl().queryParameter("mark"));
        V1Screens.await(() -> list().getAdapter().getItemCount() == 1);
        // Once results arrive, the hot list is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.hot_layout).getVisibility());
        // A 1920-tall layout makes the list bind its first row, so getChildAt(0) is not null.
        layout(list(), 1920);
        View row = list().getChildAt(0);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.txt_stock_name)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The row passes its stock's symbol to MarketDetailActivity as the "symbol" extra.
        assertEquals("600000.SS", opened.getStringExtra("symbol"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheCursorStops() throws Exception {
        start();
        // The first page holds 15 stocks and hands back cursor 15, which the screen must send as
        // mark for the next page.
        server.data(SEARCH + "?mark=0", page(0, 15, "15"));
        server.data(SEARCH + "?mark=15", page(15, 5, "15"));
        type("股票");
        V1Screens.await(() -> list().getAdapter().getItemCount() == 15);
        // At 300 pixels only a few of the 15 rows fit, so a 100000-pixel scroll reaches the last
        // row and asks for more.
        layout(list(), 300);
        list().scrollBy(0, 100_000);
        V1Screens.await(() -> list().getAdapter().getItemCount() == 20);
        // The follow-up page keeps the typed keyword alongside the new mark.
        assertEquals("股票", V1Screens.take(server, SEARCH + "?mark=15").getRequestUrl().queryParameter("keyword"));

        // the second page sent back the cursor it was asked with: no further page is asked for
        layout(list(), 300);
        list().scrollBy(0, 100_000);
        // Runs all pending main-looper work, so a third request, if one were started, would be
        // counted below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, server.requests(SEARCH).size());
    }

    @Test
    public void searchErrorHidesTheHotStocks() throws Exception {
        start();
        // Error code 50000 with a message stands for a failed search.
        server.error(SEARCH, 50000, "服务异常");
        type("浦发");
        View keywords = activity.findViewById(R.id.search_stock_keywords);
        V1Screens.await(() -> keywords.getVisibility() == View.GONE);
        // After the error the result list is empty as well as the hot stocks being hidden.
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
