/*
 * Opens the stock detail screen against canned quote and market-type answers and checks the page
 * chosen and what it shows. setUp points the market library at one host, registers the quote
 * answer in its code and data envelope, and answers the market-type lookup as mdc for one symbol;
 * a test can re-register that lookup with another type before opening. open builds the activity,
 * waits for the quote request, then advances the looper clock so delayed work runs, and tearDown
 * pauses, stops and destroys the controller after each test.
 */
package com.qualeno.meepo.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.market.R;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;
import com.zaltenia.marketlibrary.MarketContext;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;
import com.zaltenia.marketlibrary.util.PreferenceStore;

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

import static org.robolectric.Shadows.shadowOf;

/** J08: the stock detail screen opened for a stock shows its quote. */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailActivityTest {

    /**
     * The quote route is keyed with the full host because setUp sets DDCBaseUrl to that host; the
     * market-type route is keyed by path alone.
     */
    private static final String REAL = "GET https://api.stocks.example/market/real";
    private static final String MARKET = "GET /ddc/market/real";

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        // Taotie and the market library's context are set up with the test application before any
        // activity is built.
        Taotie.with(RuntimeEnvironment.getApplication());
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
        MarketContext.getInstance().init(RuntimeEnvironment.getApplication());
        // Each test starts with a_chart_index stored as 0, whatever a previous run left there.
        PreferenceStore.getInstance().putInt("a_chart_index", 0);
        ApiUrlManager.setUrl(8, RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_ddc_release));
        market("000001.SZ", "mdc");
        // fields names the columns and each snapshot row gives values in that order, so this
        // symbol gets last_px 12.34 with price_precision 2, which the header must show as 12.34.
        server.raw(REAL, "{\"code\":20000,\"data\":{"
                + "\"fields\":[\"prod_name\",\"last_px\",\"px_change\",\"px_change_rate\",\"preclose_px\",\"price_precision\",\"securities_type\",\"trade_status\"],"
                + "\"snapshot\":{\"000001.SZ\":[\"平安银行\",12.34,0.34,2.83,12.0,2,\"stock\",\"TRADE\"]}}}");
    }

    private ActivityController<MarketDetailActivity> controller;

    /** The quote's market type, which picks the page. */
    private void market(String symbol, String type) {
        // Builds a snapshot whose fields name the columns and whose row for the symbol gives them
        // in order; market("000001.SZ", "mdc") yields a row of ["000001.SZ","mdc"] under the key
        // 000001.SZ.
        server.data(MARKET, "{\"snapshot\":{\"fields\":[\"prod_code\",\"market_type\"],\"" + symbol + "\":[\"" + symbol + "\",\"" + type + "\"]}}");
    }

    @After
    public void tearDown() {
        // the header's presenters and quote polling stop with the screen
        if (controller != null) controller.pause().stop().destroy();
    }

    private MarketDetailActivity open(Intent intent) throws Exception {
        // The controller is kept in the field so tearDown can wind the activity down even when an
        // assert fails.
        controller = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup();
        MarketDetailActivity activity = controller.get();
        server.await(REAL);
        // Twenty rounds of a 50 ms sleep and a 60 ms idleFor move the paused looper clock on about
        // 1.2 s, so delayed posts after the quote arrives run before the asserts.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        return activity;
    }

    @Test
    public void opensForTheSymbolAndShowsItsQuote() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailActivity.class);
        intent.putExtra("symbol", "000001.SZ");
        intent.putExtra("stock_name", "平安银行");
        MarketDetailActivity activity = open(intent);

        RecordedRequest request = server.requests(REAL).get(0);
        // The first quote request must ask for the symbol extra as prod_code.
        assertEquals("000001.SZ", request.getRequestUrl().queryParameter("prod_code"));
        TextView lastPrice = activity.findViewById(R.id.tv_stock_last_px);
        assertEquals("12.34", lastPrice.getText().toString());
    }

    @Test
    public void flowStocksOpenTheStockAtThePosition() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailActivity.class);
        // Without a symbol extra, position picks from the comma list zero-based, so 1 selects the
        // second entry, 000001.SZ, which the quote request must ask for.
        intent.putExtra("position", 1);
        intent.putExtra("extra-stocks", "600000.SS,000001.SZ,300750.SZ");
        open(intent);

        assertEquals("000001.SZ", server.requests(REAL).get(0).getRequestUrl().queryParameter("prod_code"));
    }

    @Test
    public void usStockOpensTheUsPageWithoutTheBottomBar() throws Exception {
        // The market-type answer is registered again with a US row for this symbol, replacing the
        // mdc one setUp gave.
        market("AAPL.O", "US");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailActivity.class);
        intent.putExtra("symbol", "AAPL.O");
        // Built without open, which waits on the quote route, since this test waits on the
        // market-type request instead.
        controller = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup();
        MarketDetailActivity activity = controller.get();
        assertEquals("AAPL.O", server.await(MARKET).getRequestUrl().queryParameter("prod_code"));
        MarketContentFragment content = (MarketContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The content fragment adds its page as a child after the market type is known, so this
        // polls up to 40 rounds of 50 ms until a child exists.
        for (int i = 0; i < 40 && content.getChildFragmentManager().getFragments().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(content.getChildFragmentManager().getFragments().get(0) instanceof MarketDetailUSFragment);
        // For the US page the bottom bar is hidden as GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.market_bottom_bar).getVisibility());
    }

    @Test
    public void headerShowsTheStocksLabelsRelatedPlatesAndRiskScan() throws Exception {
        // Labels, plates and risk are served by the xgb release url, set only for this test.
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_release_xgb));
        // Two labels, one with positive and one with negative effect; the list must hold both and
        // show the first one first.
        server.data("GET /v3/milo/labels/stock", "{\"000001.SZ\":[{\"label_name\":\"高股息\",\"effect\":1},{\"label_name\":\"商誉减值\",\"effect\":-1}]}");
        server.data("GET /v3/aioria/stock/plates", "{\"17\":{\"plate_name\":\"银行\",\"core_avg_pcp\":0.012,"
                + "\"top_n_stocks\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"}]}}");
        // risk_level 2 with risk_count 3 must end the header's risk text as the medium-risk
        // wording followed by the count 3.
        server.data("GET /xgb/market/stock/risk", "{\"risk_level\":2,\"risk_count\":3}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailActivity.class);
        intent.putExtra("symbol", "000001.SZ");
        MarketDetailActivity activity = open(intent);
        // The labels request names the stock in codes.
        assertEquals("000001.SZ", server.await("GET /v3/milo/labels/stock").getRequestUrl().queryParameter("codes"));
        server.await("GET /v3/aioria/stock/plates");
        server.await("GET /xgb/market/stock/risk");

        RecyclerView labels = laidOut(activity.findViewById(R.id.recyclerview_labels));
        assertEquals("高股息", ((TextView) labels.getChildAt(0).findViewById(R.id.txt_label)).getText().toString());
        assertEquals(2, labels.getAdapter().getItemCount());
        RecyclerView plates = laidOut(activity.findViewById(R.id.recyclerview_plates));
        assertEquals("银行", ((TextView) plates.getChildAt(0).findViewById(R.id.txt_platesets_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_lei_info)).getText().toString().endsWith("扫雷·中风险 | 查看3个雷区"));
    }

    /**
     * Lays the list out at full width and at most 400 high, polling up to 40 rounds of 50 ms until
     * it has a child row, and returns it for chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 40 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 400);
        }
        return list;
    }
}
