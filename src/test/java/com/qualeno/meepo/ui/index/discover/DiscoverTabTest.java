/*
 * Exercises the discover tab's pages and its slide banner under Robolectric. setUp sets the base
 * url and answers the recommend tab list with an empty array; each test registers its own answers
 * before a page asks. Pages are reached either through the router, which starts the index activity
 * whose intent is then built, or by show, which adds a fragment to a bare AppCompatActivity.
 * layout measures and lays out a view at exactly 1080 by 1920 so a RecyclerView creates its rows;
 * shows then searches the view tree for text, and waitFor runs the main looper until a condition
 * holds or ten seconds pass.
 */
package com.qualeno.meepo.ui.index.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.index.SlideBanner;
import com.qualeno.meepo.ui.index.IndexActivity;
import com.qualeno.meepo.ui.index.discover.following.DiscoverFollowingFragment;
import com.qualeno.meepo.ui.index.discover.recommend.DRLoopBanner;
import com.qualeno.meepo.ui.index.discover.recommend.DiscoverRecommendFragment;
import com.qualeno.robin.Router;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Discover tab: the recommend feed and hot search key, its error page, and the following page's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    /**
     * Path of the recommend feed; a query is appended when one particular request is awaited.
     */
    private static final String FEEDS = "GET /xgb/v6/provision/person_recommend";

    /**
     * JUnit needs a rule field in Java to be public.
     */
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        // The tab list answers with an empty array unless a test registers another answer for it.
        server.data("GET /xgb/v2/tab/recommend", "[]");
    }

    @Test
    public void indexOpensDiscoverAndShowsTheRecommendedFeed() {
        server.data(FEEDS, "{\"next_page_token\":\"\",\"items\":[{\"content_type\":\"message\",\"content_id\":\"31\","
                + "\"message\":{\"id\":31,\"title\":\"光伏板块午后走强\",\"summary\":\"多股涨停\",\"createdAt\":1700000000}}]}");
        server.data("GET /xgb/search/hotSearchPool", "{\"hot_searches\":[{\"name\":\"储能\"}]}");
        // Router.open returns true when it handled the link; it starts the index activity, whose
        // intent is taken next.
        assertTrue(Router.open("https://app.example/discover/recommend"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();

        ViewGroup list = index.findViewById(R.id.recycler_recommend_view);
        // layout runs inside the wait, so rows bound after each answer exist before the search.
        waitFor(() -> shows(layout(list), "光伏板块午后走强"));
        assertTrue(shows(list, "光伏板块午后走强"));
        TextView searchTip = index.findViewById(R.id.tv_search_tip);
        // The hot search key reaches the search box as its hint text.
        waitFor(() -> String.valueOf(searchTip.getHint()).contains("储能"));
        assertTrue(String.valueOf(searchTip.getHint()).contains("今日热搜: 储能"));
        // The first feed request must ask for exactly these seven sources, in this order.
        assertEquals("message,notice,stock_qa,investor_ra,dragon_tiger,report,stark_article",
                server.requests(FEEDS).get(0).getRequestUrl().queryParameter("sources"));
    }

    @Test
    public void recommendFeedAsksItsFirstPageOnce() {
        server.data(FEEDS, "{\"next_page_token\":\"\",\"items\":["
                + "{\"content_type\":\"message\",\"content_id\":\"8801\",\"message\":{\"id\":8801,\"title\":\"平安银行拟每10股派7.19元\"}},"
                + "{\"content_type\":\"message\",\"content_id\":\"8802\",\"message\":{\"id\":8802,\"title\":\"算力租赁订单排至年底\"}},"
                + "{\"content_type\":\"message\",\"content_id\":\"8803\",\"message\":{\"id\":8803,\"title\":\"猪价连续三周上涨\"}}]}");
        assertTrue(Router.open("https://app.example/discover/recommend"));
        Activity index = Robolectric.buildActivity(IndexActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // the empty list is laid out before any answer, as on a device; then the page asks its first page itself
        ViewGroup list = layout(index.findViewById(R.id.recycler_recommend_view));
        // The first feed request is expected with check_new_version=true.
        server.await(FEEDS + "?check_new_version=true");
        waitFor(() -> shows(layout(list), "猪价连续三周上涨"));
        // Exactly one feed request: laying out the empty list must not ask for the first page a
        // second time.
        assertEquals(1, server.requests(FEEDS).size());
    }

    @Test
    public void recommendPageServerErrorShowsTheErrorPage() {
        // The rule's error answer, with 50000 and 服务异常, goes on the tab list.
        server.error("GET /xgb/v2/tab/recommend", 50000, "服务异常");
        Fragment page = show(new DiscoverRecommendFragment());
        // tv_load_error exists only once the error page is shown, so its presence is the signal.
        waitFor(() -> page.getView().findViewById(R.id.tv_load_error) != null);
        assertNotNull(page.getView().findViewById(R.id.tv_load_error));
    }

    @Test
    public void followingPageAsksASignedOutReaderToSignIn() {
        server.data("GET /xgb/v6/provision/follow_data", "{\"nextCursor\":\"\",\"items\":[],"
                + "\"hotMsg\":{\"id\":51,\"title\":\"关注的热文\"}}");
        Fragment page = show(new DiscoverFollowingFragment());
        ViewGroup list = page.getView().findViewById(R.id.recycler_view);
        // No account is signed in here, so the list must show a sign-in tip; each pass lays the
        // list out again.
        waitFor(() -> layout(list).findViewById(R.id.btn_sign_login) != null);
        View tip = list.findViewById(R.id.layout_login_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());

        list.findViewById(R.id.btn_sign_login).performClick();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The sign-in screen is started by an implicit intent whose action ends with
        // .SignActivity; the action is also the failure message.
        assertTrue(signIn.getAction(), signIn.getAction().endsWith(".SignActivity"));
    }

    @Test
    public void slideBannerTakenOffTheScreenStopsTurningItsSlides() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DRLoopBanner banner = showBanner(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(banner);

        // Six seconds of looper time gives any pending slide turn time to fire once the banner is
        // off the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        RecyclerView slides = banner.findViewById(R.id.loop_banner);
        assertFalse(slides.getLayoutManager().isSmoothScrolling());
    }

    @Test
    public void slideBannerTurnsItsSlidesAgainWhenItsWindowRegainsFocus() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        DRLoopBanner banner = showBanner(controller.get());

        // Focus is lost and then regained; the turning must resume after that.
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        LinearLayoutManager slides = (LinearLayoutManager) ((RecyclerView) banner.findViewById(R.id.loop_banner)).getLayoutManager();
        // Position before the wait; after six seconds of looper time the first visible slide must
        // have changed.
        int shown = slides.findFirstVisibleItemPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotEquals(shown, slides.findFirstVisibleItemPosition());
    }

    /** A slide banner with two slides, laid out in the activity's content. */
    private static DRLoopBanner showBanner(AppCompatActivity activity) {
        DRLoopBanner banner = new DRLoopBanner(activity);
        SlideBanner first = new SlideBanner();
        first.title = "一";
        SlideBanner second = new SlideBanner();
        second.title = "二";
        // Two slides, so a turn has another slide to move to.
        banner.setData(Arrays.asList(first, second));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner);
        // Lays out the content, so the banner's RecyclerView has visible positions to read.
        layout(content);
        return banner;
    }

    private static Fragment show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static ViewGroup layout(ViewGroup list) {
        // EXACTLY specs force the 1080 by 1920 size whatever the view's own layout params ask for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** True when a text view under the view shows the text. */
    private static boolean shows(View view, String text) {
        // A substring match, so a longer text containing the wanted one also counts; the
        // depth-first walk stops at the first match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the answer from the stand-in has been taken in. */
    private static void waitFor(BooleanSupplier done) {
        // The 10 s limit ends the wait quietly, so the caller's assertion reports the failure.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag makes later sleeps throw at once, so the loop keeps
                // idling without pausing until done or the deadline.
                Thread.currentThread().interrupt();
            }
        }
    }
}
