/*
 * Tests the main search screen: hot words on open, and prompts while typing. It also covers
 * composite results by type after a keyboard search, adding a stock, the subjects' more page, and
 * an error page. Before each test, setUp sets the base URL and initialises the app's
 * AccountManager and Taotie. It also registers answers for the hot list, discover and prompt
 * requests, and builds the activity with a hint extra. waitFor idles the main looper until a
 * condition holds, failing after ten seconds; layout gives a view a fixed 1080×1920 frame so
 * RecyclerViews create rows before children are read.
 */
package com.qualeno.meepo.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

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
        // J16, the hot list answered at once
        server.data("GET /xgb/search/hotSearchPool", "{\"hot_searches\":[{\"id\":\"31\",\"name\":\"白酒\"},"
                + "{\"id\":\"32\",\"name\":\"光伏\"},{\"id\":\"33\",\"name\":\"券商\"}],"
                + "\"stocks\":[{\"symbol\":\"600519.SS\",\"name\":\"贵州茅台\",\"last_px\":1688.0,\"px_change_rate\":1.2}]}");
        server.data("GET /xgb/search/discover/v2", "{\"messages\":[]}");
        server.data("GET /xgb/search/prompt", "[\"贵州茅台\",\"茅台概念\"]");
        // as the route /search/:hint opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("hint", "银行");
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.view_pager);
    }

    @Test
    public void hotWordsThenAQueryFromTheKeyboardShowsPanelsByTypeAndAddsAStock() {
        // The key carries the keyword, so this answer serves the 白酒 search only. It has two
        // stocks, one board item, one subject listed against a subject_count of 2, and a total of
        // 5.
        server.data("GET /xgb/search/all/v2?keyword=白酒", "{\"stocks\":["
                + "{\"symbol\":\"600519.SS\",\"name\":\"贵州茅台\",\"last_px\":1688.00,\"px_change_rate\":1.25},"
                + "{\"symbol\":\"000858.SZ\",\"name\":\"五粮液\",\"last_px\":142.30,\"px_change_rate\":-0.84}],\"stock_count\":2,"
                + "\"bkjs\":[{\"id\":\"77\",\"name\":\"白酒概念\"}],\"bkj_count\":1,"
                + "\"subjects\":[{\"id\":501,\"title\":\"白酒旺季观察\"}],\"subject_count\":2,\"total\":5}");
        server.data("PUT /xgb/my/chosenGroup/stocks/regroup", "\"ok\"");
        ViewGroup words = activity.findViewById(R.id.flowlayout_words);
        // Three hot_searches give three word chips, in the server's order.
        waitFor(() -> words.getChildCount() == 3);
        assertEquals("白酒", ((TextView) words.getChildAt(0)).getText().toString());

        // typed, then the keyboard's search action
        EditText box = search().findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText("白酒");
        // Setting the text alone sends a prompt request carrying the typed keyword.
        assertEquals("白酒", server.await("GET /xgb/search/prompt").getRequestUrl().queryParameter("keyword"));
        waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        PopupWindow prompts = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The popup lists both prompt strings.
        assertEquals(2, ((RecyclerView) prompts.getContentView()).getAdapter().getItemCount());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await("GET /xgb/search/all/v2?keyword=白酒");

        View composite = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchCompositeFragment).findFirst().get().getView();
        // Three panels are expected, for boards, stocks and subjects. The page must also be shown,
        // since a loading view takes its place until the answer arrives.
        waitFor(() -> composite.isShown() && list(composite).getAdapter().getItemCount() == 3);
        // laid out as the screen shows it
        layout(activity.getWindow().getDecorView());
        // Boards come first, though stocks come first in the JSON, and the header shows the count.
        assertEquals("板块 1", ((TextView) list(composite).getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        View stocks = list(composite).getChildAt(1);
        // "股票 2" comes from stock_count 2.
        assertEquals("股票 2", ((TextView) stocks.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("贵州茅台", ((TextView) stocks.findViewById(R.id.tv_stock_name)).getText().toString());

        stocks.findViewById(R.id.btn_add_zixuan).performClick();
        String body = StandIn.body(server.await("PUT /xgb/my/chosenGroup/stocks/regroup"));
        // The regroup body carries the tapped stock's symbol.
        assertTrue(body, body.contains("\"600519.SS\""));

        // more subjects than shown: "more" opens their page, its list laid out with a height
        server.data("GET /xgb/search/subject/v2?keyword=白酒", "{\"subjects\":[{\"id\":501,\"title\":\"白酒旺季观察\"}]}");
        // waiting above ran the looper, which may have laid the window out at its own size
        layout(activity.getWindow().getDecorView());
        // The third panel is the subjects panel. Its started intent is then built into a
        // SearchMoreActivity.
        list(composite).getChildAt(2).findViewById(R.id.tv_search_more).performClick();
        SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> more.findViewById(R.id.recycler_view) != null && more.findViewById(R.id.recycler_view).isShown()
                && ((RecyclerView) more.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        RecyclerView results = more.findViewById(R.id.recycler_view);
        layout(more.getWindow().getDecorView());
        // A height above zero shows the more page's list got a size in its layout.
        assertTrue(results.getHeight() > 0);
    }

    @Test
    public void serverErrorShowsTheErrorPageAndItsMessageAndAnEmptyQueryGoesBack() {
        // An error code and message for the 光伏 search.
        server.error("GET /xgb/search/all/v2?keyword=光伏", 50001, "搜索服务繁忙");
        search().setQuery("光伏", true);
        waitFor(() -> activity.findViewById(R.id.tv_load_error) != null && activity.findViewById(R.id.tv_load_error).isShown());
        // The server's message is also toasted alongside the error page.
        assertEquals("搜索服务繁忙", ShadowToast.getTextOfLatestToast());

        // Clearing the query without submitting returns the pager to page 0, the hot list.
        search().setQuery("", false);
        assertEquals(0, pager.getCurrentItem());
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

    /**
     * Idles the looper, then sleeps 20 ms of real time, until done holds or ten seconds pass. An
     * interrupt is flagged again rather than dropped. The final check asserts, so a timeout fails
     * with "timed out".
     */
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
