/*
 * Tests the profile screen signed in and signed out, signing out through settings, and three lists
 * the profile opens. Before every test, setUp points HttpGlobal at the release base URL and
 * initialises the app's AccountManager. signIn then adds an account and token through
 * AccountAdmin, and tests that need a user call it before building the activity. server.await
 * blocks until a request arrives, and idleUntil advances the main looper until the screen shows
 * the result; tap sleeps first because taps are debounced on real time.
 */
package com.qualeno.meepo.ui.profile

import android.accounts.Account
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.account.utils.KeyParams
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The profile (/profile) shows the signed-in user from the server; signed out it shows zeros, asks
 * for sign-in before any entry, and sends nothing; its rows open lists that show their items.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityV2Test {

    @get:Rule
    val server = StandIn()

    /**
     * The Robolectric application; its package name also forms the sign-in action checked below.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        com.qualeno.meepo.account.AccountManager.init(app)
    }

    private fun signIn() {
        // The account is named "Amy" under the package's account type, and its token is stored
        // under KeyParams.compatAccessLabel.
        val account = Account("Amy", KeyParams.packageName)
        AccountAdmin.login(account, null, Bundle())
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "tok-1")
    }

    /**
     * Runs up to 100 rounds; each advances the main looper by 100 ms and runs what is due, then
     * sleeps 50 ms of real time. It returns as soon as done holds. Otherwise it stops after about
     * 10 s of looper time without failing, and leaves the caller's assertions to report it.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** NoDoubleClickUtil drops a tap within 600 ms of real time of the last one, even one of an earlier test. */
    private fun tap(view: View) {
        // A fixed 600 ms sleep clears that window whatever view was tapped last.
        Thread.sleep(600)
        view.performClick()
    }

    private fun text(activity: ProfileActivityV2, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheSignedInUser() {
        signIn()
        // The numbers map to the rows: follow_count 3, subs_count 2, balance "12.5" and
        // distribution_info.balance 8.
        server.data("GET /xgb/account/my_info", """{"id":"7","nickname":"Amy Lin","follow_count":3,"like_count":5,
            "subs_count":2,"balance":"12.5","distribution_info":{"balance":8}}""")
        val activity = Robolectric.buildActivity(ProfileActivityV2::class.java).setup().get()

        server.await("GET /xgb/account/my_info")
        idleUntil { text(activity, R.id.tv_user_nickname) == "Amy Lin" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_login).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_unlogin).visibility)
        // Each count row shows the number, a newline, then its label.
        assertEquals("3\n关注", text(activity, R.id.tv_my_follow))
        assertEquals("2\n订阅", text(activity, R.id.tv_my_subscribe))
        // Money shows two decimals: "12.5" becomes "12.50" and 8 becomes "8.00".
        assertEquals("12.50\n我的余额", text(activity, R.id.tv_my_balance))
        assertEquals("8.00\n我的收入", text(activity, R.id.tv_my_income))
    }

    @Test
    fun signedOutShowsZerosAndAsksForSignIn() {
        // There is no signIn here, so the activity is built signed out.
        val activity = Robolectric.buildActivity(ProfileActivityV2::class.java).setup().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_unlogin).visibility)
        assertEquals("0\n关注", text(activity, R.id.tv_my_follow))
        tap(activity.findViewById(R.id.profile_history))
        // Signed out, the history row starts the sign-in screen by the action built from the
        // package name instead of opening history.
        assertEquals(app.packageName + ".SignActivity", shadowOf(activity).nextStartedActivity.action)
        // Signed out, the profile never asks for my_info.
        assertTrue(server.requests("GET /xgb/account/my_info").isEmpty())
    }

    @Test
    fun settingsSignOutRemovesTheAccount() {
        signIn()
        server.data("POST /xgb/account/logout", "\"ok\"")
        val profile = Robolectric.buildActivity(ProfileActivityV2::class.java).setup().get()
        profile.findViewById<View>(R.id.img_setting).performClick()
        // Settings is built from the intent the profile started, as the platform would start it.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()

        settings.findViewById<View>(R.id.setting_logout).performClick()
        server.await("POST /xgb/account/logout")
        // The logout request is answered first; the local sign-out is then awaited on the looper.
        idleUntil { !AccountAdmin.isLoggedIn() }
        // The platform AccountManager holds no account of the package's type afterwards.
        assertEquals(0, android.accounts.AccountManager.get(app).getAccountsByType(KeyParams.packageName).size)
        assertTrue(settings.isFinishing)
    }

    /** Read history and subscriptions (tries J21) and paid items (J22), each opened by its profile row, show two rows. */
    @Test
    fun listsOpenedFromTheProfileShowTheirRows() {
        signIn()
        server.data("GET /xgb/v2/readHistory/list", """{"next_mark":"0","items":[{"id":"9001","title":"锂电池产能扩张点评"},{"id":"9020","title":"午盘视频复盘"}]}""")
        server.data("GET /xgb/my/subscribes", """{"next_mark":"0","subjects":[{"id":450,"title":"新能源内参"},{"id":451,"title":"半导体周报"}]}""")
        server.data("GET /xgb/v2/my/premiumMsgs", """{"next_mark":"0","items":[{"id":"9002","title":"光伏龙头深度拆解"},{"id":"9003","title":"储能订单追踪"}]}""")
        val profile = Robolectric.buildActivity(ProfileActivityV2::class.java).setup().get()
        // Each triple holds the profile row to tap, the request its screen sends, and the
        // RecyclerView id on that screen. The screen class is read from the started intent, so one
        // loop covers three activities.
        for ((row, key, listId) in listOf(Triple(R.id.profile_history, "GET /xgb/v2/readHistory/list", R.id.recycler_read_history),
                Triple(R.id.tv_my_subscribe, "GET /xgb/my/subscribes", R.id.recyclerview),
                Triple(R.id.profile_my_paid, "GET /xgb/v2/my/premiumMsgs", R.id.recyclerview))) {
            tap(profile.findViewById(row))
            // Here the started intent is read from the application's shadow, not the profile
            // activity's.
            val intent = shadowOf(app).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
            server.await(key)
            var list: RecyclerView? = null
            // The list is looked up again each round because it may only appear once loading ends.
            // Waiting stops at two laid-out children.
            idleUntil { list = screen.findViewById(listId); (list?.childCount ?: 0) >= 2 }
            assertEquals(key, 2, list?.childCount)
            // key is the failure message, so a failure names the list. A height above zero shows
            // the second row was laid out with content.
            assertTrue(key, list!!.getChildAt(1).height > 0)
        }
    }
}
