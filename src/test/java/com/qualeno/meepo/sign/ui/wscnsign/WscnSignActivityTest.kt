/*
 * Drives sign-in by mobile and SMS code under Robolectric against the StandIn server rule.
 * openCodeForm sends a code request for a fixed number and waits for the code form. enterCode then
 * submits a code to the captcha sign-in route. The tests check the request bodies, the stored
 * accounts, the RxBus login event, the toasts and the activity's result. The tracker singletons
 * are cleared after each test, and idleUntil alternates sleeping and idling the main looper
 * because answers come back on network threads.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.qualeno.business.EventID
import org.robolectric.RuntimeEnvironment
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R
import com.qualeno.meepo.sign.view.MobileView
import com.qualeno.standin.StandIn
import com.qualeno.taotie.Taotie
import com.qualeno.taotie.db.SQLiteDbManager
import com.qualeno.taotie.db.TDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Sign-in by mobile and SMS code, started with the intent the /login route gives. The one-key
 * stand-in never signs in, so the screen falls back to the mobile form.
 */
@RunWith(RobolectricTestRunner::class)
class WscnSignActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The code and sign-in requests go to the host set for this slot.
        ApiUrlManager.setUrl(4, app.getString(R.string.url_release_wscn))
        // as the app's start-up does: accounts and the tracker (not started: it would send events)
        com.qualeno.meepo.account.AccountManager.init(app)
        Taotie.with(app)
    }

    @After
    fun forgetTracker() {
        // the tracker is a process-wide singleton; other tests set up their own
        for ((type, field) in listOf(Taotie::class.java to "singleton", TDatabaseHelper::class.java to "singleton",
                SQLiteDbManager::class.java to "sDbManager", SQLiteDbManager::class.java to "sOpenHelper")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Advances the main looper clock by one second and runs everything due within it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    /** Runs the main looper until [done] holds (answers come back on the network threads). */
    private fun idleUntil(done: () -> Boolean) {
        // Checks first, so it returns at once if the condition already holds. It gives up after
        // 100 rounds without failing.
        for (i in 0 until 100) {
            if (done()) return
            Thread.sleep(50)
            idle()
        }
    }

    /** Opens the screen and goes from the mobile form to the code form. */
    private fun openCodeForm(): ActivityController<WscnSignActivity> {
        server.data("GET /apiv1/message/mobile/code", """{"is_high_level":false,"captcha_js":""}""")
        val controller = Robolectric.buildActivity(WscnSignActivity::class.java, Intent(app, WscnSignActivity::class.java)).setup()
        idle()
        val activity = controller.get()
        activity.findViewById<MobileView>(R.id.mobile_view).editText!!.setText("13800000000")
        activity.findViewById<android.view.View>(R.id.btn_send_code).performClick()
        val sent = server.await("GET /apiv1/message/mobile/code").requestUrl
        assertEquals("+8613800000000", sent.queryParameter("receiver"))
        // The code form view exists only after the code request has succeeded.
        idleUntil { activity.findViewById<android.view.View>(R.id.verify_code_view) != null }
        return controller
    }

    private fun enterCode(activity: Activity, code: String) {
        val form = activity.findViewById<android.view.View>(R.id.verify_code_view)
        form.findViewById<EditText>(R.id.edit_verify_code).setText(code)
        activity.findViewById<android.view.View>(R.id.btn_verify_code).performClick()
    }

    @Test
    fun goodCodeStoresTheAccountAndPostsLogin() {
        // Subscribes before sign-in, so the test observer records every event posted from then on.
        val events = RxBus.toObservable().test()
        server.data("POST /apiv1/userv2/signin/captcha",
            """{"token":"tok-1","baoer_extra_info":"{\"nickname\":\"Amy\",\"mobile\":\"13800000000\"}"}""")
        val activity = openCodeForm().get()

        enterCode(activity, "123456")
        val body = StandIn.body(server.await("POST /apiv1/userv2/signin/captcha"))
        // The sign-in body sends the +86 number as signin_key and the typed code as signin_value.
        assertTrue(body, body.contains("\"signin_key\":\"+8613800000000\"") && body.contains("\"signin_value\":\"123456\""))
        idleUntil { activity.isFinishing }

        val accounts = AccountManager.get(app).getAccountsByType("com.qualeno")
        assertEquals(listOf("Amy"), accounts.map { it.name })
        assertTrue(events.values().any { it.action == EventID.EVENT_10000 })
        assertTrue(activity.isFinishing)
        // On success the screen sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aShortMainlandNumberIsRefusedBeforeSending() {
        val activity = Robolectric.buildActivity(WscnSignActivity::class.java, Intent(app, WscnSignActivity::class.java)).setup().get()
        idle()
        // Ten digits, one short of a mainland number, is refused with a toast, and no code request
        // is made.
        activity.findViewById<MobileView>(R.id.mobile_view).editText!!.setText("1380000000")
        activity.findViewById<android.view.View>(R.id.btn_send_code).performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests("GET /apiv1/message/mobile/code").isEmpty())
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        server.error("POST /apiv1/userv2/signin/captcha", 40011, "验证码不正确")
        val activity = openCodeForm().get()

        enterCode(activity, "000000")
        server.await("POST /apiv1/userv2/signin/captcha")
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码不正确" }

        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast())
        // A failed sign-in stores no account and leaves the screen open.
        assertEquals(0, AccountManager.get(app).getAccountsByType("com.qualeno").size)
        assertFalse(activity.isFinishing)
    }
}
