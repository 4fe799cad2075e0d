/*
 * Tests the paid-items screen. It requests GET /xgb/v2/my/premiumMsgs with filter_by "0", lists
 * the bought message, and shows "暂无订阅" when subscribed_subj_total is 0. shownList idles the main
 * looper until the recyclerview id resolves to a list with items, since that content takes the
 * loading view's place. firstTitle lays the list out and reads the first holder's title.
 */
package com.qualeno.meepo.ui.profile.paid

import android.os.Looper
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
 * Paid items (/profile/paid) list the bought messages, with "暂无订阅" when the user subscribes to nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MyPaidActivityTest {

    @get:Rule
    val server = StandIn()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb))
    }

    /**
     * Runs up to 300 rounds of 100 ms looper time and a 50 ms real sleep, about 30 s of looper
     * time in all. It returns without failing on timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** The list stands in the screen again once the loading view gives way to the content. */
    private fun shownList(activity: android.app.Activity): RecyclerView {
        var list: RecyclerView? = null
        idleUntil { list = activity.findViewById(R.id.recyclerview); (list?.adapter?.itemCount ?: 0) > 0 }
        return list!!
    }

    private fun firstTitle(list: RecyclerView): String {
        // measure(0, 0) passes unspecified specs; the layout then gives the list a 1080×1920 frame
        // so the holder at position 0 exists.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_message_title).text.toString()
    }

    @Test
    fun paidItemsAndNoSubscriptions() {
        server.data("GET /xgb/v2/my/premiumMsgs", """{"next_mark":"0","items":[{"id":"9","title":"付费解读"}],"subscribed_subj_total":0}""")
        val activity = Robolectric.buildActivity(MyPaidActivity::class.java).setup().get()
        val request = server.await("GET /xgb/v2/my/premiumMsgs")
        assertEquals("0", request.requestUrl!!.queryParameter("filter_by"))
        // the first three rows carry the hot tag before the title
        assertEquals(" 付费解读", firstTitle(shownList(activity)))
        // The first child of container is the text shown when subscribed_subj_total is 0.
        assertEquals("暂无订阅", (activity.findViewById<android.view.ViewGroup>(R.id.container).getChildAt(0) as TextView).text.toString())
    }
}
