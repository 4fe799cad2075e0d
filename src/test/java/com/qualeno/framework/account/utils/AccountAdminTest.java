/*
 * Exercises AccountAdmin on top of Robolectric's android AccountManager. A sign-in stores an
 * account with user data and an auth token, the getters read these back, and removal clears them
 * and fires a callback once the main looper runs. A second test checks that requireLogin starts
 * the sign-in screen and holds an action until a login happens. The app's own AccountManager.init
 * is called with the application before each test.
 */
package com.qualeno.framework.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.sign.ui.SignActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AccountAdminTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AccountManager.init(app);
    }

    /**
     * Adds an account of type KeyParams.packageName, stores a user id and a mobile number as user
     * data, and stores the token under the compat access label. The first test looks the account
     * up by type "com.qualeno", so KeyParams.packageName is expected to hold that value.
     */
    private static Account signIn(String token) {
        Account account = new Account("Lin", KeyParams.packageName);
        Bundle data = new Bundle();
        data.putString(KeyParams.userIdKey, "42");
        data.putString(KeyParams.mobileKey, "13800000000");
        AccountAdmin.login(account, null, data);
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, token);
        return account;
    }

    @Test
    public void signInIsReadBackFromAccountManagerAndRemovedOnLogout() {
        signIn("tok-1");

        // Reads the platform account store directly, not through AccountAdmin, to confirm that the
        // login really wrote an account there.
        Account[] stored = android.accounts.AccountManager.get(app).getAccountsByType("com.qualeno");
        assertEquals("Lin", stored[0].name);
        assertTrue(AccountAdmin.isLoggedIn());
        assertTrue(AccountManager.isLoggedIn(app));
        assertEquals("tok-1", AccountAdmin.getAccessToken());
        assertEquals("42", AccountAdmin.getUserId());
        assertTrue(AccountAdmin.isCurrentUser("42"));
        assertTrue(AccountAdmin.isMobileBound());

        AtomicInteger removed = new AtomicInteger();
        // The callback runs only after the main looper is idled. That is why the count is checked
        // after idle() and not straight after this call.
        AccountAdmin.removeAccountWithCallback(removed::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, removed.get());
        assertNull(AccountAdmin.getCurrentAccount());
        assertFalse(AccountAdmin.isLoggedIn());
        // After logout the access token reads as an empty string, while the user id reads as null.
        assertEquals("", AccountAdmin.getAccessToken());
        assertNull(AccountAdmin.getUserId());
    }

    @Test
    public void actionWaitingForSignInRunsAfterLogin() {
        AtomicInteger ran = new AtomicInteger();
        // With no account signed in, requireLogin starts the sign-in screen and keeps the action
        // instead of running it.
        AccountAdmin.requireLogin(app, ran::incrementAndGet);

        Intent sign = shadowOf(app).getNextStartedActivity();
        // The sign-in screen is started through an implicit action made from the package name. The
        // manifest must resolve that action to SignActivity.
        assertEquals(app.getPackageName() + ".SignActivity", sign.getAction());
        assertEquals(SignActivity.class.getName(), app.getPackageManager().resolveActivity(sign, 0).activityInfo.name);
        assertEquals(0, ran.get());

        signIn("tok-2");
        // The login itself runs the pending action exactly once, with no looper idle needed.
        assertEquals(1, ran.get());
        // Clears the pending action and removes the account so that AccountAdmin's static state
        // does not carry into later tests.
        AccountAdmin.clearPendingAction();
        AccountAdmin.removeAccountAndNotify();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
