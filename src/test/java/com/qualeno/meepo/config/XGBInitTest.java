/*
 * Robolectric tests on SDK 35 cover start-up behaviour: an unauthorized config answer signs the
 * user out and opens the login page, an AppOption flag survives a later launch after a version
 * change, and a stored key-value config outlives a failed fetch. Each test sets up the shared
 * singletons it needs (AccountAdmin, AppOption, KVConfig or HttpGlobal) directly. It then waits by
 * sleeping and idling the main looper.
 */
package com.qualeno.meepo.config;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.qualeno.business.net.common.CompatErrCode;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.account.utils.KeyParams;
import com.qualeno.framework.app.AppOption;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.utilities.PackerNg;
import com.qualeno.meepo.R;
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.meepo.sign.ui.wscnsign.WscnSignActivity;
import com.qualeno.standin.StandIn;

import kotlin.Pair;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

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

    @Rule
    public final StandIn server = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anExpiredSignInSignsOutAndOpensTheLogin() throws InterruptedException {
        Bundle user = new Bundle();
        user.putString(KeyParams.userIdKey, "42");
        Account account = new Account("Lin", KeyParams.packageName);
        // A user id and an access token are stored so that the unauthorized answer has a session
        // to end.
        AccountAdmin.login(account, null, user);
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "token");
        server.error("GET /xgb/v2/conf/op", CompatErrCode.ECodeUnauthorized, "expired");

        // The test calls the handler directly on its own thread with a null intent, so the config
        // fetch starts without the service being started.
        Robolectric.buildIntentService(ConfService.class).get().onHandleIntent(null);
        server.await("GET /xgb/v2/conf/op");
        Intent login = null;
        // Polls up to 50 times at 20 ms, idling the main looper, until the login activity has been
        // started.
        for (int i = 0; i < 50 && login == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            login = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(login);
        assertEquals(WscnSignActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("您的登录信息已过期，请重新登录", login.getStringExtra("extra_unauthorized"));
        // Besides opening the login page, the unauthorized answer must have ended the session.
        assertFalse(AccountAdmin.isLoggedIn());
    }

    @Test
    public void aFlagStoredAfterAnUpgradeSurvivesTheNextLaunch() {
        // after the first launch of an updated build, later launches keep what AppOption stored (the upgrade reset runs once)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        String channel = PackerNg.getChannel(app, "zhuzhan");
        // The first launch after the version change runs the reset, and the flag is written after
        // it. The second launch with the same channel must leave the flag alone.
        AppOption.INSTANCE.recordLaunch(channel);
        AppOption.INSTANCE.putBool(new Pair<>("subject_notify_checked", true));

        AppOption.INSTANCE.recordLaunch(channel);
        assertTrue(AppOption.INSTANCE.getBool("subject_notify_checked"));
    }

    @Test
    public void aConfigFetchThatFailsKeepsTheLastStoredValue() throws Exception {
        // offline at start: the sign config stored at an earlier start is still read after the next one
        HttpGlobal.INSTANCE.setBaseUrl(app.getString(R.string.url_release_xgb));
        java.lang.reflect.Method prefs = KVConfig.class.getDeclaredMethod("getPreferences");
        prefs.setAccessible(true);
        // getPreferences is private, so reflection reaches the SharedPreferences that KVConfig
        // itself uses. The test seeds that store with an earlier start's value, and commit()
        // writes it synchronously before the fetch.
        SharedPreferences stored = (SharedPreferences) prefs.invoke(KVConfig.INSTANCE);
        stored.edit().putString("signconfig", "{\"use_xgb_sign\":true}").commit();
        // DISCONNECT_AT_START drops the connection before any response, so the fetch fails at the
        // network level rather than with an HTTP status.
        server.respond("GET /xgb/v6/kvconfig/key/signconfig", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));

        KVConfig.INSTANCE.initKey("signconfig");
        server.await("GET /xgb/v6/kvconfig/key/signconfig");
        // Waits up to 20 rounds of 50 ms while the key is still stored, which gives the failed
        // fetch time to act on the preferences.
        for (int i = 0; i < 20 && stored.contains("signconfig"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        java.lang.reflect.Field cache = KVConfig.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((android.util.LruCache<?, ?>) cache.get(null)).evictAll();
        assertTrue(KVConfig.get("signconfig").optBoolean("use_xgb_sign"));
    }
}
