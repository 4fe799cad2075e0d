/*
 * Runs NetDiagnoseActivity to its end and reads what it wrote into its log view. After
 * AccountAdmin and Taotie are set up, the test waits with V1Screens.await for the end line, checks
 * the domain, DNS and connect lines, then clicks copy and compares the clipboard with the whole
 * log.
 */
package com.qualeno.meepo.debug;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.standin.StandIn;
import com.qualeno.taotie.Taotie;
import com.qualeno.taotie.strategy.DefaultStrategy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The network diagnosis screen: it resolves the app's domain, connects to each of its addresses
 * and shows each step as it goes; the log can be copied for support.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnoseActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        // as the app's start-up (XGBInit) does
        AccountAdmin.init(RuntimeEnvironment.getApplication(), "com.qualeno");
        Taotie.with(RuntimeEnvironment.getApplication()).productName("baoer").environment("prod")
                .strategy(new DefaultStrategy()).init();
    }

    @Test
    public void diagnosisResolvesAndConnectsToTheDomainAndCopiesItsLog() throws Exception {
        ActivityController<NetDiagnoseActivity> controller = Robolectric.buildActivity(NetDiagnoseActivity.class).setup();
        NetDiagnoseActivity activity = controller.get();
        TextView log = activity.findViewById(R.id.tv_net_diagnose);
        // The screen appends line by line as each step finishes, so the test waits for the end
        // line rather than a fixed number of steps.
        V1Screens.await(() -> log.getText().toString().contains("网络诊断结束"));
        String text = log.getText().toString();
        // A tab separates each label from its value; the whole log is the assert message.
        assertTrue(text, text.contains("诊断域名:\tstockapp.example"));
        assertTrue(text, text.contains("DNS解析结果:\t127.0.0.1"));
        // The connect line is matched only up to the port and the following space; the rest of the
        // line is not checked.
        assertTrue(text, text.contains("connect to 127.0.0.1:80 "));

        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getText().toString());
        // Destroys the screen once the clipboard has been read.
        controller.destroy();
    }
}
