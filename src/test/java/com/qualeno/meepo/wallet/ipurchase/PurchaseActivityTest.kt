/*
 * Drives the balance-paid purchase screen under Robolectric against a StandIn server. setUp points
 * HttpGlobal at the release URL, logs in an account with a token and queues a balance answer of
 * 100. open() starts the activity with a subject plan and waits until that balance is stored in
 * the account data. One test pays, then checks the shown texts, the request body and the new
 * stored balance. The other queues an error answer and checks that its message is shown while the
 * activity stays open.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.accounts.Account
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.account.utils.KeyParams
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The older purchase sheet (/Purchase, as PurchaseHelper.purchase(PurchaseSub) opens it): a subject plan
 * paid from the balance; the server's refusal leaves the sheet open.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each of at most 100 rounds advances the paused main looper by 100 ms, then sleeps 50 ms of
     * real time so network threads can post their results. It returns as soon as done holds; after
     * the last round it returns without failing, leaving the caller's assertions to report the
     * miss.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        com.qualeno.meepo.account.AccountManager.init(app)
        val account = Account("Amy", KeyParams.packageName)
        AccountAdmin.login(account, null, Bundle())
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "tok-1")
        server.data("GET /xgb/my/baobiBalance", """{"balance":"100","firstCharge":false}""")
    }

    private fun open(): PurchaseActivity {
        // The plan has subjectId 5 and discountPrice 12.5. The success test expects them in the
        // subscribe body as subject_id 5 and amount 1250, the price times 100.
        val intent = Intent(app, PurchaseActivity::class.java).setAction("com.qualeno.meepo.wallet:Purchase")
                .putExtra("extra_purchase_type", 2)
                .putExtra("extra_purchase_json", """{"subjectId":"5","itemId":"11","title":"早知道","subscriptionDays":"30天","days":30,"discountPrice":12.5}""")
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java, intent).setup().get()
        server.await("GET /xgb/my/baobiBalance")
        // Both tests wait here, so the balance answer has been handled before they read texts or
        // click pay.
        idleUntil { AccountAdmin.getUserData("BALANCE") != null }
        return activity
    }

    @Test
    fun subscribesWithTheBalance() {
        // The body is a JSON string whose content is JSON text, hence the double escaping. Its
        // balance of 87.5, which is 100 minus 12.5, is what BALANCE must hold afterwards.
        server.data("POST /xgb/premium/subscribeSubject", "\"{\\\"balance\\\":\\\"87.5\\\"}\"")
        val activity = open()
        assertEquals("早知道", activity.findViewById<TextView>(R.id.tv_purchase_title).text.toString())
        assertEquals("12.50元宝", activity.findViewById<TextView>(R.id.tv_purchase_price).text.toString())
        assertEquals("余额100.00元宝", activity.findViewById<TextView>(R.id.tv_purchase_amount).text.toString())

        activity.findViewById<View>(R.id.btn_amount_pay).performClick()
        val body = StandIn.body(server.await("POST /xgb/premium/subscribeSubject"))
        // Passing the body as the message prints it when the check fails.
        assertTrue(body, body.contains("\"subject_id\":\"5\"") && body.contains("\"amount\":1250"))
        idleUntil { activity.isFinishing }
        // Not the latest toast: screens of earlier tests in this JVM still hear the bus's 88882 and reload.
        assertTrue(ShadowToast.showedToast("订阅成功"))
        assertEquals("87.5", AccountAdmin.getUserData("BALANCE"))
    }

    @Test
    fun aRefusedSubscriptionKeepsTheSheetOpen() {
        // This is an error answer with code 40003 and a message; the test expects that message
        // text as the latest toast.
        server.error("POST /xgb/premium/subscribeSubject", 40003, "余额不足")
        val activity = open()
        activity.findViewById<View>(R.id.btn_amount_pay).performClick()
        server.await("POST /xgb/premium/subscribeSubject")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
