/*
 * Opens the coupon list activity with the coupon request stubbed and checks the count header, the
 * rows and the empty page. open() registers the response, builds the activity and waits for the
 * request. It then pumps the main looper until the given condition holds, since the response is
 * applied asynchronously after the request returns.
 */
package com.qualeno.meepo.wallet.coupon

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * My coupons (/coupons/, the profile's coupon row): the user's coupons from the server, a disabled
 * one without its use button; none gives the empty page.
 */
@RunWith(RobolectricTestRunner::class)
class MyCouponListActivityTest {

    @get:Rule
    val server = StandIn()

    @Before
    fun setUp() {
        // Sets the base URL from the release resource before any activity builds its requests.
        HttpGlobal.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb))
    }

    private fun open(json: String, done: (MyCouponListActivity) -> Boolean): MyCouponListActivity {
        server.data("GET /xgb/coupon/my-coupons", json)
        val activity = Robolectric.buildActivity(MyCouponListActivity::class.java).setup().get()
        server.await("GET /xgb/coupon/my-coupons")
        // Up to 100 rounds of 100 ms looper time plus a 50 ms real sleep. If done never holds,
        // open still returns and the assertions report the failure.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done(activity)) break
            Thread.sleep(50)
        }
        return activity
    }

    @Test
    fun showsTheCoupons() {
        val activity = open("""{"total":2,"items":[{"id":"c1","title":"满30减5","primaryField":"5元","url":"https://xuangubao.cn/subject/1"},
            {"id":"c2","title":"已过期","primaryField":"3元","disable":true}]}""") {
            it.findViewById<TextView>(R.id.wallet_coupon_count).text.isNotEmpty() }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // Measuring and laying out the list makes it create its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)

        // The header text is built from total (2).
        assertEquals("共2涨优惠券", activity.findViewById<TextView>(R.id.wallet_coupon_count).text.toString())
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("满30减5", first.findViewById<TextView>(R.id.wallet_coupon_title).text.toString())
        assertEquals("5元", first.findViewById<TextView>(R.id.wallet_coupon_value).text.toString())
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The second coupon has disable set, so its use button is hidden.
        assertEquals(View.GONE, second.findViewById<View>(R.id.wallet_btn_coupon_use).visibility)
    }

    @Test
    fun noCouponsShowsTheEmptyPage() {
        // The empty view exists only once the empty page is inflated, so its presence is the wait
        // condition; the header then stays empty.
        val activity = open("""{"total":0,"items":[]}""") { it.findViewById<View>(R.id.tv_load_empty) != null }
        assertEquals("暂无优惠券", activity.findViewById<TextView>(R.id.tv_load_empty).text.toString())
        assertEquals("", activity.findViewById<TextView>(R.id.wallet_coupon_count).text.toString())
    }
}
