/*
 * Exercises five stock detail screens. The labels-with-risk-scan and related-plates screens load
 * over the network: they are opened through open() with a symbol and a mine flag, answered by
 * method-and-path keys, waited on with waitFor(), and read through row() after a forced layout.
 * The research summary and announcement screens take their content straight from intent extras, so
 * they render during setup() with no waiting. setUp() sets both base addresses before any screen
 * is built.
 */
package com.qualeno.meepo.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketAnnouncementData;
import com.qualeno.standin.StandIn;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J08: the stock page's labels, risk-scan, related-plates, research-summary and announcement screens. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockRelationTest {

    /**
     * Keys join the HTTP method and the path, and the same key serves for registering an answer
     * and for reading back the recorded request.
     */
    private static final String LABELS = "GET /v3/milo/labels/stock";
    private static final String PLATES = "GET /v3/aioria/stock/plates";

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_release_xgb));
        // A second base address under ApiUrlManager key 7, set alongside the main one so both are
        // in place before open() builds a screen.
        ApiUrlManager.setUrl(7, RuntimeEnvironment.getApplication().getString(com.qualeno.meepo.R.string.url_flash_release));
    }

    /**
     * Builds the activity and runs it through setup(), with the symbol and the mine flag as
     * extras. The test that passes mine true sees a risk request, and the empty-labels test, which
     * passes false, checks that none was made.
     */
    private static <T extends Activity> T open(Class<T> screen, String symbol, boolean mine) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("symbol", symbol);
        intent.putExtra("mine", mine);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Checks the condition and idles the main looper between checks, so results posted from
     * background work get delivered; Thread.yield gives those threads a turn. The limit is ten
     * seconds, and on timeout it returns without complaint, leaving the failure to the asserts
     * that follow. It always idles once more at the end.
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
     * Forces a layout at 1080 by 1920 so the list creates its first row, then finds the view with
     * the given id inside row 0. It throws if the list still has no rows.
     */
    private static View row(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void riskScanEntryShowsTheRiskAndTheLabelsWithTheirReasons() {
        // The labels answer is an object keyed by the requested symbol, and each label gives a
        // name, an effect and a description.
        server.data(LABELS, "{\"000001.SZ\":[{\"label_name\":\"高股息\",\"effect\":1,\"description\":\"分红率高\"}]}");
        server.data("GET /xgb/market/stock/risk", "{\"risk_level\":2,\"risk_count\":3,\"safe_count\":20}");
        MarketStockRelationLabelsActivity screen = open(MarketStockRelationLabelsActivity.class, "000001.SZ", true);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TextView lei = screen.findViewById(R.id.tv_lei_info);
        // Both loads must finish, because the labels list filling and the risk text becoming
        // visible are separate results.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && lei.getVisibility() == View.VISIBLE);

        // The same symbol goes out as the codes parameter for labels and as the symbol parameter
        // for the risk scan.
        assertEquals("000001.SZ", server.await(LABELS).getRequestUrl().queryParameter("codes"));
        assertEquals("000001.SZ", server.await("GET /xgb/market/stock/risk").getRequestUrl().queryParameter("symbol"));
        // risk_level 2 selects the level wording in this text, and risk_count 3 and safe_count 20
        // appear as the two counts.
        assertEquals("扫雷·中风险 | 3个雷区 20项安全", lei.getText().toString());
        assertEquals("高股息", ((TextView) row(list, R.id.txt_label)).getText().toString());
        // The label's description is shown behind a fixed reason prefix.
        assertEquals("关联理由:分红率高", ((TextView) row(list, R.id.txt_desc)).getText().toString());
    }

    @Test
    public void labelsEntryWithoutLabelsShowsTheEmptyView() {
        // An empty array for the symbol means the stock has no labels.
        server.data(LABELS, "{\"000001.SZ\":[]}");
        MarketStockRelationLabelsActivity screen = open(MarketStockRelationLabelsActivity.class, "000001.SZ", false);
        // The wait is on the empty view existing at all, not on its visibility, so it also covers
        // a view that is only added once the answer arrives.
        waitFor(() -> screen.findViewById(R.id.tv_load_empty) != null);
        assertTrue(screen.findViewById(R.id.tv_load_empty).isShown());
        // With mine false, no risk-scan request was recorded.
        assertTrue(server.requests("GET /xgb/market/stock/risk").isEmpty());
    }

    @Test
    public void relatedPlatesShowEachPlateWithItsReason() {
        // Plates come keyed by plate id, each with a name, an average change, a reason and its top
        // stocks.
        server.data(PLATES, "{\"17\":{\"plate_name\":\"银行\",\"core_avg_pcp\":0.012,\"reason\":\"主营银行业务\","
                + "\"top_n_stocks\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"}]}}");
        MarketStockRelationPlatesActivity screen = open(MarketStockRelationPlatesActivity.class, "000001.SZ", false);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // This screen sends the symbol under the name code, unlike the codes and symbol parameters
        // of the labels screen.
        assertEquals("000001.SZ", server.await(PLATES).getRequestUrl().queryParameter("code"));
        assertEquals("银行", ((TextView) row(list, R.id.txt_platesets_name)).getText().toString());
        assertEquals("关联理由:主营银行业务", ((TextView) row(list, R.id.txt_platesets_desc)).getText().toString());
    }

    @Test
    public void relatedPlatesServerErrorShowsTheErrorView() {
        // The route answers with error code 50000 and a message instead of data.
        server.error(PLATES, 50000, "服务异常");
        MarketStockRelationPlatesActivity screen = open(MarketStockRelationPlatesActivity.class, "000001.SZ", false);
        // As with the empty view, the test waits for the error view to exist and then checks that
        // it is shown.
        waitFor(() -> screen.findViewById(R.id.tv_load_error) != null);
        assertTrue(screen.findViewById(R.id.tv_load_error).isShown());
    }

    @Test
    public void researchSummaryShowsTheSummaryItWasGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketResearchDetailActivity.class);
        // The research item travels as a JSON string extra, so the screen renders it during
        // setup() with no request and nothing to wait for.
        intent.putExtra("extra_research_json", "{\"id\":5,\"info_title\":\"平安银行调研纪要\",\"participants\":\"某基金\","
                + "\"main_content\":\"公司介绍了零售转型进展。\",\"pub_time\":1700000000000}");
        MarketResearchDetailActivity screen = Robolectric.buildActivity(MarketResearchDetailActivity.class, intent).setup().get();
        assertEquals("平安银行调研纪要", ((TextView) screen.findViewById(R.id.tv_research_title)).getText().toString());
        assertEquals("公司介绍了零售转型进展。", ((TextView) screen.findViewById(R.id.tv_research_content)).getText().toString());
    }

    @Test
    public void announcementShowsTheOneItWasGivenUnderItsListsTitle() {
        // The announcement object itself is the extra, and the screen reads its title and content
        // from it.
        MarketAnnouncementData anno = new MarketAnnouncementData();
        anno.title = "2026年三季度报告";
        anno.content = "营业收入同比增长。";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketAnnoDetailActivity.class);
        intent.putExtra("data", anno);
        // The type extra tells the screen which announcement list the item belongs to.
        intent.putExtra("type", MarketAnnouncementData.AnnoType.TYPE_REPORT);
        MarketAnnoDetailActivity screen = Robolectric.buildActivity(MarketAnnoDetailActivity.class, intent).setup().get();
        assertEquals("2026年三季度报告", ((TextView) screen.findViewById(R.id.tv_anno_title)).getText().toString());
        assertEquals("营业收入同比增长。", ((TextView) screen.findViewById(R.id.tv_anno_content)).getText().toString());
    }
}
