package com.qualeno.meepo.sign.ui.wscnsign

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R
import com.qualeno.meepo.sign.view.MobileView
import com.qualeno.standin.StandIn
import com.qualeno.taotie.Taotie
import com.qualeno.taotie.strategy.FileStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
        ApiUrlManager.setUrl(4, app.getString(R.string.url_release_wscn))
        // as the app's start-up does: accounts and the tracker
        com.qualeno.meepo.account.AccountManager.init(app)
        Taotie.with(app).appId("com.qualeno.meepo").productName("baoer").environment("prod")
            .strategy(FileStrategy()).init()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    /** Opens the screen and goes from the mobile form to the code form. */
    private fun openCodeForm(): ActivityController<WscnSignActivity> {
        server.data("GET /apiv1/message/mobile/code", """{"is_high_level":false,"captcha_js":""}""")
        val controller = Robolectric.buildActivity(WscnSignActivity::class.java, Intent(app, WscnSignActivity::class.java)).setup()
        idle()
        val activity = controller.get()
        activity.findViewById<MobileView>(R.id.mobile_view).editText!!.setText("13800000000")
        activity.findViewById<android.view.View>(R.id.btn_send_code).performClick()
        val sent = server.await("GET /apiv1/message/mobile/code").requestUrl
        assertEquals("13800000000", sent.queryParameter("receiver"))
        idle()
        activity.supportFragmentManager.executePendingTransactions()
        return controller
    }

    private fun enterCode(activity: Activity, code: String) {
        val form = activity.findViewById<android.view.View>(R.id.verify_code_view)
        form.findViewById<EditText>(R.id.edit_verify_code).setText(code)
        activity.findViewById<android.view.View>(R.id.btn_verify_code).performClick()
    }

    @Test
    fun goodCodeStoresTheAccountAndPostsLogin() {
        val events = RxBus.toObservable().test()
        server.data("POST /apiv1/userv2/signin/captcha",
            """{"token":"tok-1","baoer_extra_info":"{\"nickname\":\"Amy\",\"mobile\":\"13800000000\"}"}""")
        val activity = openCodeForm().get()

        enterCode(activity, "123456")
        val body = StandIn.body(server.await("POST /apiv1/userv2/signin/captcha"))
        assertTrue(body, body.contains("\"signin_key\":\"13800000000\"") && body.contains("\"signin_value\":\"123456\""))
        idle()

        val accounts = AccountManager.get(app).getAccountsByType("com.qualeno")
        assertEquals(listOf("Amy"), accounts.map { it.name })
        assertTrue(events.values().any { it.action == 10000 })
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        server.error("POST /apiv1/userv2/signin/captcha", 40011, "验证码不正确")
        val activity = openCodeForm().get()

        enterCode(activity, "000000")
        server.await("POST /apiv1/userv2/signin/captcha")
        idle()

        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast())
        assertEquals(0, AccountManager.get(app).getAccountsByType("com.qualeno").size)
        assertFalse(activity.isFinishing)
    }
}
