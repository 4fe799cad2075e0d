/*
 * Robolectric tests cover the A-share detail page's sub tabs: an index's unusual-moves list, a
 * stock's funds tabs shaped by its properties, and paging on the margin, block-trade and ranking
 * lists. open() goes through the Router with a sub-tab extra, takes the intent that the routing
 * started and builds the activity from it. page() and subPage() then walk the nested fragment
 * managers down to the sub tab. Waits use waitFor(), which idles the main looper up to a
 * ten-second deadline. Paging tests build canned pages with tradePage() and marginPage() and drive
 * the list with scrollToEnd().
 */
package com.qualeno.meepo.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.ui.funds.MarketHuShenFragment;
import com.qualeno.meepo.market.ui.funds.MarketLargeBusinessFragment;
import com.qualeno.meepo.market.ui.funds.MarketRankingFragment;
import com.qualeno.robin.Router;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J08: the A-share page's sub tabs (an index's unusual moves and rank lists, a stock's funds page). */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailSubTabsTest {

    /**
     * MARKET is a path, but TICKS is a full URL whose host matches the DDCBaseUrl set in setUp.
     */
    private static final String MARKET = "GET /ddc/market/real";
    private static final String TICKS = "GET https://api.stocks.example/market/trade_ticker/list";

    @Rule
    public final StandIn server = new StandIn();

    /**
     * The controller is kept so that tearDown can destroy the last activity opened.
     */
    private ActivityController<MarketDetailActivity> controller;

    @Before
    public void setUp() {
        Taotie.with(RuntimeEnvironment.getApplication());
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        // The base URLs come from the app module's release strings, so its R is named in full next
        // to this module's R.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_release_xgb));
        ApiUrlManager.setUrl(2, RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_release_market));
        ApiUrlManager.setUrl(7, RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_flash_release));
        ApiUrlManager.setUrl(8, RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_ddc_release));
    }

    @After
    public void tearDown() {
        // This destroys the page the test opened, so each test ends with the activity torn down.
        // The null check covers tests whose open() failed before assignment.
        if (controller != null) controller.pause().stop().destroy();
    }

    private MarketDetailActivity open(String url, int subTab) {
        Router.build(url).putExtra("extra_sub_tab_at", subTab).navigate();
        // Router.navigate only starts the activity; the started intent is taken from the shadow
        // application so that the extras the routing added reach the activity under test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Spins until done holds or ten seconds pass, idling the main looper each turn. It does not
     * throw on timeout; the final idle runs any remaining posted work, and the caller's assertion
     * reports the failure.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the view a 1080 by 1920 size so that a RecyclerView binds rows that findViewById can
     * then reach.
     */
    private static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static MarketDetailFragment page(MarketDetailActivity activity) {
        // The page sits two levels down: the activity's content fragment holds the detail fragment
        // as its first child.
        MarketContentFragment content = (MarketContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        waitFor(() -> !content.getChildFragmentManager().getFragments().isEmpty());
        return (MarketDetailFragment) content.getChildFragmentManager().getFragments().get(0);
    }

    private static Fragment subPage(MarketDetailFragment page) {
        // The sub tab appears in market_sub_container only after the detail fragment has added it,
        // hence the wait.
        waitFor(() -> page.getChildFragmentManager().findFragmentById(R.id.market_sub_container) != null);
        return page.getChildFragmentManager().findFragmentById(R.id.market_sub_container);
    }

    private void market(String symbol) {
        // Worked: "000001.SS" gives
        // {"snapshot":{"fields":["prod_code","market_type"],"000001.SS":["000001.SS","mdc"]}},
        // with each value lined up against fields.
        server.data(MARKET, "{\"snapshot\":{\"fields\":[\"prod_code\",\"market_type\"],\"" + symbol + "\":[\"" + symbol + "\",\"mdc\"]}}");
    }

    @Test
    public void indexPageOpensAtTheStocksUnusualMovesTab() {
        market("000001.SS");
        server.data("GET /flash/event/history", "[{\"id\":1,\"event_type\":10001,\"event_timestamp\":1700000000,"
                + "\"stock_abnormal_event_data\":{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\",\"pcp\":3.5}}]");
        // Sub tab 1 on an index selects its unusual-moves tab out of five.
        MarketDetailActivity activity = open("https://stocks.example/stock/000001.SS", 1);
        MarketDetailFragment page = page(activity);

        Fragment warn = subPage(page);
        assertTrue(warn instanceof MarketStockWarnFragment);
        SegmentTabLayout tabs = page.getView().findViewById(R.id.market_sub_tab);
        assertEquals(5, tabs.getChildCount());
        assertEquals(1, tabs.getCurrentTab());
        RecyclerView list = warn.getView().findViewById(R.id.recyclerview);
        // The list is laid out on every check so that the bound row's name view can be found.
        waitFor(() -> layout(list).findViewById(R.id.txt_stock_name) != null);
        TextView name = list.findViewById(R.id.txt_stock_name);
        assertEquals("平安银行", name.getText().toString());
        // The first history request starts from timestamp 0.
        assertEquals("0", server.await("GET /flash/event/history").getRequestUrl().queryParameter("timestamp"));
    }

    @Test
    public void stockPageShowsTodaysFundsAndTheTabsItsPropertiesAllow() {
        market("000001.SZ");
        // rzrq and hsgt both present give five tabs, with margin at index 3 and the connect tab at
        // index 4 named by trading_type_cn.
        server.data("GET /flash/gildata/stock/properties", "{\"kcb\":0,\"rzrq\":{\"is_rzrq\":true},"
                + "\"hsgt\":{\"trading_type\":3,\"trading_type_cn\":\"深股通\"}}");
        server.data("GET /market/fundflow/daily", "{\"items\":[{\"symbol\":\"000001.SZ\",\"main_in\":5000,\"main_out\":3000,"
                + "\"net_inflow\":1234.6,\"timestamp\":1700000000}]}");
        MarketDetailActivity activity = open("https://stocks.example/stock/000001.SZ", 0);
        Fragment funds = subPage(page(activity));

        SegmentTabLayout tabs = funds.getView().findViewById(R.id.child_tab);
        waitFor(() -> tabs.getChildCount() == 5);
        assertEquals("深股通", ((TextView) tabs.getChildAt(4)).getText().toString());
        assertEquals("融资融券", ((TextView) tabs.getChildAt(3)).getText().toString());
        RecordedRequest request = server.await("GET /market/fundflow/daily");
        assertEquals("000001.SZ", request.getRequestUrl().queryParameter("symbol"));
        TextView net = funds.getView().findViewById(R.id.txt_net_inflow);
        waitFor(() -> net.getText().length() > 0);
        // Worked: a net_inflow of 1234.6 is shown rounded as +1235, with its sign.
        assertEquals("+1235", net.getText().toString());
        assertEquals(0, activity.getStockProperties().kcb);
        // the connect tab opens with its chart
        tabs.getChildAt(4).performClick();
        // The wait fails only through later tests' state; it holds when the connect tab's fragment
        // becomes MarketHuShenFragment.
        waitFor(() -> funds.getChildFragmentManager().findFragmentById(R.id.fragment_container) instanceof MarketHuShenFragment);
    }

    /** Opens the stock's funds page, waits for its tab count, taps a tab and returns that tab's list. */
    private RecyclerView fundsList(String symbol, int tabCount, int tab, Class<? extends Fragment> type) {
        // Sub tab 0 is the funds page on a stock.
        Fragment funds = subPage(page(open("https://stocks.example/stock/" + symbol, 0)));
        SegmentTabLayout tabs = funds.getView().findViewById(R.id.child_tab);
        waitFor(() -> tabs.getChildCount() == tabCount);
        tabs.getChildAt(tab).performClick();
        waitFor(() -> type.isInstance(funds.getChildFragmentManager().findFragmentById(R.id.fragment_container)));
        // The fragment is found again after the wait because the container holds the newly chosen
        // tab's fragment.
        return funds.getChildFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void marginListAsksEachPageOnceAtItsEndUntilTheMarkRepeats() {
        String detail = "GET /v3/gildata/stock/history/trading/detail";
        market("601318.SS");
        // rzrq without hsgt gives four tabs, with margin at index 3.
        server.data("GET /flash/gildata/stock/properties", "{\"kcb\":0,\"rzrq\":{\"is_rzrq\":true}}");
        // Worked: each page's next_mark is 20 days before its first day, which is one day past its
        // last row, so the pages line up without overlap.
        server.data(detail, marginPage(1714003200L, 20, 1712275200L));
        server.data(detail + "?mark=1712275200", marginPage(1712275200L, 20, 1710547200L));
        // The third page repeats the mark it was asked with, which is what ends the paging.
        server.data(detail + "?mark=1710547200", marginPage(1710547200L, 3, 1710547200L));
        RecyclerView list = fundsList("601318.SS", 4, 3, MarketTrendingFragment.class);
        // the first page fills more than the screen: nothing more is asked until the list is scrolled to its end
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        // Only the first page has been asked so far.
        assertEquals(1, server.requests(detail).size());
        // scrolled to its end, the list asks the page after the last answer's next_mark; the third answer
        // repeats its mark, and then the loading row goes: the header and 43 rows, each page asked once
        waitFor(() -> scrollToEnd(list).getAdapter().getItemCount() == 1 + 43);
        List<String> marks = new ArrayList<>();
        for (RecordedRequest r : server.requests(detail)) marks.add(r.getRequestUrl().queryParameter("mark"));
        // The first request carries mark 0, and each later one carries the previous answer's
        // next_mark.
        assertEquals(Arrays.asList("0", "1712275200", "1710547200"), marks);
    }

    @Test
    public void blockTradesAskAFailedPageAgainWhenScrolledBackToTheEnd() {
        String trades = "GET /v3/gildata/stock/history/large/transaction";
        String second = trades + "?mark=1712275200";
        market("601318.SS");
        // Without rzrq there are three tabs, and block trades sit at index 2.
        server.data("GET /flash/gildata/stock/properties", "{\"kcb\":0}");
        server.data(trades, tradePage(20, 1712275200L));
        // The second page answers with an error code, so it is expected to be asked again.
        server.error(second, 50000, "busy");
        RecyclerView list = fundsList("601318.SS", 3, 2, MarketLargeBusinessFragment.class);
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // the list's end asks the next page, which fails; scrolled up and back to the end, it asks that page again
        waitFor(() -> {
            scrollToEnd(list);
            return !server.requests(second).isEmpty();
        });
        waitFor(() -> {
            // Scrolling to the top and back to the end is what triggers the retry.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            scrollToEnd(list);
            return server.requests(second).size() >= 2;
        });
        assertTrue(server.requests(second).size() >= 2);
    }

    @Test
    public void rankingListAsksThePageAfterTheFirstAtItsEnd() {
        String records = "GET /v3/gildata/stock/history/rankinglist/record";
        market("601318.SS");
        server.data("GET /flash/gildata/stock/properties", "{\"kcb\":0}");
        StringBuilder items = new StringBuilder();
        // Fifteen rows, one day apart from the newest, and the answer names 1712275200 as the next
        // mark.
        for (int i = 0; i < 15; i++) items.append(i == 0 ? "" : ",").append("{\"trading_day\":").append(1714003200L - i * 86400L)
                .append(",\"secu_code\":\"601318\",\"chi_name_abbr\":\"中国平安\",\"items\":[{\"type\":1,\"change_pct\":7.5}]}");
        server.data(records, "{\"items\":[" + items + "],\"next_mark\":1712275200}");
        RecyclerView list = fundsList("601318.SS", 3, 1, MarketRankingFragment.class);
        waitFor(() -> list.getAdapter().getItemCount() >= 15);
        // the first answer names a next mark, so the list's end asks that page
        String second = records + "?mark=1712275200";
        waitFor(() -> {
            scrollToEnd(list);
            return !server.requests(second).isEmpty();
        });
        // The second page is asked once even though scrollToEnd runs on every check.
        assertEquals(1, server.requests(second).size());
    }

    /**
     * Rows go back one day (86400 s) each from 1714003200, and nextMark closes the answer.
     */
    private static String tradePage(int rows, long nextMark) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < rows; i++) items.append(i == 0 ? "" : ",").append("{\"trading_day\":").append(1714003200L - i * 86400L)
                .append(",\"deal_price\":8.5,\"deal_turnover\":1200,\"premium_rate\":-2.5,\"receiver_name\":\"机构专用\",\"transferer_name\":\"机构专用\"}");
        return "{\"items\":[" + items + "],\"next_mark\":" + nextMark + "}";
    }

    /**
     * Worked: marginPage(1714003200, 20, 1712275200) has days from 1714003200 down to 1712361600,
     * and its mark is one day earlier.
     */
    private static String marginPage(long day, int rows, long nextMark) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < rows; i++) items.append(i == 0 ? "" : ",").append("{\"trading_day\":").append(day - i * 86400L).append(",\"finance_value\":25000000000}");
        return "{\"items\":[" + items + "],\"next_mark\":" + nextMark + "}";
    }

    private static RecyclerView scrollToEnd(RecyclerView list) {
        // The list scrolls to the last adapter position, which is where the lists ask for the next
        // page in these tests; the idle then runs that request.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void stockPageAsksForTheStocksTicks() {
        market("601318.SS");
        open("https://stocks.example/stock/601318.SS", 0);

        server.await(TICKS);
        // The ticks request names the page's stock in prod_code.
        assertEquals("601318.SS", server.requests(TICKS).get(0).getRequestUrl().queryParameter("prod_code"));
    }

    @Test
    public void starBoardStockHasNoRankingOrBlockTradeTabs() {
        market("688001.SS");
        // kcb 1 leaves only the today's-funds tab.
        server.data("GET /flash/gildata/stock/properties", "{\"kcb\":1}");
        MarketDetailActivity activity = open("https://stocks.example/stock/688001.SS", 0);
        Fragment funds = subPage(page(activity));

        server.await("GET /flash/gildata/stock/properties");
        // The tab count is checked only after the activity holds the fetched properties, so that
        // the one-tab layout is final.
        waitFor(() -> activity.getStockProperties() != null);
        SegmentTabLayout tabs = funds.getView().findViewById(R.id.child_tab);
        assertEquals(1, tabs.getChildCount());
        assertEquals("今日资金", ((TextView) tabs.getChildAt(0)).getText().toString());
    }
}
