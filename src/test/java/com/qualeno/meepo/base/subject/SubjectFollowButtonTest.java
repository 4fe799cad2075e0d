/*
 * Tests SubjectFollowButton with a logged-in user and a StandIn reply for the follow endpoint. A
 * click must disable the button and send a follow POST with pushon=true. Once the looper delivers
 * the reply, the button must be followed, enabled again and showing the followed label. A
 * SubjectFollowEvent for another subject id must leave that state unchanged.
 */
package com.qualeno.meepo.base.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.account.utils.KeyParams;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.base.business.SubjectFollowEvent;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubjectFollowButtonTest {

    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void tapFollowsTheSubjectAndOnlyItsOwnResultTurnsTheButton() {
        Application app = RuntimeEnvironment.getApplication();
        HttpGlobal.INSTANCE.setBaseUrl(app.getString(R.string.url_release_xgb));
        // The account is set up with a user id, a mobile number and a token under
        // compatAccessLabel before the button is created and clicked.
        AccountManager.init(app);
        Bundle user = new Bundle();
        user.putString(KeyParams.userIdKey, "42");
        user.putString(KeyParams.mobileKey, "13800000000");
        Account account = new Account("Lin", KeyParams.packageName);
        AccountAdmin.login(account, null, user);
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "token");
        // The reply body is a JSON string, not an object.
        server.data("POST /xgb/subjects/follow/s9", "\"ok\"");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Subject subject = new Subject();
        subject.id = "s9";
        SubjectFollowButton button = new SubjectFollowButton(activity);
        activity.setContentView(button);
        button.setData(subject);
        assertEquals("关注", button.getTextView().getText().toString());

        button.performClick();
        // The button is disabled at once on click, before any reply has arrived.
        assertFalse(button.isEnabled());
        // server.await returns the recorded POST, and its query must carry pushon=true.
        assertEquals("true", server.await("POST /xgb/subjects/follow/s9").getRequestUrl().queryParameter("pushon"));
        // Polls the looper without sleeping for up to ten seconds; if the reply never arrives, the
        // assertions below fail.
        long end = System.currentTimeMillis() + 10_000;
        while (!button.getFollowStatus() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(button.getFollowStatus());
        assertTrue(button.isEnabled());
        assertEquals("已关注", button.getTextView().getText().toString());

        // This event is for s10, not s9, so the button must ignore it and stay followed.
        RxBus.post(new SubjectFollowEvent("s10", false));
        assertTrue(button.getFollowStatus());
    }
}
