/*
 * Checks that a charge package paid through WeChat counts only after the WeChat entry activity
 * reports success. Tapping the WeChat option posts the order, but the order fetch and finishing
 * must wait. The test then calls onResp with errCode 0 itself and expects the order fetch and the
 * activity to finish.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import com.alibaba.fastjson.JSON
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.wxapi.WXPayEntryActivity
import com.qualeno.standin.StandIn
import com.tencent.mm.opensdk.modelpay.PayResp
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
import java.util.concurrent.TimeUnit

/**
 * A charge package paid through WeChat (/thirdPay): the order comes from the server; nothing counts
 * until WeChat answers paid (the test's own call) and the server's order is fetched.
 */
@RunWith(RobolectricTestRunner::class)
class PThirdPayActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    private fun idleUntil(done: () -> Boolean) {
        // 60 rounds of 100 ms looper time plus a 50 ms sleep; it returns on timeout without
        // failing.
        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun paysThroughWeChatOnlyWhenItAnswersPaid() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // wxPayOrder is itself a JSON string, so the order object holds a string field rather than
        // a nested object.
        val order = JSON.toJSONString(mapOf("wxPayOrder" to """{"app_id":"wx1","prepay_id":"pp1"}""", "orderId" to "o-7"))
        // Encoded once more, so the stub's body is a JSON string containing the order text.
        server.data("POST /xgb/premium/baobiOrder", JSON.toJSONString(order))
        server.data("GET /xgb/premium/baobiOrder/o-7", JSON.toJSONString("""{"baobi_order":{}}"""))
        // The bbPackId extra p2 is the package sent as baobipackid.
        val intent = Intent(app, PThirdPayActivity::class.java).putExtra("bbPackId", "p2")
        val activity = Robolectric.buildActivity(PThirdPayActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.wallet_recharge_wx).performClick()
        assertEquals("p2", server.await("POST /xgb/premium/baobiOrder").requestUrl!!.queryParameter("baobipackid"))
        // About ten idle rounds with no condition. They give a premature order fetch or finish
        // time to show up before the test asserts that neither happened.
        repeat(10) { idleUntil { true }; Thread.sleep(50) }
        assertTrue(server.requests("GET /xgb/premium/baobiOrder/o-7").isEmpty())
        assertFalse(activity.isFinishing)

        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // errCode 0 is WeChat's success code; this response is what leads to the fetch of order
        // o-7 and the activity finishing.
        entry.onResp(PayResp().apply { errCode = 0 })
        server.await("GET /xgb/premium/baobiOrder/o-7")
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
