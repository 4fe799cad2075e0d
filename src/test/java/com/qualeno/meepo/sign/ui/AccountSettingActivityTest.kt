/*
 * Drives sign-up and sign-in screens under Robolectric against the StandIn server rule. Each test
 * fills fields, clicks, awaits the recorded request and checks its body. It then idles the main
 * looper until a started intent, a finishing activity, a stored account or an enabled button shows
 * the answer was handled. setUp starts the account manager and the Taotie tracker. forgetTracker
 * clears the tracker's static singletons after each test, so the next test's Taotie.with builds
 * them fresh.
 */
package com.qualeno.meepo.sign.ui

import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.sign.view.MobileView
import com.qualeno.standin.StandIn
import com.qualeno.taotie.Taotie
import com.qualeno.taotie.db.SQLiteDbManager
import com.qualeno.taotie.db.TDatabaseHelper
import org.junit.After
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
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Sign-up by mobile: SignUpFragment checks the SMS code and hands the server's answer to
 * AccountSettingActivity, where nickname and password register the account; and sign-in on
 * SignActivity, by password or by SMS code.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSettingActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        com.qualeno.meepo.account.AccountManager.init(app)
        Taotie.with(app)
    }

    @After
    fun forgetTracker() {
        for ((type, field) in listOf(Taotie::class.java to "singleton", TDatabaseHelper::class.java to "singleton",
                SQLiteDbManager::class.java to "sDbManager", SQLiteDbManager::class.java to "sOpenHelper")) {
            // Fields are static, so set(null, null) clears them. getDeclaredField throws if a
            // field name is not found, which fails the test.
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Each round advances the main looper by 100 ms and then sleeps 50 ms for network threads.
     * After 100 rounds it returns without failing, so callers assert afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * Starts the setting screen with the extras sign-up passes: the server's RESPONSE JSON, which
     * holds the register token, and the MOBILE number.
     */
    private fun settingScreen(): AccountSettingActivity {
        val response = """{"register_token":"rt-1","portrait_upload_token":"{}"}"""
        val intent = Intent(app, AccountSettingActivity::class.java).putExtra("RESPONSE", response).putExtra("MOBILE", "13800000000")
        return Robolectric.buildActivity(AccountSettingActivity::class.java, intent).setup().get()
    }

    @Test
    fun signsUpWithTheCheckedCode() {
        // The answer is a JSON string whose content is the JSON object, so the register token
        // reaches the next screen as text.
        server.data("POST /xgb/account/mobile_register/verify_code", "\"{\\\"register_token\\\":\\\"rt-1\\\",\\\"portrait_upload_token\\\":\\\"{}\\\"}\"")
        server.data("POST /xgb/account/mobile_register", """{"Token":"tok-9","userInfo":{"nickname":"Amy"}}""")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SignUpFragment()).commitNow()
        host.findViewById<MobileView>(R.id.mobile_view).editText!!.setText("13800000000")
        host.findViewById<EditText>(R.id.edtTxt_sign_code).setText("123456")
        host.findViewById<View>(R.id.btn_sign_next).performClick()
        // The code field is sent as "Code" in the request body.
        assertTrue(StandIn.body(server.await("POST /xgb/account/mobile_register/verify_code")).contains("\"Code\":\"123456\""))
        idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val next = shadowOf(host).nextStartedActivity
        assertEquals(AccountSettingActivity::class.java.name, next.component!!.className)
        // The typed number is passed on with a +86 prefix: "13800000000" becomes "+8613800000000".
        assertEquals("+8613800000000", next.getStringExtra("MOBILE"))

        val activity = Robolectric.buildActivity(AccountSettingActivity::class.java, next).setup().get()
        activity.findViewById<EditText>(R.id.edit_sign_username).setText("Amy")
        activity.findViewById<EditText>(R.id.edit_sign_password).setText("abc12345")
        activity.findViewById<View>(R.id.btn_sign_login).performClick()
        val body = StandIn.body(server.await("POST /xgb/account/mobile_register"))
        // Registration sends the register token from the verify answer as "Token", together with
        // the typed nickname.
        assertTrue(body, body.contains("\"Token\":\"rt-1\"") && body.contains("\"Nickname\":\"Amy\""))
        idleUntil { AccountManager.get(app).getAccountsByType("com.qualeno").isNotEmpty() }
        // The stored account is named by the nickname that was entered.
        assertEquals(listOf("Amy"), AccountManager.get(app).getAccountsByType("com.qualeno").map { it.name })
    }

    @Test
    fun signsInOnTheScreenItsActionOpens() {
        // J20's answer, every text field given: Robolectric's AccountManager fails on a null user data value
        server.data("POST /xgb/account/mobile_login", """{"Token":"tk-7f3a-lin","userInfo":{"id":"u-8812","mobile":"13912345678",""" +
                """"nickname":"林小满","portrait":"","created_at":"","balance":"0","weixin":""}}""")
        // Built from the same implicit action that the plate page starts for a signed-out user.
        val sign = Robolectric.buildActivity(SignActivity::class.java, Intent(app.packageName + ".SignActivity")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        sign.findViewById<MobileView>(R.id.mobile_view).editText!!.setText("13912345678")
        sign.findViewById<EditText>(R.id.edtTxt_sign_password).setText("abc12345")
        sign.findViewById<View>(R.id.btn_sign_login).performClick()
        server.await("POST /xgb/account/mobile_login")
        // A successful sign-in finishes the screen, so waiting for isFinishing waits for the whole
        // login to complete.
        idleUntil { sign.isFinishing }
        assertTrue(sign.isFinishing)
        assertEquals(listOf("林小满"), AccountManager.get(app).getAccountsByType("com.qualeno").map { it.name })
        // the token is stored encrypted with the manifest's AES_KEY and read back with it
        assertEquals("tk-7f3a-lin", AccountAdmin.getAccessToken())
    }

    @Test
    fun aFailedSmsCodeRequestLetsTheUserAskAgain() {
        server.error("POST /xgb/account/sms_login/send_code", 40001, "发送失败")
        val sign = Robolectric.buildActivity(SignActivity::class.java, Intent(app.packageName + ".SignActivity")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Switches the screen from the password form to the SMS code form, which shows the
        // send-code button.
        sign.findViewById<View>(R.id.btn_sign_change_type).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sign.findViewById<MobileView>(R.id.mobile_view).editText!!.setText("13912345678")
        val send = sign.findViewById<View>(R.id.btn_send_code)
        send.performClick()
        server.await("POST /xgb/account/sms_login/send_code")
        // The send button is disabled while a request is in flight; it is enabled again only when
        // the failure is handled.
        idleUntil { send.isEnabled }
        assertTrue(send.isEnabled)
    }

    @Test
    fun aShortPasswordIsRefusedBeforeSending() {
        val activity = settingScreen()
        activity.findViewById<EditText>(R.id.edit_sign_username).setText("Amy")
        activity.findViewById<EditText>(R.id.edit_sign_password).setText("abc1")
        activity.findViewById<View>(R.id.btn_sign_login).performClick()
        // "abc1" has four characters and is rejected with a toast, so no registration request is
        // recorded.
        assertEquals(app.getString(R.string.password_is_illegitimacy), ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests("POST /xgb/account/mobile_register").isEmpty())
    }
}
