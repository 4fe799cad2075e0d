package com.qualeno.meepo.ui.profile.subscribe

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

/** My subscriptions (/profile/subscribe): the subscribed subjects from the server, with what is left of each. */
@RunWith(RobolectricTestRunner::class)
class MySubscribeActivityTest {

    @get:Rule
    val server = StandIn()

    @Test
    fun showsTheSubscribedSubjects() {
        HttpGlobal.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb))
        server.data("GET /xgb/my/subscribes", """{"next_mark":"0","subjects":[{"id":"5","title":"Chips","subscribeType":2,"latestMsgTitle":"Fabs up"}]}""")
        val activity = Robolectric.buildActivity(MySubscribeActivity::class.java).setup().get()
        server.await("GET /xgb/my/subscribes")
        // the list stands in the screen again once the loading view gives way to the content
        var list: RecyclerView? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            list = activity.findViewById(R.id.recyclerview)
            if ((list?.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(50)
        }
        list!!
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Chips", row.findViewById<TextView>(R.id.tv_subject_name).text.toString())
        assertEquals("永久有效", row.findViewById<TextView>(R.id.tv_subject_remaining_days).text.toString())
    }
}
