/*
 * Tests StockPolling together with DefaultStockLabelView and the refresh interval Fiance derives.
 * A label attached to a window puts its Stock's symbol in StockQueue; StockPolling asks the flash
 * stock route for the queued symbols and writes the answer into both the Stock and the label, and
 * filter() turns true once nothing is attached. The second test feeds two trading_day answers and
 * reads the interval after each. StockQueue is shared across tests, so setUp empties it first.
 */
package com.qualeno.meepo.fiance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.app.AppProvider;
import com.qualeno.meepo.R;
import com.qualeno.meepo.base.stock.DefaultStockLabelView;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.fiance.Fiance;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotePollingTest {

    @Rule
    public final StandIn server = new StandIn();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // StockPolling's request goes to the URL registered here, so it is set before each test.
        ApiUrlManager.setUrl(7, activity.getString(R.string.url_flash_release));
        // the quote queue is the JVM's: what labels of earlier tests left in it leaves first
        for (String symbol : StockQueue.INSTANCE.joinSymbols().split(",")) {
            StockQueue.INSTANCE.remove(symbol);
        }
    }

    @Test
    public void stockLabelIsRefreshedWhileAttachedAndLeavesThePollWhenDetached() throws Exception {
        // Snapshot values follow the order of fields, so 0.0125 is change_percent and 10.5 is
        // price by position.
        server.data("GET /flash/stock/data", "{\"fields\":[\"symbol\",\"stock_chi_name\",\"change_percent\",\"price\"],"
                + "\"snapshot\":{\"600000.SS\":[\"600000.SS\",\"浦发银行\",0.0125,10.5]}}");
        Stock stock = new Stock();
        stock.symbol = "600000.SS";
        stock.name = "浦发银行";
        DefaultStockLabelView view = new DefaultStockLabelView(activity);
        view.setStock(stock);
        // Attaching the label is what puts its symbol in the queue, so filter() is false: there is
        // something to poll.
        activity.setContentView(view);
        StockPolling polling = new StockPolling();
        assertFalse(polling.filter());

        // run() is done on its own thread and joined, so the request has finished before the main
        // looper is idled to apply the label update.
        Thread run = new Thread(polling);
        run.start();
        run.join();
        shadowOf(Looper.getMainLooper()).idle();

        // The symbols query carries the joined queue; with only this label attached it is the
        // single symbol.
        assertEquals("600000.SS", server.await("GET /flash/stock/data").getRequestUrl().queryParameter("symbols"));
        TextView label = view.findViewById(R.id.tv_stock_default);
        // 0.0125 is shown as +1.25%: times 100, two decimals and a plus sign for a rise, after the
        // name and a tab.
        assertEquals("浦发银行\t+1.25%", label.getText().toString());
        ForegroundColorSpan[] colors = ((Spanned) label.getText()).getSpans(0, label.length(), ForegroundColorSpan.class);
        // A rise colours the first span with xgb_stock_up.
        assertEquals(ContextCompat.getColor(activity, R.color.xgb_stock_up), colors[0].getForegroundColor());
        // The Stock keeps the raw change_percent as a string.
        assertEquals("0.0125", stock.px_change_rate);

        // Replacing the content detaches the label and empties the queue, so filter() turns true.
        activity.setContentView(new View(activity));
        assertTrue(polling.filter());
    }

    @Test
    public void quotesSlowDownOutsideTradingHours() throws Exception {
        // Debug is off before the interval is read, so the expected values are those of a
        // non-debug build.
        AppProvider.INSTANCE.setDebug(false);
        server.data("GET /flash/trading_day/day", "{\"is_trading_day\":false,\"today\":0}");
        // A non-trading day gives 30 000 ms.
        loadTradingDay(1);

        assertFalse(Fiance.INSTANCE.isTradingDay());
        assertEquals(30_000L, Fiance.INSTANCE.getRefreshInterval());

        // today is set ten hours before now; with is_trading_day true the interval drops to 5 000
        // ms.
        long today = System.currentTimeMillis() / 1000 - 10 * 60 * 60;
        server.data("GET /flash/trading_day/day", "{\"is_trading_day\":true,\"today\":" + today + "}");
        loadTradingDay(2);
        assertEquals(5_000L, Fiance.INSTANCE.getRefreshInterval());
    }

    /** Asks for the trading day and waits until the answer to request number n has been taken in. */
    private void loadTradingDay(int n) throws InterruptedException {
        Fiance.INSTANCE.initTradingDay();
        long end = System.currentTimeMillis() + 10_000;
        // Counts requests over the whole test, so the second call passes 2; gives up after 10 s.
        while (server.requests("GET /flash/trading_day/day").size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Ten more idles of 20 ms each give the reply time to be parsed and stored before the
        // caller reads Fiance.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
