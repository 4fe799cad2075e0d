/*
 * Opens the newer article pay activity for article 77 under a logged-in account. The article and
 * balance are stubbed, and the payment response returns an order whose status is CREATED. The test
 * checks the title and the formatted balance, and that the purchase posts the article as a message
 * product. It also checks that an order not reported paid ends in a toast carrying the status
 * while the activity stays open. All setup sits inside the one test.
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
 * Unlocking a paid article (/articlePay/:id): the article and the balance come from the server, the
 * balance buys the single article, and an order the server does not call paid keeps the page open.
 */
@RunWith(RobolectricTestRunner::class)
class PArticlePayV2ActivityTest {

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

    @Test
    fun buysTheArticleWithTheBalance() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        com.qualeno.meepo.account.AccountManager.init(app)
        val account = Account("Amy", KeyParams.packageName)
        AccountAdmin.login(account, null, Bundle())
        AccountAdmin.setAuthToken(account, KeyParams.compatAccessLabel, "tok-1")
        server.data("GET /xgb/messages/show/v2/77", """{"id":"77","title":"盘前解读","price":6.0,"fromSubject":{"id":"3","title":"早知道"}}""")
        server.data("GET /xgb/my/baobiBalance", """{"balance":"100","firstCharge":false}""")
        // raw serves this text unchanged. Its data field is itself a JSON string holding the
        // order, and the status CREATED leads to the error toast rather than a finished page.
        server.raw("POST /xgb/v6/order/payment", """{"code":20000,"message":"","data":"{\"order\":{\"status\":\"CREATED\",\"productId\":\"77\"}}"}""")

        // This screen reads the subject id from subjectId, while the older pay sheet reads
        // fromSubjectId.
        val intent = Intent(app, PArticlePayV2Activity::class.java).putExtra("id", "77").putExtra("subjectId", "3")
        val activity = Robolectric.buildActivity(PArticlePayV2Activity::class.java, intent).setup().get()
        server.await("GET /xgb/messages/show/v2/77")
        val title = activity.findViewById<TextView>(R.id.wallet_tv_article_title)
        val balance = activity.findViewById<TextView>(R.id.wallet_tv_balance)
        // Both texts start empty and fill from separate responses, so wait for both.
        idleUntil { title.text.isNotEmpty() && balance.text.isNotEmpty() }
        assertEquals("盘前解读", title.text.toString())
        // The balance string 100 is shown with two decimals.
        assertEquals("可用余额: 100.00元宝", balance.text.toString())

        activity.findViewById<android.view.View>(R.id.wallet_btn_purchase).performClick()
        val body = StandIn.body(server.await("POST /xgb/v6/order/payment"))
        // The string extra 77 is sent as the number 77, with product_type message.
        assertTrue(body, body.contains("\"product_id\":77") && body.contains("\"product_type\":\"message\""))
        idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("订单") == true }
        // The error text ends with the order's status.
        assertEquals("订单发生错误...CREATED", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
