/*
 * Exercises Router's static entry points under Robolectric. setUp initialises the router with the
 * application, clears the fallback router and adds four test-only keys to the ActivityRouter
 * singleton. tearDown clears the interceptor chain, white list and fallback, since they are static
 * and would reach later tests. Started intents are read back from the shadow application, so each
 * test checks the component, extras and flags of what open or build().navigate() started. The :i,
 * :l and :s placeholders arrive as int, long and string extras.
 */
package com.qualeno.robin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.qualeno.robin.interceptor.Interceptor;
import com.qualeno.robin.interceptor.InterceptorChain;
import com.qualeno.robin.router.ActivityRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * These are empty target activities; only their class names are compared.
     */
    public static class SearchMoreActivity extends Activity {
    }

    public static class SearchActivity extends Activity {
    }

    public static class CommentsActivity extends Activity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.init(app);
        Router.setRouter(null); // the app's start set the web page fallback
        // paths of the test's own: the app's route tables, which the start loads, hold search/comments keys
        ActivityRouter.getInstance().addRoutes(table -> {
            table.put("https://app.example/findmore/:i{type}/:s{keywords}", SearchMoreActivity.class);
            table.put("https://app.example/find/:s{hint}", SearchActivity.class);
            // Both find/more and find/:s{hint} match /find/more. The third test shows that the
            // literal key wins and no hint extra is set.
            table.put("https://app.example/find/more", SearchActivity.class);
            table.put("https://app.example/notes/reply/:s{id}/:l{cid}?reply={reply}&type={type}", CommentsActivity.class);
        });
    }

    @After
    public void tearDown() {
        Router.setInterceptorChain(null);
        Router.setWhiteList(null);
        Router.setRouter(null);
    }

    /**
     * Pops the next intent the application was asked to start, or null when there is none. The
     * tests use the null case to show that nothing started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensActivityByPathWithTypedExtras() {
        // The :i segment 2 becomes the int extra type, and the percent-encoded :s segment arrives
        // decoded as keywords. A query parameter with no placeholder still arrives as a string
        // extra, and the whole URL is kept under KEY_URL.
        assertTrue(Router.open("https://app.example/findmore/2/%E8%8C%85%E5%8F%B0?fromSubjectId=7"));
        Intent intent = next();
        assertEquals(SearchMoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", -1));
        assertEquals("茅台", intent.getStringExtra("keywords"));
        assertEquals("7", intent.getStringExtra("fromSubjectId"));
        assertEquals("https://app.example/findmore/2/%E8%8C%85%E5%8F%B0?fromSubjectId=7",
                intent.getStringExtra(ActivityRouter.KEY_URL));
    }

    @Test
    public void builderExtrasFlagsAndQueryPlaceholdersGoOn() {
        // The host differs from the key's host, yet the route matches. The 12-digit :l segment,
        // too large for an int, arrives as a long, while the builder adds a boolean extra and
        // CLEAR_TOP.
        Router.build("https://stocks.example/notes/reply/9/123456789012?reply=r1&type=2")
                .withParam("scroll", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
        Intent intent = next();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra("id"));
        assertEquals(123456789012L, intent.getLongExtra("cid", 0));
        assertEquals("r1", intent.getStringExtra("reply"));
        assertTrue(intent.getBooleanExtra("scroll", false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void literalSegmentsWinAndMismatchesGoToTheFallbackRouter() {
        Router.open("https://app.example/find/more");
        Intent intent = next();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra("hint"));
        // a non-numeric :i segment and an unknown path match no key
        assertFalse(Router.open("https://app.example/findmore/x/abc"));
        List<String> web = new ArrayList<>();
        // Once a fallback is set, a URL with no matching key goes to it. Its result, here the true
        // returned by List.add, becomes Router.open's result, and no activity starts.
        Router.setRouter(new ActivityRouter() {
            @Override
            public boolean open(Context context, String url) {
                return web.add(url);
            }
        });
        assertTrue(Router.open("https://app.example/nowhere"));
        assertEquals(Collections.singletonList("https://app.example/nowhere"), web);
        assertNull(next());
    }

    @Test
    public void interceptorTakesUrlFirstAndWhiteListLimitsSchemes() {
        // The interceptor claims only URLs ending in /find/held. Its handle returns true, so open
        // returns true and starts nothing, even though /find/:s{hint} would match. It stays in the
        // chain for the rest of the test but does not match /find/abc.
        InterceptorChain chain = new InterceptorChain();
        chain.addInterceptor(new Interceptor() {
            @Override
            public boolean matches(String uri) {
                return uri.endsWith("/find/held");
            }

            @Override
            public boolean handle(String uri) {
                return true;
            }
        });
        Router.setInterceptorChain(chain);
        assertTrue(Router.open("https://app.example/find/held"));
        assertNull(next());

        // The ftp URL is refused, while the https URL to the same unlisted host opens. The refusal
        // here therefore comes from the scheme. checkWhiteList, asked directly, accepts only the
        // listed host.
        Router.setWhiteList(new WhiteListManager.WhiteList() {
            @Override
            public List<String> getHosts() {
                return Collections.singletonList("stocks.example");
            }

            @Override
            public List<String> getSchemes() {
                return Collections.singletonList("https");
            }
        });
        assertFalse(Router.open("ftp://app.example/find/abc"));
        assertTrue(Router.open("https://app.example/find/abc"));
        assertEquals("abc", next().getStringExtra("hint"));
        assertTrue(WhiteListManager.instance.checkWhiteList("stocks.example"));
        assertFalse(WhiteListManager.instance.checkWhiteList("app.example"));
    }
}
