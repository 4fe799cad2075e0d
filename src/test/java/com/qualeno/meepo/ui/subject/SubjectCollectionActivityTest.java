/*
 * Opens SubjectCollectionActivity with a BundleSettings for tag 7 and checks its subject list for
 * a filled page, an empty page and an error. It also checks how the follow button changes a
 * subject's follower count for a signed-in account. open() starts the activity visible and returns
 * its decor view. waitFor() lays that view out at 1080×1920 and runs the main looper until find()
 * sees a shown TextView with exactly the wanted text, or until ten seconds pass. The StandIn rule
 * answers the byTag list request and the follow and unfollow requests.
 */
package com.qualeno.meepo.ui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.account.utils.KeyParams;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.BundleSettings;
import com.qualeno.meepo.bean.subject.SubjectTag;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older subject collection screen (nothing opens it: started by class with its "entity" extra). */
@RunWith(RobolectricTestRunner.class)
public class SubjectCollectionActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    @Test
    public void listsTheSubjectsOfItsTag() {
        // One subject with 1200 followers, and a non-zero next mark.
        server.data("GET /xgb/subjects/byTag/v2", "{\"next_mark\":\"9\",\"subjects\":[{\"id\":\"31\",\"title\":\"储能\",\"desc\":\"风光储\",\"follower_count\":1200}]}");
        View root = open();
        // The tagid parameter comes from settings.tag.id, which open() sets to 7.
        assertEquals("7", server.await("GET /xgb/subjects/byTag/v2").getRequestUrl().queryParameter("tagid"));
        waitFor(root, "储能");
        // The collection's description comes from the BundleSettings extra, not from the answer.
        assertNotNull(find(root, "合集简介"));
        assertNotNull(find(root, "1200"));
    }

    @Test
    public void aSignedInReaderFollowsASubjectAndItsCountGoesUpThenASecondTapUnfollows() {
        // The account manager is set up first, and then an account is logged in with an auth
        // token; the follow requests below follow from this signed-in state.
        com.qualeno.meepo.account.AccountManager.init(RuntimeEnvironment.getApplication());
        Account account = new Account("Amy", KeyParams.packageName);
        AccountAdmin.login(account, null, new Bundle());
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "tok-1");
        server.data("GET /xgb/subjects/byTag/v2", "{\"next_mark\":\"9\",\"subjects\":[{\"id\":\"31\",\"title\":\"储能\",\"follower_count\":1200}]}");
        // Both calls answer "ok"; the count shown goes 1200 to 1201 after following and back to
        // 1200 after the second tap.
        server.data("POST /xgb/subjects/follow/31", "\"ok\"");
        server.data("POST /xgb/subjects/unfollow/31", "\"ok\"");
        View root = open();
        waitFor(root, "储能");
        root.findViewById(R.id.btn_subscription).performClick();
        server.await("POST /xgb/subjects/follow/31");
        // waitFor returns quietly on timeout, so the assertNotNull after it is the real check.
        waitFor(root, "1201");
        assertNotNull(find(root, "1201"));

        root.findViewById(R.id.btn_subscription).performClick();
        server.await("POST /xgb/subjects/unfollow/31");
        waitFor(root, "1200");
        assertNotNull(find(root, "1200"));
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyView() {
        // An empty first page with next mark "0" leads to the "暂无数据" empty view.
        server.data("GET /xgb/subjects/byTag/v2", "{\"next_mark\":\"0\",\"subjects\":[]}");
        View root = open();
        server.await("GET /xgb/subjects/byTag/v2");
        waitFor(root, "暂无数据");
        assertNotNull(find(root, "暂无数据"));
    }

    @Test
    public void aServerErrorShowsTheErrorView() {
        // Error code 50000 leads to the "加载失败，点击刷新" error view.
        server.error("GET /xgb/subjects/byTag/v2", 50000, "boom");
        View root = open();
        server.await("GET /xgb/subjects/byTag/v2");
        waitFor(root, "加载失败，点击刷新");
        assertNotNull(find(root, "加载失败，点击刷新"));
    }

    private static View open() {
        BundleSettings settings = new BundleSettings();
        settings.tag = new SubjectTag();
        settings.tag.id = 7;
        settings.tag.name = "新能源";
        settings.desc = "合集简介";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectCollectionActivity.class)
                .putExtra(SubjectCollectionActivity.ENTITY_EXTRA, settings);
        // visible() attaches the window, which find() needs because it only matches views that are
        // shown.
        return Robolectric.buildActivity(SubjectCollectionActivity.class, intent).setup().visible().get()
                .getWindow().getDecorView();
    }

    private static void waitFor(View root, String text) {
        // Ten-second deadline; reaching it ends the loop without failing.
        long end = System.currentTimeMillis() + 10_000;
        while (find(root, text) == null && System.currentTimeMillis() < end) {
            // Laying the tree out on every pass lets lists bind rows whose data arrived since the
            // last pass.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static View find(View view, String text) {
        // Matches exactly and only on shown views, so "1200" does not match "1201" or a TextView
        // hidden inside a GONE parent.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order; the first match found is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
