package com.qualeno.meepo.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;
import com.qualeno.taotie.strategy.DefaultStrategy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;

/** Main search: hot list on an empty query, composite results by type for a submitted query. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private SearchActivity activity;
    /** Held here: while a page loads, the loading view stands in the pager's place. */
    private ViewPager pager;

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        AccountManager.init(RuntimeEnvironment.getApplication());
        // as the app's start-up (XGBInit) does
        Taotie.with(RuntimeEnvironment.getApplication()).productName("baoer").environment("prod")
                .strategy(new DefaultStrategy()).init();
        // answered a little later, as a network does, so the discover page is laid out first
        server.respond("GET /xgb/search/hotSearchPool", new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS).setBody(
                "{\"code\":20000,\"message\":\"OK\",\"data\":{\"hot_searches\":[{\"id\":\"7\",\"name\":\"锂电池\"}]}}"));
        server.data("GET /xgb/search/discover/v2", "{\"messages\":[]}");
        server.data("GET /xgb/search/prompt", "[]");
        // as the route /search/:hint opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("hint", "银行");
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.view_pager);
    }

    @Test
    public void submittedQueryShowsResultPanels() {
        server.data("GET /xgb/search/all/v2?keyword=银行", "{\"stocks\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"}],"
                + "\"stock_count\":12}");
        search().setQuery("银行", true);
        assertEquals("银行", server.await("GET /xgb/search/all/v2").getRequestUrl().queryParameter("keyword"));

        View composite = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchCompositeFragment).findFirst().get().getView();
        waitFor(() -> list(composite).getAdapter() != null && list(composite).getAdapter().getItemCount() == 1);
        layout(list(composite));
        View panel = list(composite).getChildAt(0);
        assertEquals("股票 12", ((TextView) panel.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("浦发银行", ((TextView) panel.findViewById(R.id.tv_stock_name)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_search_more).getVisibility());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void emptyQueryShowsHotList() {
        ViewGroup words = activity.findViewById(R.id.flowlayout_words);
        waitFor(() -> words.getChildCount() == 1);
        assertEquals("锂电池", ((TextView) words.getChildAt(0)).getText().toString());

        server.data("GET /xgb/search/all/v2", "{}");
        search().setQuery("银行", true);
        waitFor(() -> pager.getCurrentItem() == 1);
        search().setQuery("", false);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void serverErrorShowsErrorView() {
        server.error("GET /xgb/search/all/v2", 50000, "服务异常");
        search().setQuery("银行", true);
        waitFor(() -> activity.findViewById(R.id.tv_load_error) != null);
        assertTrue(activity.findViewById(R.id.tv_load_error).isShown());
    }

    private SearchView search() {
        return activity.findViewById(R.id.search_view);
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recycler_view);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
