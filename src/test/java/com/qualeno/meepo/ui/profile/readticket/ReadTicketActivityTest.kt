/*
 * Tests the read-ticket screen: one ticket from GET /xgb/my/readTickets is shown with its subject
 * name and value. Tapping its use button posts the ticket and subject ids to POST
 * /xgb/premium/useReadTicket and toasts success. idleUntil advances the main looper in 100 ms
 * steps with short real sleeps until the row appears or the toast is set. The base URL is set in
 * the test itself, before the activity is built.
 */
package com.qualeno.meepo.ui.profile.readticket

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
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

/** The user's read tickets (my/readTickets); using one sends it for its subject. */
@RunWith(RobolectricTestRunner::class)
class ReadTicketActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs up to 100 rounds and returns silently on timeout, leaving failures to the assertions
     * that follow.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun showsTheTicketsAndUsesOne() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        // One ticket, t1, for subject 5 with a value of 6.
        server.data("GET /xgb/my/readTickets", """{"count":1,"next_mark":"9","read_tickets":[{"id":"t1","subjectId":"5","valueAmount":6,"subjectTitle":"早知道","validityEnd":1700000000}]}""")
        server.data("POST /xgb/premium/useReadTicket", """{"subjectId":"5","subjectTitle":"早知道"}""")
        val activity = Robolectric.buildActivity(ReadTicketActivity::class.java, Intent(app, ReadTicketActivity::class.java)).setup().get()
        server.await("GET /xgb/my/readTickets")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // findViewById on the list searches its children, so this waits until a row has been
        // bound.
        idleUntil { list.findViewById<TextView>(R.id.tv_subject_name) != null }
        assertEquals("早知道", list.findViewById<TextView>(R.id.tv_subject_name).text.toString())
        // The value 6 is shown with two decimals, as "6.00".
        assertEquals("6.00", list.findViewById<TextView>(R.id.tv_prace).text.toString())

        list.findViewById<View>(R.id.layout_use).performClick()
        val body = StandIn.body(server.await("POST /xgb/premium/useReadTicket"))
        // The body names the ticket and subject as read_ticket_id and subject_id.
        assertTrue(body, body.contains("\"read_ticket_id\":\"t1\"") && body.contains("\"subject_id\":\"5\""))
        // The toast follows the POST's answer, so it is awaited on the looper.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("阅读券使用成功！", ShadowToast.getTextOfLatestToast())
    }
}
