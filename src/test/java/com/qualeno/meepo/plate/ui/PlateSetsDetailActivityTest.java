/*
 * Drives the plate page under Robolectric against the StandIn server rule. setUp registers answers
 * for the plate detail, the polled quote snapshot and today's event. Each test then opens the page
 * for plate p100 and checks what the views show, which requests went out and which activity a tap
 * starts. Answers arrive on other threads, so waitFor keeps laying out the window and draining the
 * main looper until a text appears, and find searches only the visible view tree. Two tests swap
 * RxJava's global error handler for a list and restore the old one in finally, so errors can be
 * asserted on.
 */
package com.qualeno.meepo.plate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qualeno.business.net.ApiUrlManager;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.plate.ui.view.PlateSetsDetailHeaderView;
import com.qualeno.standin.StandIn;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.RecordedRequest;

/** Plate job: the plate page (route /plates/:id) shows the plate's stocks, locked premium ones locked. */
@RunWith(RobolectricTestRunner.class)
public class PlateSetsDetailActivityTest {

    /**
     * Registered answers and recorded requests live in this rule, so each test starts with none
     * from another test.
     */
    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The page reads its hosts from these settings before any request is made, so they must be
        // set before open() builds the activity.
        HttpGlobal.INSTANCE.setBaseUrl(app.getString(R.string.url_release_xgb));
        ApiUrlManager.setUrl(1, app.getString(R.string.url_release_wows));
        ApiUrlManager.setUrl(7, app.getString(R.string.url_flash_release));
        // Detail answer with one free stock and one stock marked need_pay. The premium one carries
        // a premium_desc teaser, which the page shows in place of its name.
        server.data("GET /flash/plate/plate_set_premium", "{\"id\":\"p100\",\"name\":\"固态电池\",\"stocks\":["
                + "{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\",\"desc\":\"正极材料龙头\"},"
                + "{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\",\"need_pay\":true,\"premium_desc\":\"新挖小龙头\"}]}");
        // Snapshot rows follow the order of "fields", so 0.0125 is the first stock's
        // change_percent and 10.5 its price.
        server.data("GET /flash/stock/data", "{\"fields\":[\"symbol\",\"stock_chi_name\",\"change_percent\",\"price\"],"
                + "\"snapshot\":{\"600000.SS\":[\"600000.SS\",\"浦发银行\",0.0125,10.5],"
                + "\"000001.SZ\":[\"000001.SZ\",\"平安银行\",-0.01,12.0]}}");
        // Answers the header's event request with an empty message list, so every test gets a
        // header answer without setting one up.
        server.data("GET /api/v2/plate/p100/messages/today-event", "{\"good_bad_event\":{\"plate_id\":100,\"messages\":[]}}");
    }

    @Test
    public void showsThePlatesStocksAndKeepsPremiumOnesLocked() throws Exception {
        PlateSetsDetailActivity activity = open();

        // The page asks for the detail with the intent's "id" extra as a query parameter.
        RecordedRequest detail = server.await("GET /flash/plate/plate_set_premium");
        assertEquals("p100", detail.getRequestUrl().queryParameter("id"));
        View root = waitFor(activity, "浦发银行");

        assertTrue("free stock shown", hasText(root, "浦发银行"));
        assertTrue("premium stock shows its teaser", hasText(root, "新挖小龙头"));
        assertTrue("premium stock offers unlocking", hasText(root, "解锁"));
        // The snapshot also carries this name, so the assertion shows that neither the list nor
        // the polled quotes reveal a locked stock.
        assertFalse("premium stock's name stays hidden", hasText(root, "平安银行"));
    }

    @Test
    public void aStocksPolledChangeShowsInPercent() throws Exception {
        PlateSetsDetailActivity activity = open();

        // change_percent 0.0125 from /flash/stock/data
        assertTrue(hasText(waitFor(activity, "+1.25%"), "+1.25%"));
    }

    /**
     * After recreate() the fragment manager restores the pager's fragments instead of creating new
     * ones. The page must hand the newly fetched detail to those restored instances.
     */
    @Test
    public void aRecreatedPageShowsThePlatesStocksAgain() throws Exception {
        // rotation: the pager shows the fragments it restored, which must get the fetched detail
        Intent intent = new Intent(app, PlateSetsDetailActivity.class).putExtra("id", "p100");
        ActivityController<PlateSetsDetailActivity> controller =
                Robolectric.buildActivity(PlateSetsDetailActivity.class, intent).setup().visible();
        // Waits for the first load before recreating, so the second wait proves the recreated page
        // loads the stocks again.
        waitFor(controller.get(), "浦发银行");

        controller.recreate();

        assertTrue(hasText(waitFor(controller.get(), "浦发银行"), "浦发银行"));
    }

    @Test
    public void tappingALockedStockOpensNothingButAFreeOneOpensItsQuote() throws Exception {
        PlateSetsDetailActivity activity = open();
        View root = waitFor(activity, "浦发银行");

        clickRowOf(root, "新挖小龙头");
        // A locked row starts nothing, so the shadow's queue of started intents stays empty.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // taps within 600 ms of each other count as one
        Thread.sleep(700);
        clickRowOf(root, "浦发银行");
        // getNextStartedActivity also removes the intent from the queue, so this is the only
        // intent started since the locked tap.
        Intent quote = shadowOf(activity).getNextStartedActivity();
        assertEquals("600000.SS", quote.getStringExtra("extra-stocks"));
    }

    @Test
    public void sortingByChangeAsksTheServerForThatOrder() throws Exception {
        // The sorted list comes from a different route than the first load. An empty stock list is
        // enough to let the request complete.
        server.data("GET /flash/stage2/plate_detail", "{\"id\":\"p100\",\"stocks\":[]}");
        PlateSetsDetailActivity activity = open();
        View root = waitFor(activity, "浦发银行");

        root.findViewById(R.id.tab_stock_latest_change).performClick();

        RecordedRequest sorted = server.await("GET /flash/stage2/plate_detail");
        assertEquals("p100", sorted.getRequestUrl().queryParameter("id"));
        // The latest-change tab sends sort_type 2 together with the plate id.
        assertEquals("2", sorted.getRequestUrl().queryParameter("sort_type"));
    }

    @Test
    public void theChainFilterAsksASignedOutUserToSignIn() throws Exception {
        PlateSetsDetailActivity activity = open();
        waitFor(activity, "浦发银行");
        // Finds the links fragment among all fragments the activity holds; if several match, the
        // last one wins.
        View links = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlateSetsLinksFragment) links = f.requireView();
        }

        links.findViewById(R.id.tab_stock_constituent).performClick();

        Intent sign = shadowOf(activity).getNextStartedActivity();
        // Sign-in is started by an implicit action, the package name plus ".SignActivity", not by
        // a class name.
        assertEquals(app.getPackageName() + ".SignActivity", sign.getAction());
    }

    @Test
    public void aPlateWithAPoolGetsTheAiPageWithItsReturnsAndDecisions() throws Exception {
        // Replaces setUp's detail answer with one that sets the portfolio flag. That flag is what
        // makes the page add the AI tab and fetch the return rate and position log.
        server.data("GET /flash/plate/plate_set_premium", "{\"id\":\"p100\",\"name\":\"固态电池\","
                + "\"whether_display_plate_stock_portfolio\":true,\"stocks\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"}]}");
        server.data("GET /flash/strategy/get_portfolio_return_rate", "{\"total_return_rate\":0.1234,\"latest_return_rate\":0.01}");
        server.data("GET /flash/strategy/get_portfolio_position_log",
                "{\"total_record\":1,\"items\":[{\"date\":\"2026-12-10\",\"items\":[]}]}");
        PlateSetsDetailActivity activity = open();

        View root = waitFor(activity, "2026-12-10");

        // With the flag set the page has three tabs.
        assertEquals(3, ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals("p100", server.await("GET /flash/strategy/get_portfolio_position_log").getRequestUrl().queryParameter("plate_id"));
        assertTrue("a day of decisions shown", hasText(root, "2026-12-10"));
        // The total return of 0.1234 is shown as a signed percent: 0.1234 × 100 = 12.34, giving
        // "+12.34%".
        assertTrue("total return shown", hasText(waitFor(activity, "+12.34%"), "+12.34%"));
    }

    @Test
    public void aPlateWithNoGoodBadEventTodayStillBindsItsHeader() throws Exception {
        // good_bad_event null, only an upcoming event: the header binds it without throwing (the
        // app's Rx error handler would swallow the throw, so errors are collected here)
        server.data("GET /api/v2/plate/p100/messages/today-event", "{\"good_bad_event\":null,\"future_hide_event\":"
                + "{\"events\":[{\"subject_id\":1,\"message_id\":2,\"time_desc\":\"下周\",\"summary\":\"行业大会召开\",\"style\":1,\"url\":\"\"}]}}");
        // A CopyOnWriteArrayList lets the handler add errors from Rx threads while the test thread
        // reads the list.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Consumer<? super Throwable> appHandler = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(errors::add);
        View root;
        try {
            PlateSetsDetailActivity activity = open();
            waitFor(activity, "行业大会召开");
            root = waitFor(activity, "固态电池");
        } finally {
            // Restoring the handler in finally keeps the collecting handler from leaking into
            // later tests, even when a wait throws.
            RxJavaPlugins.setErrorHandler(appHandler);
        }

        assertTrue("upcoming event shown", hasText(root, "行业大会召开"));
        assertTrue("plate name shown", hasText(root, "固态电池"));
        for (Throwable e : errors) {
            for (StackTraceElement frame : e.getStackTrace()) {
                // startsWith also matches the header view's nested and anonymous classes, whose
                // names start with the outer class name.
                assertFalse(e.toString(), frame.getClassName().startsWith(PlateSetsDetailHeaderView.class.getName()));
            }
        }
    }

    @Test
    public void aFailedSortIsHandledByThePage() throws Exception {
        // the sorted list fails: the failure reaches the page, not RxJava's default handler (which
        // crashes the app unless a handler is installed)
        server.error("GET /flash/stage2/plate_detail", 50000, "busy");
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Consumer<? super Throwable> appHandler = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            PlateSetsDetailActivity activity = open();
            View root = waitFor(activity, "浦发银行");
            root.findViewById(R.id.tab_stock_latest_change).performClick();
            server.await("GET /flash/stage2/plate_detail");
            // Polls for up to 20 × 50 ms and stops as soon as any error has reached the global
            // handler.
            for (int i = 0; i < 20 && errors.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            RxJavaPlugins.setErrorHandler(appHandler);
        }

        for (Throwable e : errors) {
            // RxJava wraps an error in OnErrorNotImplementedException when a subscriber has no
            // error callback. Other errors may still be collected without failing the test.
            assertFalse(e.toString(), e instanceof OnErrorNotImplementedException);
        }
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window so that views can
     * be measured and laid out.
     */
    private PlateSetsDetailActivity open() {
        Intent intent = new Intent(app, PlateSetsDetailActivity.class).putExtra("id", "p100");
        return Robolectric.buildActivity(PlateSetsDetailActivity.class, intent).setup().visible().get();
    }

    /**
     * Tries up to 50 times, sleeping 100 ms each time, about 5 s in all. It returns the decor view
     * whether or not the text appeared, so callers must still assert.
     */
    private static View waitFor(PlateSetsDetailActivity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 50 && !hasText(root, text); i++) {
            Thread.sleep(100);
            // RecyclerView binds its rows only during layout, so the window is measured and laid
            // out at a fixed 1080 × 4000 on every try.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            // Runs the main-thread work that the network threads have posted, such as binding a
            // fetched answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    private static void clickRowOf(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        view.performClick();
    }

    private static boolean hasText(View view, String text) {
        return find(view, text) != null;
    }

    /**
     * Depth-first search for the first TextView whose text contains the given string, so "+1.25%"
     * also matches inside a longer label. Views that are not VISIBLE, and their children, count as
     * absent.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
