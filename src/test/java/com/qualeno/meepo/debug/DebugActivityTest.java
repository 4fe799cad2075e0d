/*
 * Drives DebugActivity, two of the screens its rows start, and the JS bridge of
 * TestWebviewActivity. setUp initialises AccountAdmin and HttpGlobal's base URL before any
 * activity is built, so the account row and the web page's request have them. tapRow builds the
 * list, forces a layout so rows exist, checks the row's label, clicks it and returns the intent
 * the click started; each test then checks or builds that target.
 */
package com.qualeno.meepo.debug;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.widget.webview.js.JsBridge;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.sign.ui.SignActivity;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug list (no route or caller opens it: started by its class) and the test screens it opens;
 * the web test page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        AccountAdmin.init(RuntimeEnvironment.getApplication(), "com.qualeno");
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    /**
     * Only positions 12 and 7 are used: the label check expects the load-page label for 12 and the
     * account label for any other position, so a caller with a new position must change that
     * assert.
     */
    private static Intent tapRow(int position) {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // RecyclerView binds rows only after measure and layout; a box 8000 px tall gets the rows
        // at 7 and 12 bound, so findViewHolderForAdapterPosition does not return null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // Breaks when a debug entry is added or removed, which would also shift the positions the
        // tests tap.
        assertEquals(21, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(position == 12 ? "加载页" : "账户", ((TextView) row.findViewById(R.id.tv_debug_name)).getText().toString());
        row.performClick();
        // getNextStartedActivity returns null when the click started nothing, which callers meet
        // as a NullPointerException on getComponent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappedRowOpensItsTestScreenWhereTheEmptyPageShowsItsTip() {
        Intent next = tapRow(12);
        assertEquals(LoadPageTestActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records the started intent but does not launch it, so the intent is fed to a
        // new controller here.
        LoadPageTestActivity page = Robolectric.buildActivity(LoadPageTestActivity.class, next).setup().get();
        page.findViewById(R.id.btn_test_empty).performClick();
        // Idles so whatever the click posts to the main thread has run before the tip is read.
        shadowOf(getMainLooper()).idle();
        TextView tip = page.findViewById(R.id.tv_load_empty);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("我是测试", tip.getText().toString());
    }

    @Test
    public void accountRowAsksALoggedOutUserToSignIn() {
        // No account was logged in after AccountAdmin.init, so the account row starts
        // SignActivity.
        Intent next = tapRow(7);
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void webTestPageGetsTheMessageItAsksForOnInit() throws Exception {
        // 261199 is the message the init call makes the page request; the body needs only an id
        // and a title.
        server.data("GET /xgb/messages/show/v2/261199", "{\"id\":261199,\"title\":\"测试消息\"}");
        TestWebviewActivity activity = Robolectric.buildActivity(TestWebviewActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // The bridge is taken from the WebView's registered JS interfaces under JsBridge.NAME, so
        // the call reaches Java without any JavaScript running.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME);
        // Acts as the page calling XgbArticle with action init; callbackId cb7 is the id the reply
        // must address.
        bridge.call("XgbArticle", "init", "{\"callbackId\":\"cb7\"}");
        shadowOf(getMainLooper()).idle();
        server.await("GET /xgb/messages/show/v2/261199");
        // The reply comes back as a javascript: URL calling __YutaAppCallback with the callback id
        // first, so the wait keys on that prefix; String.valueOf covers the null URL before any
        // load.
        V1Screens.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:window.__YutaAppCallback(cb7,"));
        String reply = shadowOf(web).getLastLoadedUrl();
        // The whole reply is the assert message, so a failure shows the full callback.
        assertTrue(reply, reply.contains("\"message\":\"success\""));
    }
}
