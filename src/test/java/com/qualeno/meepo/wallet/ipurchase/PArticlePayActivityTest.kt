/*
 * Exercises the older article pay activity for article 77 with a logged-in account and stubbed
 * article, balance, price and coupon responses. open() passes the article and subject ids as
 * extras and waits for the price request. It then waits until the balance is stored in the account
 * data and the struck original price is visible. One test buys with the balance and checks the
 * request body, that the activity finishes and that the new balance is stored. The other has the
 * server refuse and checks the toast and that the activity stays open.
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
 * The older article pay sheet (/articlePay/:id of the old route table): the article, its price with the
 * saving struck through, bought from the balance; a purchase the server refuses leaves the sheet open.
 */
@RunWith(RobolectricTestRunner::class)
class PArticlePayActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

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
        // An account with token tok-1, so the purchase runs as a logged-in user.
        val account = Account("Amy", KeyParams.packageName)
        AccountAdmin.login(account, null, Bundle())
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "tok-1")
        server.data("GET /xgb/messages/show/v2/77", """{"id":"77","title":"盘前解读","price":6.0,"fromSubject":{"id":"3","title":"早知道"}}""")
        server.data("GET /xgb/my/baobiBalance", """{"balance":"100","firstCharge":false}""")
        // The displayed price 5.00 is real_amount 500 in hundredths. The struck original 6.00
        // matches both 500 + 100 saved and the article's price of 6.0.
        server.data("GET /xgb/v6/message/price", """{"real_amount":500,"saved_amount":100}""")
        server.data("GET /xgb/coupon/message/77/coupons", """{"items":[],"total":0}""")
    }

    private fun open(): PArticlePayActivity {
        val intent = Intent(app, PArticlePayActivity::class.java).putExtra("id", "77").putExtra("fromSubjectId", "3")
        val activity = Robolectric.buildActivity(PArticlePayActivity::class.java, intent).setup().get()
        server.await("GET /xgb/v6/message/price")
        // Waits for both the stored balance and the visible original price before the test acts.
        idleUntil { AccountAdmin.getUserData("BALANCE") != null && activity.findViewById<TextView>(R.id.tv_purchase_original).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun buysTheArticleWithTheBalance() {
        // The body is a JSON string whose content is an object with a result field, itself a
        // string holding the new balance 95. That nesting is why there are three levels of
        // escaping.
        server.data("POST /xgb/premium/purchaseMessage", "\"{\\\"result\\\":\\\"{\\\\\\\"balance\\\\\\\":\\\\\\\"95\\\\\\\"}\\\"}\"")
        val activity = open()
        assertEquals("盘前解读", activity.findViewById<TextView>(R.id.tv_purchase_title).text.toString())
        assertEquals("5.00", activity.findViewById<TextView>(R.id.tv_purchase_price).text.toString())
        assertEquals("6.00", activity.findViewById<TextView>(R.id.tv_purchase_original).text.toString())

        activity.findViewById<View>(R.id.btn_amount_pay).performClick()
        val body = StandIn.body(server.await("POST /xgb/premium/purchaseMessage"))
        // The body must carry the article id and the fromSubjectId extra as message_id and
        // subject_id. The body is passed as the message so a failure shows it.
        assertTrue(body, body.contains("\"message_id\":\"77\"") && body.contains("\"subject_id\":\"3\""))
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // After a purchase, the stored BALANCE is replaced by the 95 from the response.
        assertEquals("95", AccountAdmin.getUserData("BALANCE"))
    }

    @Test
    fun aRefusedPurchaseKeepsTheSheetOpen() {
        // Error code 40003 with its message; the toast joins them as the code, " , msg: " and the
        // message.
        server.error("POST /xgb/premium/purchaseMessage", 40003, "余额不足")
        val activity = open()
        activity.findViewById<View>(R.id.btn_amount_pay).performClick()
        server.await("POST /xgb/premium/purchaseMessage")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("40003 , msg: 余额不足", ShadowToast.getTextOfLatestToast())
        // A refused purchase must not finish the sheet.
        assertFalse(activity.isFinishing)
    }
}
