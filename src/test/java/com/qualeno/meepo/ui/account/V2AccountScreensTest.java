/*
 * Checks the password-reset form and the authorisation web page against the StandIn server.
 * fillReset builds the reset screen, types the given mobile, the code 1234 and the password
 * abc123, and taps submit. Each reset test therefore only chooses the mobile and checks the
 * outcome. The authorisation test drives the page's WebViewClient directly instead of loading a
 * real page.
 */
package com.qualeno.meepo.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v2 account screens: the password reset and the authorisation page that hands back its code. */
@RunWith(RobolectricTestRunner.class)
public class V2AccountScreensTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void setUp() {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
    }

    private static ForgetPasswordActivity fillReset(String mobile) {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txt_sign_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edtTxt_sign_code)).setText("1234");
        ((EditText) activity.findViewById(R.id.edtTxt_sign_password)).setText("abc123");
        activity.findViewById(R.id.btn_sign_login).performClick();
        return activity;
    }

    @Test
    public void passwordResetSendsTheCodeAndNewPasswordThenCloses() throws Exception {
        server.data("POST /xgb/account/forgot_password/verify_code", "\"ok\"");
        ForgetPasswordActivity activity = fillReset("13800138000");
        String body = StandIn.body(server.await("POST /xgb/account/forgot_password/verify_code"));
        // The request body doubles as the failure message. Mobile, code and password must each
        // appear as a JSON pair under its own name.
        assertTrue(body, body.contains("\"mobile\":\"13800138000\"") && body.contains("\"code\":\"1234\"") && body.contains("\"password\":\"abc123\""));
        // V1Screens.await is given isFinishing, so the test waits until the screen closes after
        // the answer.
        V1Screens.await(activity::isFinishing);
    }

    @Test
    public void passwordResetRefusesAMalformedMobile() {
        // Five digits fail the screen's own mobile check. The form shows the format toast, and no
        // request reaches the server.
        fillReset("12345");
        // Idling the main looper lets any posted toast appear before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("POST /xgb/account/forgot_password/verify_code").isEmpty());
    }

    @Test
    public void authorisationPageHandsBackTheCode() {
        WallStreetAuthActivity activity = Robolectric.buildActivity(WallStreetAuthActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wv);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/authorise?"));
        // The redirect is handed to shouldOverrideUrlLoading as the page's navigation would be.
        // Its code parameter c123 becomes the qualeno_code extra of a RESULT_OK result, and the
        // screen closes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.auth-portal.example/oauth_redirect?code=c123");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("c123", shadowOf(activity).getResultIntent().getStringExtra("qualeno_code"));
        assertTrue(activity.isFinishing());
    }
}
