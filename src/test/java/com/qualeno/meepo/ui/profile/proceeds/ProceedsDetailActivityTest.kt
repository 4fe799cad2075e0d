/*
 * Robolectric test that opens ProceedsDetailActivity with one earning record served and checks
 * that the first ViewPager page lists a header and that record. The activity asks for the
 * distribution record list twice, with modifytype 1 and 2, one request per tab. The test waits for
 * both requests before polling the first page's RecyclerView.
 */
package com.qualeno.meepo.ui.profile.proceeds

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The earnings detail (from the proceeds header's 明细): its two tabs list the earnings and the withdrawals. */
@RunWith(RobolectricTestRunner::class)
class ProceedsDetailActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tabsListTheEarningsAndTheWithdrawals() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        // The single record in distributionModifyRecs is what the first tab should list below its
        // header; nextMark is 0.
        server.data("GET /xgb/premium/cash/distributionRecord/list", """{"nextMark":"0","distributionModifyRecs":[
            {"modifyType":1,"amount":3.5,"salesAmount":35,"commissionRatio":0.1,"subjectTitle":"早知道","createdAt":1700000000}]}""")
        val activity = Robolectric.buildActivity(ProceedsDetailActivity::class.java,
                Intent(app, ProceedsDetailActivity::class.java)).setup().get()

        server.await("GET /xgb/premium/cash/distributionRecord/list?modifytype=1")
        server.await("GET /xgb/premium/cash/distributionRecord/list?modifytype=2")
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // A lambda, so the first page's RecyclerView is looked up anew on every poll instead of
        // being held once.
        val list = { pager.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view) }
        // Up to 100 rounds of 100 ms looper time and a 50 ms sleep. It stops as soon as more than
        // the header is listed.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (list().adapter!!.itemCount > 1) break
            Thread.sleep(50)
        }
        assertEquals("the header and the one earning", 2, list().adapter!!.itemCount)
    }
}
