/*
 * Hosts the Ding tab's fragments in a bare FragmentActivity and checks them against canned market
 * answers. setUp starts the tracker, builds the host and sets the flash, ddc and quote hosts
 * before any fragment is added, and tearDown removes every fragment afterwards. Each test adds a
 * fragment, awaits the requests it should send, and idles the main looper between short sleeps so
 * answers reach the views. It then reads texts, often after a forced measure and layout so
 * RecyclerView rows exist.
 */
package com.qualeno.meepo.ui.index.ding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.index.ding.hk.DingDDCRankFragment;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;
import com.qualeno.track.Tracker;
import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J06: the Ding tab as IndexActivity hosts it: the 沪深 page's first rank table and hot stock pool; the US rank table's sort. */
@RunWith(RobolectricTestRunner.class)
public class DingTabTest {

    @Rule
    public final StandIn server = new StandIn();

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // page views go to the tracker, which the app starts up first
        Taotie.with(RuntimeEnvironment.getApplication());
        // Every callback is left empty, so tracked views and events are dropped.
        Tracker.getOrCreate(new Tracker.OnTrackListener() {
            @Override public void onViewTrack(View view) { }
            @Override public void onViewTrackValue(View view, String value) { }
            @Override public void onEventTrack(String event, Map<String, String> properties) { }
        });
        // The host is a plain FragmentActivity, and each test adds its fragment to
        // android.R.id.content.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApiUrlManager.setUrl(7, activity.getString(R.string.url_flash_release));
        ApiUrlManager.setUrl(8, activity.getString(R.string.url_ddc_release));
        // the index header's trend goes to the quotes host the other tests use (its client is made once)
        MarketApiServiceConfig.DDCBaseUrl = "https://api.stocks.example";
    }

    @After
    public void tearDown() {
        // the header's index quotes leave the shared quote queue when their views leave the window
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Test
    public void hsPageShowsTheGainersRankAndTheStockPools() throws Exception {
        // Two symbols in rank order with remaining_stocks 0; the rows checked below must keep this
        // order.
        server.data("GET /flash/stock/rank/v2", "{\"array\":[\"600000.SS\",\"000001.SZ\"],\"remaining_stocks\":0}");
        // stock_info is keyed by symbol and supplies the names the rank rows display.
        server.data("GET /flash/stage2/stock_info", "{"
                + "\"600000.SS\":{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\",\"last_px\":\"10.50\",\"px_change_rate\":\"10.01\"},"
                + "\"000001.SZ\":{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\",\"last_px\":\"12.00\",\"px_change_rate\":\"5.2\"}}");
        server.data("GET /flash/pool/preview", "{\"counts\":{\"limit_up\":42,\"limit_down\":3,\"limit_up_broken\":7,"
                + "\"super_stock\":5,\"yesterday_limit_up\":40,\"new_stock\":2,\"nearly_new\":9},"
                + "\"limit_up\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\",\"last_limit_up\":1600000000}],"
                + "\"limit_up_broken\":[],\"super_stock\":[]}");

        DingMainFragment tab = new DingMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // commitNow attaches the fragment synchronously, and one idle then runs what it posted to
        // the main looper.
        ShadowLooper.idleMainLooper();

        server.await("GET /flash/stock/rank/v2");
        boolean gainersAsked = false;
        // Every recorded rank request is scanned, since the gainers query, type change_percent
        // with direction 1, need not be the first one sent.
        for (RecordedRequest rank : server.requests("GET /flash/stock/rank/v2")) {
            gainersAsked |= "change_percent".equals(rank.getRequestUrl().queryParameter("type"))
                    && "1".equals(rank.getRequestUrl().queryParameter("direction"));
        }
        assertTrue(gainersAsked);
        server.await("GET /flash/stage2/stock_info");
        server.await("GET /flash/pool/preview");
        // Twenty rounds of a 50 ms sleep plus an idle give the answers about one second to reach
        // the views, with no condition to stop earlier.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // The page is the main fragment's first child fragment; firstRecycler picks its first
        // shown recycler_view, expected to be the gainers table.
        View page = tab.getFragments().get(0).getView();
        RecyclerView gainers = firstRecycler(page);
        // Without a measure and layout, RecyclerView has created no rows and getChildAt would
        // return null.
        gainers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gainers.layout(0, 0, 1080, 1920);
        assertEquals("浦发银行", ((TextView) gainers.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());
        assertEquals("平安银行", ((TextView) gainers.getChildAt(1).findViewById(R.id.tv_stock_name)).getText().toString());

        TextView upPool = page.findViewById(R.id.stock_pool_up).findViewById(R.id.tv_pool_name);
        // The up pool's name shows counts.limit_up, 42, and the down pool's count begins with
        // limit_down, 3, followed by a space.
        assertEquals("涨停池 42", upPool.getText().toString());
        TextView downCount = page.findViewById(R.id.stock_pool_down).findViewById(R.id.tv_stock_count);
        assertTrue(downCount.getText().toString().startsWith("3 "));
    }

    @Test
    public void hsHeaderShowsTheIndicesTheMarketIndicatorAndTheTopPlates() throws Exception {
        // The indicator answer is an array holding one point; its counts feed the texts asserted
        // below.
        server.data("GET /flash/market_indicator/line", "[{\"limit_up_count\":40,\"limit_down_count\":5,\"limit_up_broken_ratio\":0.25,"
                + "\"limit_up_broken_count\":12,\"yesterday_limit_up_avg_pcp\":0.03,\"market_temperature\":65.2,\"rise_count\":3100,\"fall_count\":1200}]");
        // benefit 1, -1 and 0 drive the tag checks below: plate 2 with -1 must show img_tag, and
        // plate 3 with 0 must hide it.
        server.data("GET /flash/stage2/plate/top_info", "{\"top_plate_info\":[" + plate("芯片", 1) + "," + plate("白酒", -1) + "," + plate("军工", 0) + "]}");

        DingMainFragment tab = new DingMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        server.await("GET /flash/market_indicator/line");
        server.await("GET /flash/stage2/plate/top_info");
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        View page = tab.getFragments().get(0).getView();
        // Three index views must fill stock_container, and the first tv_px_change_rate found in it
        // must begin with 上证.
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.stock_container)).getChildCount());
        assertTrue(text(page.findViewById(R.id.stock_container), R.id.tv_px_change_rate).startsWith("上证"));
        assertEquals(" 市场偏强，多头略占上风", text(page, R.id.tv_market_status));
        // rise_count 3100 and fall_count 1200 join as "3100涨 : 1200跌", just as limit_up_count 40
        // and limit_down_count 5 join as "40:5".
        assertEquals("3100涨 : 1200跌", text(page, R.id.tv_ups_downs_count));
        assertEquals("40:5", text(page.findViewById(R.id.limit_up_down_view), R.id.tv_title));
        // limit_up_broken_count 12 appears in parentheses in the broken-ratio description.
        assertEquals("炸板率(12家)", text(page.findViewById(R.id.limit_up_broken_view), R.id.tv_desc));
        assertEquals("芯片", text(page.findViewById(R.id.top_plate_1), R.id.tv_plate_name));
        // core_pcp 0.02 is a fraction: 0.02 × 100 gives 2.00, shown with a plus sign, two decimals
        // and a percent sign.
        assertEquals("+2.00%", text(page.findViewById(R.id.top_plate_1), R.id.tv_plate_pcp));
        assertEquals("军工", text(page.findViewById(R.id.top_plate_3), R.id.tv_plate_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_plate_2).findViewById(R.id.img_tag).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.top_plate_3).findViewById(R.id.img_tag).getVisibility());
    }

    /**
     * Builds one top-plate entry whose id is derived from the name's hashCode. Every plate shares
     * core_pcp 0.02 and one leading stock.
     */
    private static String plate(String name, int benefit) {
        return "{\"plate_id\":\"" + name.hashCode() + "\",\"plate_name\":\"" + name + "\",\"core_pcp\":0.02,\"benefit\":" + benefit
                + ",\"led_rising_stocks\":{\"items\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"}]}}";
    }

    /**
     * Finds the view by id under parent, casts it to TextView and returns its text as a string.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void usRankShowsTheRowsAndThePercentHeaderFlipsTheOrder() throws Exception {
        // the app's Ding board polling asks the same path for its own market
        final String usRank = "GET /ddc/market/rank?market_type=US";
        // snapshot.fields names the columns, and each symbol maps to a row in that order, so 阿里巴巴
        // is prod_name and 2.5 is px_change_rate.
        server.data("GET /ddc/market/rank", "{\"snapshot\":{\"fields\":[\"prod_name\",\"prod_code\",\"last_px\",\"px_change_rate\"],"
                + "\"BABA.US\":[\"阿里巴巴\",\"BABA.US\",80.5,2.5]}}");
        // Built for US with TYPE_CHINA, the fragment must send market_type US, stk_type china and
        // a first order_by of desc.
        DingDDCRankFragment rank = DingDDCRankFragment.Companion.newInstance("US", DingDDCRankFragment.TYPE_CHINA);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();

        RecordedRequest first = server.await(usRank);
        assertEquals("US", first.getRequestUrl().queryParameter("market_type"));
        assertEquals("china", first.getRequestUrl().queryParameter("stk_type"));
        assertEquals("desc", first.getRequestUrl().queryParameter("order_by"));
        RecyclerView list = idleUntilRows(rank.requireView().findViewById(R.id.recycler_view));
        assertEquals("阿里巴巴", ((TextView) list.getChildAt(0).findViewById(R.id.tv_stock_name)).getText().toString());

        // Half a second of idling lets the first load settle before the percent header is clicked.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        rank.requireView().findViewById(R.id.rl_pcp).performClick();
        // the page's own refresh may still ask in the old order: wait for the newest request to carry the new one
        List<RecordedRequest> sent = server.requests(usRank);
        // Allows up to 100 rounds of 50 ms, five seconds, for a request with order_by asc to
        // become the newest one recorded.
        for (int i = 0; i < 100 && !"asc".equals(sent.get(sent.size() - 1).getRequestUrl().queryParameter("order_by")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            sent = server.requests(usRank);
        }
        assertEquals("asc", sent.get(sent.size() - 1).getRequestUrl().queryParameter("order_by"));
    }

    /**
     * Retries up to 100 times, 50 ms apart, until the first child is a stock row holding
     * tv_stock_name. Each round lays the list out at 1080 by 1920 so rows get created. It returns
     * the list either way, so the caller's read is the real check.
     */
    private static RecyclerView idleUntilRows(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getChildCount() == 0 || list.getChildAt(0).findViewById(R.id.tv_stock_name) == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }

    /**
     * Searches depth-first for the first shown RecyclerView with id recycler_view. isShown skips
     * hidden lists that share the id, and null means none matched.
     */
    private static RecyclerView firstRecycler(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.recycler_view && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = firstRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
