/*
 * Pays for a live room subject from the balance with a logged-in account that also has a mobile
 * number set. The title and price come straight from the intent extras, so they are checked right
 * after setup. The balance comes from the stubbed request and is awaited through the account data
 * before paying. The payment stub returns an order in status CREATED, and the test checks the
 * posted body, the error toast and that the activity stays open.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.accounts.Account
import android.content.Intent
import android.os.Bundle
import android.os.Looper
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
 * The live room's replay unlock (/LiveRoomSubjectPay/:subjectId): pays the subject from the balance;
 * an order the server does not call paid leaves the sheet open and nothing unlocked.
 */
@RunWith(RobolectricTestRunner::class)
class PLiveRoomSubjectPayActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        com.qualeno.meepo.account.AccountManager.init(app)
        val account = Account("Amy", KeyParams.packageName)
        AccountAdmin.login(account, null, Bundle())
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "tok-1")
        // The account also carries a mobile number here, unlike in the article pay tests.
        AccountAdmin.setUserInfo(KeyParams.mobileKey, "13800000000")
        server.data("GET /xgb/my/baobiBalance", """{"balance":"100","firstCharge":false}""")
    }

    @Test
    fun paysTheSubjectAndAnUnpaidOrderStaysOpen() {
        server.raw("POST /xgb/v6/order/payment", """{"code":20000,"message":"","data":"{\"order\":{\"status\":\"CREATED\",\"productId\":\"5\"}}"}""")
        val intent = Intent(app, PLiveRoomSubjectPayActivity::class.java).putExtra("subjectId", "5").putExtra("itemId", "11")
                .putExtra("price", 12.5).putExtra("live_room_subject_title", "复盘直播")
        val activity = Robolectric.buildActivity(PLiveRoomSubjectPayActivity::class.java, intent).setup().get()
        server.await("GET /xgb/my/baobiBalance")
        // Title and price come from the extras, so they are present right after setup without
        // waiting on the server.
        assertEquals("复盘直播", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("12.50元宝", activity.findViewById<TextView>(R.id.tv_purchase_price).text.toString())
        // Up to 50 rounds waiting for the balance to be stored in the account data before paying.
        for (i in 0 until 50) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); if (AccountAdmin.getUserData("BALANCE") != null) break; Thread.sleep(50) }

        activity.findViewById<android.view.View>(R.id.btn_amount_pay).performClick()
        val body = StandIn.body(server.await("POST /xgb/v6/order/payment"))
        // subjectId 5 and itemId 11 go out as the numbers product_id and sku_id, with product_type
        // subject.
        assertTrue(body, body.contains("\"product_id\":5") && body.contains("\"sku_id\":11") && body.contains("\"product_type\":\"subject\""))
        // Waits up to 50 rounds for any toast to appear.
        for (i in 0 until 50) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); if (ShadowToast.getTextOfLatestToast() != null) break; Thread.sleep(50) }
        assertEquals("订单发生错误...CREATED", ShadowToast.getTextOfLatestToast())
        // An order left in CREATED does not finish the activity.
        assertFalse(activity.isFinishing)
    }
}
