/*
 * Robolectric tests for StockSetsActivity, which shows a set's reason, three of its stocks with a
 * footer that opens StockListActivity, and its questions. They also cover StockListActivity's
 * quote loading and sorting. setUp points the xgb base URL and ApiUrlManager slot 8 at release
 * hosts before any activity starts. startLoaded serves set 12 with four stocks and two questions
 * and waits until the question group is visible before the tests read any view. The full-list test
 * builds StockListActivity directly with a JSON stocks extra, the same form the footer's intent
 * carries.
 */
package com.qualeno.meepo.ui.stocksets;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v2 stock set: its reason, three of its stocks with a "see all" footer, its questions; and the list of all its stocks. */
@RunWith(RobolectricTestRunner.class)
public class StockSetsActivityTest {
    private static final String SET = "GET /xgb/stocksets/12";
    private static final String QUOTES = "GET /ddc/market/real";
    /**
     * Four stocks, one more than the set screen shows, so the footer test can tell the three shown
     * from the full list handed on.
     */
    private static final String STOCKS = "[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"},{\"symbol\":\"600036.SS\",\"name\":\"招商银行\"},"
            + "{\"symbol\":\"601398.SS\",\"name\":\"工商银行\"},{\"symbol\":\"601988.SS\",\"name\":\"中国银行\"}]";

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        ApiUrlManager.setUrl(8, RuntimeEnvironment.getApplication().getString(R.string.url_ddc_release));
    }

    private StockSetsActivity start() {
        // extra_id is passed as the string 12, which matches the /xgb/stocksets/12 path served as
        // SET.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockSetsActivity.class)
                .putExtra("extra_toolbar_title", "银行").putExtra("extra_id", "12");
        return Robolectric.buildActivity(StockSetsActivity.class, intent).setup().get();
    }

    private StockSetsActivity startLoaded() throws InterruptedException {
        server.data(SET, "{\"id\":\"12\",\"reason\":\"低估值高股息\",\"allStocks\":" + STOCKS + ",\"questionAnswers\":["
                + "{\"question\":\"为何看好？\",\"answer\":\"估值低\"},{\"question\":\"风险？\",\"answer\":\"息差收窄\"}]}");
        StockSetsActivity activity = start();
        // V1Screens.await polls until the question group shows, so the answer has been applied
        // before any assertion runs.
        V1Screens.await(() -> activity.findViewById(R.id.group_stocksets_wiki).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Each section has its own group_items container. Looking it up under the section's id keeps
     * the stocks' container apart from the questions' container.
     */
    private static ViewGroup items(StockSetsActivity activity, int section) {
        return activity.findViewById(section).findViewById(R.id.group_items);
    }

    @Test
    public void stockSetShowsItsReasonThreeStocksAndOpensTheFullList() throws Exception {
        StockSetsActivity activity = startLoaded();
        assertEquals("低估值高股息", ((TextView) activity.findViewById(R.id.txt_subject_recommend)).getText().toString());
        ViewGroup stocks = items(activity, R.id.group_stocksets);
        // Four stocks are served but only three rows show. Child 1 is the second stock in served
        // order.
        assertEquals(3, stocks.getChildCount());
        assertEquals("招商银行", ((TextView) stocks.getChildAt(1).findViewById(R.id.txt_stock_name)).getText().toString());

        activity.findViewById(R.id.group_stocksets).findViewById(R.id.txt_group_footer).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockListActivity.class.getName(), all.getComponent().getClassName());
        // The footer's intent carries the whole list as a JSON string under stocks: all four
        // entries, not just the three shown.
        assertEquals(4, JSON.parseArray(all.getStringExtra("stocks"), Stock.class).size());
    }

    @Test
    public void aTappedQuestionShowsOnlyItsAnswer() throws Exception {
        StockSetsActivity activity = startLoaded();
        ViewGroup questions = items(activity, R.id.group_stocksets_wiki);
        // The questions act as a one-open accordion: opening the second one closes the first.
        questions.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, questions.getChildAt(0).findViewById(R.id.txt_answer).getVisibility());
        questions.getChildAt(1).performClick();
        assertEquals(View.GONE, questions.getChildAt(0).findViewById(R.id.txt_answer).getVisibility());
        assertEquals(View.VISIBLE, questions.getChildAt(1).findViewById(R.id.txt_answer).getVisibility());
    }

    @Test
    public void serverErrorShowsTheErrorView() throws Exception {
        // SET is answered with error code 50000 and a message. The null check covers tv_error not
        // yet being in the view tree while polling.
        server.error(SET, 50000, "服务异常");
        StockSetsActivity activity = start();
        V1Screens.await(() -> activity.findViewById(R.id.tv_error) != null && activity.findViewById(R.id.tv_error).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.group_stocksets).getVisibility());
    }

    @Test
    public void fullListShowsTheLatestQuotesAndSortsThem() throws Exception {
        // Each symbol's array follows the order of fields, so last_px is the third entry: 7.5 for
        // the first symbol and 33.1 for the second. The change rates are -1.2 and 2.5.
        server.data(QUOTES, "{\"snapshot\":{\"fields\":[\"prod_name\",\"symbol\",\"last_px\",\"px_change_rate\"],"
                + "\"600000.SS\":[\"浦发银行\",\"600000.SS\",7.5,-1.2],\"600036.SS\":[\"招商银行\",\"600036.SS\",33.1,2.5]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockListActivity.class).putExtra("stocks",
                "[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"},{\"symbol\":\"600036.SS\",\"name\":\"招商银行\"}]");
        StockListActivity activity = Robolectric.buildActivity(StockListActivity.class, intent).setup().get();
        // The two symbols are sent as one comma-joined prod_code parameter, in the order of the
        // stocks extra.
        assertEquals("600000.SS,600036.SS", V1Screens.take(server, QUOTES).getRequestUrl().queryParameter("prod_code"));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        V1Screens.await(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.layout_sort).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 sorts by change rate from high to low. Because 2.5 is above -1.2, the second
        // symbol moves first.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("涨跌幅 | 从高到低", ((TextView) activity.findViewById(R.id.tv_sort)).getText().toString());
        java.util.List<String> order = new java.util.ArrayList<>();
        for (Stock stock : activity.adapter.getItems()) order.add(stock.name + " " + stock.last_px);
        assertEquals(java.util.Arrays.asList("招商银行 33.1", "浦发银行 7.5"), order);

        activity.findViewById(R.id.layout_sort).performClick();
        // Item 0 is relevance, which brings back the order of the stocks extra.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        order.clear();
        for (Stock stock : activity.adapter.getItems()) order.add(stock.name + " " + stock.last_px);
        assertEquals(java.util.Arrays.asList("浦发银行 7.5", "招商银行 33.1"), order); // relevance keeps the quotes
    }
}
