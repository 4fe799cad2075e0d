/*
 * Tests the message centre against three answers from the StandIn rule for GET
 * /xgb/comments/mine/received: one comment, an empty list and an error. open builds the activity,
 * then idles the main looper and lays out the whole decor view at 1080×1920. It repeats this until
 * shows finds the expected text in a visible TextView, or ten seconds pass. Each test registers
 * its answer before calling open, then asserts on the returned root.
 */
package com.qualeno.meepo.ui.notifycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre (the profile's message row): comments to the user, with what they were written under. */
@RunWith(RobolectricTestRunner.class)
public class NotifyMessageCenterActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    /**
     * Returns the decor view rather than the list, so tests can search anything on screen,
     * including empty and error pages. It asserts nothing itself, so a timeout surfaces as a
     * failing assertion in the caller.
     */
    private View open(String text) {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        NotifyMessageCenterActivity center = Robolectric.buildActivity(NotifyMessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotifyMessageCenterActivity.class)).setup().get();
        View root = center.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 10_000;
        while (!shows(root, text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Layout is repeated on each pass because views that appear after a response need a
            // size before the RecyclerView creates rows.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Thread.yield();
        }
        return root;
    }

    /**
     * This is a depth-first walk that stops at any view that is not VISIBLE, so text inside a
     * hidden loading, empty or error page never matches. For example, a GONE container holding
     * "老张" returns false before its children are visited. The match uses contains, not equals, so
     * a longer tip still matches its words.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheCommentsToTheUserUnderTheirArticle() {
        // One received comment whose relatedMessage title is the article it was written under;
        // nextCursor is empty.
        server.data("GET /xgb/comments/mine/received", "{\"items\":[{\"id\":1,\"commentType\":\"comment\",\"content\":\"说得好，芯片还有空间\","
                + "\"userInfo\":{\"nickName\":\"老张\"},\"extra\":{\"resource_id\":9,\"resource_type\":101},"
                + "\"relatedMessage\":{\"id\":\"9\",\"title\":\"芯片股午后走强\",\"subjTitle\":\"半导体\"}}],\"nextCursor\":\"\"}");
        // Waits for the article title; the comment and its author are then checked in the same
        // tree.
        View root = open("芯片股午后走强");
        assertTrue(shows(root, "说得好，芯片还有空间"));
        assertTrue(shows(root, "老张"));
        assertTrue(shows(root, "芯片股午后走强"));
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // the comment row, made without a parent, spans the list
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        // no cursor: the only page is the last, asked once, and no loading row follows it
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, server.requests("GET /xgb/comments/mine/received").size());
    }

    @Test
    public void noCommentsShowTheEmptyView() {
        // Empty items with an empty cursor.
        server.data("GET /xgb/comments/mine/received", "{\"items\":[],\"nextCursor\":\"\"}");
        assertTrue(shows(open("暂无数据"), "暂无数据"));
    }

    @Test
    public void serverErrorShowsTheErrorView() {
        server.error("GET /xgb/comments/mine/received", 50001, "busy");
        // The fragment is the error page's provider: its tip (the default) shows, not the one set on the wrapper
        assertTrue(shows(open("网络异常"), "网络异常"));
    }
}
