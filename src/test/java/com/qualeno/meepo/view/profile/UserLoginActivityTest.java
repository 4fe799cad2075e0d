/*
 * Drives the login form. setUp resets the store and builds a fresh activity, and login fills the
 * two inner edit_text fields and clicks the login button. A successful answer must store the user
 * id and apikey and finish the screen. A short password is refused by a toast, and a server error
 * is shown as a toast while the screen stays open and no login is stored.
 */
package com.qualeno.meepo.view.profile;

import android.widget.EditText;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.standin.StandIn;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.util.LoginUtil;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Login: the form is checked, sent, and the user the server answers with is stored; a server error
 * is shown and nothing stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserLoginActivityTest {
    @Rule
    public final StandIn server = new StandIn();
    /**
     * Rebuilt in setUp for every test, so no test sees text typed by another.
     */
    private UserLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        V1Screens.freshStore();
        activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    /**
     * Each field is a bar wrapping an EditText with id edit_text, so the inner view is looked up
     * inside the bar before setText.
     */
    private void login(String identify, String password) {
        ((EditText) activity.findViewById(R.id.user_identify).findViewById(R.id.edit_text)).setText(identify);
        ((EditText) activity.findViewById(R.id.user_pass).findViewById(R.id.edit_text)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void logsInAndStoresTheUser() throws Exception {
        // The answer nests the apikey inside token, and that value is what must end up stored.
        server.raw("POST /v2/login", "{\"id\":\"42\",\"username\":\"alice\",\"token\":{\"apikey\":\"k1\"}}");
        login("alice", "secret1");

        RecordedRequest request = V1Screens.take(server, "POST /v2/login");
        assertEquals("POST", request.getMethod());
        // The body is matched as text with a space after the colon, so the check depends on how
        // the request JSON is laid out.
        assertTrue(request.getBody().readUtf8().contains("\"identify\": \"alice\""));
        // Finishing is awaited first; the stored user id and apikey are read only after it.
        V1Screens.await(() -> activity.isFinishing());
        assertEquals("42", LoginUtil.getUserId());
        assertEquals("k1", DbLocation.getInstance().getKeyValue("apikey"));
        assertTrue(LoginUtil.isLogin());
    }

    @Test
    public void shortPasswordIsRefusedAndAWrongOneShown() throws Exception {
        // Three characters is too short, so a toast appears; no response is primed for this
        // attempt.
        login("alice", "123");
        assertEquals(activity.getString(R.string.input_password_length), ShadowToast.getTextOfLatestToast());

        // An errors array with code 401 and message ERR_USER_PASSWORD_WRONG must produce the
        // password-mismatch toast.
        server.raw("POST /v2/login", "{\"errors\":[{\"code\":\"401\",\"message\":\"ERR_USER_PASSWORD_WRONG\"}]}");
        login("alice", "wrong-password");
        V1Screens.take(server, "POST /v2/login");
        V1Screens.await(() -> activity.getString(R.string.login_password_notmatch).equals(ShadowToast.getTextOfLatestToast()));
        // After the error the screen stays open and isLogin still reports no user.
        assertFalse(activity.isFinishing());
        assertFalse(LoginUtil.isLogin());
    }

    @Test
    public void fieldsAreNotCollapsed() throws Exception {
        EditText identify = (EditText) activity.findViewById(R.id.user_identify).findViewById(R.id.edit_text);
        identify.setText("alice");
        // Waits until the layout pending after setText has run, so the height read next is a
        // measured one.
        V1Screens.await(() -> !identify.isLayoutRequested());
        // Fails if the field is laid out shorter than one line or with zero max lines, either of
        // which would hide the typed text.
        assertTrue(identify.getHeight() >= identify.getLineHeight());
        assertTrue(identify.getMaxLines() != 0);
    }
}
