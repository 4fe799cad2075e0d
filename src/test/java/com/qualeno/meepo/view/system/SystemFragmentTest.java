/*
 * Puts the settings fragment into FragmentContainerActivity with a user id and an account written
 * to the local key-value store. It then presses the logout button and checks what logging out
 * clears and what it keeps. The fragment is handed over through the static targetFragment field,
 * which must be set before the container activity is built.
 */
package com.qualeno.meepo.view.system;

import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.V1Screens;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.view.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen, opened from the profile tab as it opens it: a logged-in user logs out there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SystemFragmentTest {

    @Test
    public void logsTheUserOut() throws Exception {
        V1Screens.freshStore();
        // These two keys stand for a logged-in user; account holds the mobile number expected to
        // survive logout.
        DbLocation.getInstance().setKeyValue("user_id", "42");
        DbLocation.getInstance().setKeyValue("account", "13800000000");
        FragmentContainerActivity.targetFragment = (SystemFragment) Fragment.instantiate(
                RuntimeEnvironment.getApplication(), SystemFragment.class.getName());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();

        Button exit = (Button) activity.findViewById(R.id.exit_sys_btn);
        // Checks that the button is in its logout state before it is pressed.
        assertEquals(activity.getString(R.string.sys_exit_login), exit.getText().toString());
        exit.performClick();
        // Logout finishes the container, so wait for that before reading the store.
        V1Screens.await(activity::isFinishing);
        assertFalse(LoginUtil.isLogin());
        // The account number stays after logout, while the login state and the stored name are
        // cleared.
        assertEquals("13800000000", LoginUtil.getUserMobile());
        assertTrue(DbLocation.getInstance().getKeyValue("name").isEmpty());
    }
}
