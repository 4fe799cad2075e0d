/*
 * Walks mobile registration. A malformed number is refused with a toast and no captcha request is
 * sent. A valid number then sends the captcha request with the number as its mobile query, and the
 * filled form is posted with the typed code. type writes into the edit_text inside a given bar,
 * and V1Screens.take and await wait for requests and for the screen to finish.
 */
package com.qualeno.meepo.view.profile;

import android.widget.EditText;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Registration by mobile, opened from the login screen: the code is asked for the number, then the
 * form is sent with it; a malformed number is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserMobileRegistActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    private UserMobileRegistActivity activity;

    @Before
    public void setUp() throws Exception {
        V1Screens.freshStore();
        activity = Robolectric.buildActivity(UserMobileRegistActivity.class).setup().get();
    }

    private void type(int bar, String text) {
        ((EditText) activity.findViewById(bar).findViewById(R.id.edit_text)).setText(text);
    }

    @Test
    public void asksTheCodeThenRegisters() throws Exception {
        type(R.id.login_mobile_number, "123");
        activity.findViewById(R.id.login_get_verify_code).performClick();
        assertEquals(activity.getString(R.string.check_mobile_matches), ShadowToast.getTextOfLatestToast());
        // Confirms nothing reached the server for the three-digit number, besides the toast.
        assertTrue(server.requests("GET /v2/register/mobile/captcha").isEmpty());

        // Primed only after the refusal check; the captcha answer is an empty object.
        server.raw("GET /v2/register/mobile/captcha", "{}")
                .raw("POST /v2/register/mobile", "{\"id\":\"43\",\"username\":\"bob_1\"}");
        type(R.id.login_mobile_number, "13800000000");
        activity.findViewById(R.id.login_get_verify_code).performClick();
        RecordedRequest code = V1Screens.take(server, "GET /v2/register/mobile/captcha");
        // The number goes as the mobile query parameter of the captcha request.
        assertEquals("13800000000", code.getRequestUrl().queryParameter("mobile"));

        // Code, user name and password are filled in; the register button carries the id
        // btn_login.
        type(R.id.user_verify_code, "4321");
        type(R.id.user_name, "bob_1");
        type(R.id.user_pass, "secret1");
        activity.findViewById(R.id.btn_login).performClick();
        RecordedRequest regist = V1Screens.take(server, "POST /v2/register/mobile");
        // The typed code is sent in the JSON body under captcha, with a space after the colon.
        assertTrue(regist.getBody().readUtf8().contains("\"captcha\": \"4321\""));
        // The screen finishing after the register answer marks the end of the flow.
        V1Screens.await(activity::isFinishing);
    }
}
