/*
 * Runs every key of the two route tables through Router.open under Robolectric on SDK 35, and
 * checks which activity each one starts. url() turns a key into a concrete URL by filling its
 * placeholders by kind. For each path, the first test expects the class of the first key with that
 * path. The second test checks that the placeholders of a reply route and a stock route arrive as
 * typed extras.
 */
package com.qualeno.robin.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.qualeno.meepo.comment.ui.CommentReplyDetailActivity;
import com.qualeno.meepo.market.ui.MarketDetailActivity;
import com.qualeno.robin.Router;
import com.qualeno.robin.router.table.AppRouterTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RouterTableTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The key as a URL: each placeholder given a value of its kind (i: int, l: long, s or none: text). */
    private static String url(String key) {
        // Order matters: the last pattern, with its optional s, would also match :i and :l and
        // turn them into text. It needs a leading colon, so query placeholders stay as they are.
        // For example, /a/:i{n}/:l{m}/:s{k}?r={r} becomes /a/7/123456789012/abc?r={r}.
        return key.replaceAll(":i\\{\\w+}", "7").replaceAll(":l\\{\\w+}", "123456789012")
                .replaceAll(":s?\\{\\w+}", "abc");
    }

    @Test
    public void everyKeyInTheBuildOpensItsScreen() {
        // LinkedHashMap keeps registration order, which the first-key-per-path check depends on.
        Map<String, Class<? extends Activity>> table = new LinkedHashMap<>();
        new RouterTable().addRoutes(table);
        new AppRouterTable().registerRoutes(table);
        // The router weighs paths only: of two keys with the same path, the first one's screen opens.
        Map<String, Class<? extends Activity>> byPath = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends Activity>> route : table.entrySet()) {
            // The part before the first question mark is the path. putIfAbsent keeps the class of
            // the first key seen with that path.
            byPath.putIfAbsent(route.getKey().split("\\?")[0], route.getValue());
        }
        for (Map.Entry<String, Class<? extends Activity>> route : table.entrySet()) {
            String url = url(route.getKey());
            assertTrue(url, Router.open(url));
            assertEquals(url, byPath.get(route.getKey().split("\\?")[0]).getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void placeholdersGoOnAsTypedExtras() {
        // The :s segment arrives as msgId, the 12-digit :l segment as the long id, and the query
        // value as reply.
        assertTrue(Router.open("https://xuangubao.cn/comments/reply/m9/123456789012?reply=r1"));
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentReplyDetailActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("m9", reply.getStringExtra("msgId"));
        assertEquals(123456789012L, reply.getLongExtra("id", 0));
        assertEquals("r1", reply.getStringExtra("reply"));

        assertTrue(Router.open("https://xuangubao.cn/flow-stocks/3"));
        Intent stock = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(3, stock.getIntExtra("position", -1));
    }
}
