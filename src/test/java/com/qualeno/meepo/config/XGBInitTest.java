/*
 * Covers two start-up behaviours: an unauthorized answer to the config request signs the user out
 * and starts the sign-in screen, and a value stored after an upgrade launch is kept by the next
 * launch. The first test logs an account in, queues the error on the server rule, runs ConfService
 * by hand and then polls the main looper until an activity start appears. The second raises the
 * package's versionCode before the first recordLaunch, writes a flag, launches again and reads the
 * flag back.
 */
package com.qualeno.meepo.config;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.qualeno.business.net.common.CompatErrCode;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.account.utils.KeyParams;
import com.qualeno.framework.app.AppOption;
import com.qualeno.framework.utilities.PackerNg;
import com.qualeno.meepo.sign.ui.wscnsign.WscnSignActivity;
import com.qualeno.standin.StandIn;

import kotlin.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class XGBInitTest {

    /**
     * Each test queues its replies on this rule by method and path before the code under test asks
     * for them.
     */
    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anExpiredSignInSignsOutAndOpensTheLogin() throws InterruptedException {
        // The user id and the stored auth token make AccountAdmin report a login, so the final
        // isLoggedIn check can only pass if the error reply signed the user out.
        Bundle user = new Bundle();
        user.putString(KeyParams.userIdKey, "42");
        Account account = new Account("Lin", KeyParams.packageName);
        AccountAdmin.login(account, null, user);
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "token");
        server.error("GET /xgb/v2/conf/op", CompatErrCode.ECodeUnauthorized, "expired");

        // onHandleIntent is called directly with a null intent, without startService; the sign-out
        // and the activity start arrive later, so the loop below waits for them.
        Robolectric.buildIntentService(ConfService.class).get().onHandleIntent(null);
        server.await("GET /xgb/v2/conf/op");
        Intent login = null;
        // Up to 50 rounds of 20 ms, about one second, idling the main looper each round so
        // anything posted to the main thread runs.
        for (int i = 0; i < 50 && login == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            login = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(login);
        assertEquals(WscnSignActivity.class.getName(), login.getComponent().getClassName());
        // The extra holds the app's own fixed text, not the "expired" message the server sent.
        assertEquals("您的登录信息已过期，请重新登录", login.getStringExtra("extra_unauthorized"));
        assertFalse(AccountAdmin.isLoggedIn());
    }

    @Test
    public void aFlagStoredAfterAnUpgradeSurvivesTheNextLaunch() {
        // after the first launch of an updated build, later launches keep what AppOption stored (the upgrade reset runs once)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        String channel = PackerNg.getChannel(app, "zhuzhan");
        AppOption.INSTANCE.recordLaunch(channel);
        AppOption.INSTANCE.putBool(new Pair<>("subject_notify_checked", true));

        // Same channel and versionCode as the first call; if this call cleared AppOption again,
        // getBool below would return false.
        AppOption.INSTANCE.recordLaunch(channel);
        assertTrue(AppOption.INSTANCE.getBool("subject_notify_checked"));
    }
}
