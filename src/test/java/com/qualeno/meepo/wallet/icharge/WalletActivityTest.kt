/*
 * Builds the recharge activity with the balance and package responses stubbed in setUp, plus a
 * tracker listener that records every event into events. open() waits for both requests, then for
 * the formatted balance and a non-empty package list, before any test acts. The tests check the
 * displayed balance and first package. They also check that tapping the WeChat option without
 * WeChat installed shows a toast and posts no order. With WeChat installed, the recommended
 * package is ordered and tracked, and the server's refusal leaves the balance unchanged.
 */
package com.qualeno.meepo.wallet.icharge

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.standin.StandIn
import com.qualeno.track.Tracker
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
 * Recharge (/recharge): the balance and the charge packages come from the server; an order is asked
 * for only with a pay app present, and nothing is paid unless the server says so.
 */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every tracked event in arrival order, so events.last() is the most recent.
     */
    private val events = mutableListOf<Pair<String, Map<String, String>>>()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        // as the app's start-up does
        com.qualeno.meepo.account.AccountManager.init(app)
        // Registers a listener on the shared tracker so each event and its properties land in
        // events.
        Tracker.getOrCreate(null).setListener(object : Tracker.OnTrackListener {
            override fun onViewTrack(view: View?) {}
            override fun onViewTrackValue(view: View?, value: String?) {}
            override fun onEventTrack(event: String, properties: Map<String, String>) {
                events.add(event to properties)
            }
        })
        server.data("GET /xgb/my/baobiBalance", """{"balance":"12.5","firstCharge":false}""")
        // p2 is the recommended id; the order test expects it to be the package sent, not the
        // first one listed.
        server.data("GET /xgb/v2/premium/baobiChargePageInfo", """{"baobi_package_recommend_id":"p2","baobi_packages":[
            {"id":"p1","baobiAmount":"6","rmbPrice":"6"},{"id":"p2","baobiAmount":"30","rmbPrice":"30"}]}""")
    }

    /**
     * Polls up to 100 times: 100 ms of main-looper time, the check, then 50 ms of real time for
     * responses on other threads. It returns silently on timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun open(): WalletActivity {
        val activity = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        server.await("GET /xgb/my/baobiBalance")
        server.await("GET /xgb/v2/premium/baobiChargePageInfo")
        val balance = activity.findViewById<TextView>(R.id.tv_amount_yuanbao)
        // The balance string 12.5 is shown with two decimals and the 元宝 unit.
        idleUntil { balance.text.toString() == "12.50元宝" }
        val packages = activity.findViewById<RecyclerView>(R.id.recycler_wallet_recharge)
        // the list always shows six slots, so wait for the packages themselves
        idleUntil { (packages.adapter as com.qualeno.library.recyclerhelper.clever.CleverV2Adapter<*, *>).data?.isNotEmpty() == true }
        return activity
    }

    @Test
    fun showsBalanceAndPackages() {
        val activity = open()
        assertEquals("12.50元宝", activity.findViewById<TextView>(R.id.tv_amount_yuanbao).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_wallet_recharge)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Position 0 is p1, whose baobiAmount 6 is shown as 6元宝.
        assertEquals("6元宝", first.findViewById<TextView>(R.id.nami_amount_title).text.toString())
    }

    @Test
    fun noOrderWithoutThePayApp() {
        val activity = open()
        // No com.tencent.mm package is installed here, so the tap must stop at the toast.
        activity.findViewById<android.view.View>(R.id.wallet_recharge_wx).performClick()
        assertEquals("请检查您的第三方App是否安装", ShadowToast.getTextOfLatestToast())
        // requests() lists what the server received; an empty list shows no order was posted.
        assertTrue(server.requests("POST /xgb/premium/baobiOrder").isEmpty())
    }

    @Test
    fun orderForTheRecommendedPackageAndTheServersRefusalShown() {
        // Installing a package under WeChat's name lets the tap go on to request an order.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // The order endpoint answers with error code 40001 and a message, which the activity shows
        // as a toast.
        server.error("POST /xgb/premium/baobiOrder", 40001, "暂不可充值")
        val activity = open()
        val wx = activity.findViewById<android.view.View>(R.id.wallet_recharge_wx)
        wx.performClick()

        val sent = server.await("POST /xgb/premium/baobiOrder").requestUrl
        assertEquals("p2", sent.queryParameter("baobipackid"))
        // The recommended p2 goes out as baobipackid, and WeChat as paymenttype 2.
        assertEquals("2", sent.queryParameter("paymenttype"))
        assertEquals("Baobi_Order_Request" to mapOf("actionValue" to "p2"), events.last())
        idleUntil { ShadowToast.getTextOfLatestToast() == "暂不可充值" }
        assertEquals("暂不可充值", ShadowToast.getTextOfLatestToast())
        // A refused order leaves the balance as loaded.
        assertEquals("12.50元宝", activity.findViewById<TextView>(R.id.tv_amount_yuanbao).text.toString())
    }
}
