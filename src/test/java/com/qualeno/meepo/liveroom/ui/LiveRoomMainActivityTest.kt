/*
 * Opens LiveRoomMainActivity with id 7 through an explicit intent and checks what the room reply,
 * the message list, the socket and the pay flow put on screen. setUp registers the streamer API
 * and socket URLs and an empty default stream reply; tests add the content_type=live route for the
 * messages they need. open() returns once the room request arrived, idleUntil then pumps the main
 * looper until a condition holds, and texts() flattens every TextView under a view so asserts can
 * search the whole window or only the message fragment from livePage().
 */
package com.qualeno.meepo.liveroom.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.meepo.liveroom.R
import com.qualeno.standin.StandIn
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

/**
 * The live room (/marketlive/:id), opened with the intent the route gives: the room and its messages
 * from the streamer API, a new message over the live-room web socket; an ended paid room stays locked
 * and asks to pay; a room the server refuses shows the error page.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomMainActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Nobody signs in after this init, which the paid-room test relies on when the pay tap
        // asks to sign in.
        com.qualeno.meepo.account.AccountManager.init(app)
        // The REST and socket URLs are set before the activity exists because its first requests
        // go out during setup.
        ApiUrlManager.setUrl(5, app.getString(com.qualeno.meepo.R.string.url_streamer_api_release))
        ApiUrlManager.setUrl(6, app.getString(com.qualeno.meepo.R.string.url_streamer_ws_release))
        // Empty default for the stream route; the content_type=live route added by a test carries
        // its messages.
        server.data("GET /streamer/apiv1/streamer/stream", """{"items":[]}""")
    }

    /**
     * Returns once the room request for id 7 reached the server; its reply may not be applied yet,
     * so callers follow with idleUntil.
     */
    private fun open(): LiveRoomMainActivity {
        val intent = Intent(app, LiveRoomMainActivity::class.java).putExtra("id", "7")
        val activity = Robolectric.buildActivity(LiveRoomMainActivity::class.java, intent).setup().get()
        server.await("GET /streamer/apiv1/streamer/streamer/7")
        return activity
    }

    /**
     * Returns quietly after 10 s; callers assert the condition afterwards, so a timeout shows as
     * that assert failing.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Depth first, each TextView's text ends with a newline, so strings from separate views never
     * join into a false match.
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString() + "\n"
        is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * The first LiveRoomMessageFragment's view; first() throws if the fragment has not been added
     * yet.
     */
    private fun livePage(activity: LiveRoomMainActivity): View =
            activity.supportFragmentManager.fragments.filterIsInstance<LiveRoomMessageFragment>().first().requireView()

    @Test
    fun roomShowsItsMessagesAndNewOnesFromTheSocket() {
        server.data("GET /streamer/apiv1/streamer/streamer/7", """{"id":7,"title":"盘中直播","host_name":"老周","resource_type":"streamer","status":"off","audience_num":120}""")
        server.data("GET /streamer/apiv1/streamer/stream?content_type=live",
                """{"items":[{"id":11,"content":"大盘回暖","content_type":"live","created_at":1700000000,"user":{"display_name":"老周","user_type":"host"}}]}""")
        // Registered before open() so the connection the activity makes lands on this socket.
        val socket = server.socket("/streamer-ws/")
        val activity = open()

        // Waits on the whole window first, then checks the title view and the message page
        // separately.
        idleUntil { texts(activity.window.decorView).contains("大盘回暖") }
        assertTrue(texts(activity.findViewById(R.id.title_view)).contains("盘中直播"))
        assertTrue(texts(livePage(activity)).contains("大盘回暖"))
        // the first page is asked once, by the page itself
        assertEquals(1, server.requests("GET /streamer/apiv1/streamer/stream?content_type=live").size)

        // awaitOpen blocks until the app has connected; the message travels as a JSON string
        // inside data, with command normal.
        socket.awaitOpen().send("""{"command":"normal","data":"{\"id\":12,\"content\":\"券商异动\",\"content_type\":\"live\",\"created_at\":1700000100,\"user\":{\"display_name\":\"老周\"}}"}""")
        // Message 12 has a later created_at than message 11 and must appear without a new page
        // request.
        idleUntil { texts(livePage(activity)).contains("券商异动") }
        assertTrue(texts(livePage(activity)).contains("券商异动"))
    }

    @Test
    fun messageArgumentWithADollarPriceIsShownAsWritten() {
        // a placeholder filled with a price such as "$5.2" shows the price as the server wrote it
        server.data("GET /streamer/apiv1/streamer/streamer/7", """{"id":7,"title":"盘中直播","host_name":"老周","resource_type":"streamer","status":"off","audience_num":120}""")
        // content_args replace #price# in content; ${'$'} puts a literal dollar sign into the raw
        // string, since $ starts a Kotlin template.
        server.data("GET /streamer/apiv1/streamer/stream?content_type=live",
                """{"items":[{"id":11,"content":"英伟达盘前报#price#美元","content_args":[{"placeholder":"#price#","content":"${'$'}5.2"}],
                "content_type":"live","created_at":1700000000,"user":{"display_name":"老周","user_type":"host"}}]}""")
        val activity = open()

        idleUntil { texts(activity.window.decorView).contains("英伟达") }
        // The whole sentence is checked, so both the placeholder swap and the literal dollar are
        // covered.
        assertTrue(texts(livePage(activity)).contains("英伟达盘前报${'$'}5.2美元"))
    }

    @Test
    fun endedPaidRoomStaysLockedAndAsksToPay() {
        // An ended streamer_theme room not yet paid; price 990 appears as 9.90, that is 990 / 100
        // with two decimals.
        server.data("GET /streamer/apiv1/streamer/streamer/7", """{"id":7,"title":"复盘","resource_type":"streamer_theme","status":"off",
            "start_time":1600000000,"end_time":1600003600,"price":990,"is_paid":false,"product_id":5,
            "description":"<p>复盘简介</p>","outline_title":"提纲","outline":"<p>一、大盘</p>"}""")
        val activity = open()
        val bottom = activity.findViewById<TextView>(R.id.view_bottom_subject)
        // The bottom bar turns visible once the room reply has been applied.
        idleUntil { bottom.visibility == View.VISIBLE }

        assertEquals("解锁回看 · 9.90元宝", bottom.text.toString())
        // While unpaid, the over layer is shown and the content is hidden.
        assertEquals(View.VISIBLE, livePage(activity).findViewById<View>(R.id.fl_over).visibility)
        assertEquals(View.GONE, livePage(activity).findViewById<View>(R.id.rl_content).visibility)
        // signed out: paying asks to sign in first
        bottom.performClick()
        // Sign-in starts through an action made of the package name plus ".SignActivity", not by
        // class name.
        assertEquals(app.packageName + ".SignActivity", shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun refusedRoomShowsTheErrorPage() {
        // The room request is refused with code 40400 and a message.
        server.error("GET /streamer/apiv1/streamer/streamer/7", 40400, "直播间不存在")
        val activity = open()
        // The error view's id comes from com.qualeno.meepo.R, not the liveroom R imported above;
        // it may be absent until the error page is inflated, hence the safe call, and isShown also
        // needs every parent visible.
        idleUntil { activity.findViewById<View>(com.qualeno.meepo.R.id.tv_load_error)?.isShown == true }
        assertTrue(activity.findViewById<View>(com.qualeno.meepo.R.id.tv_load_error).isShown)
    }
}
