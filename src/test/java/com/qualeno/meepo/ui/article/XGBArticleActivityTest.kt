/*
 * Exercises the article screen under Robolectric against answers registered on the rule's server.
 * open registers the message for id 42, builds the screen with extra id 42, and waits for the
 * request and then for the activity's message field. pageInit plays the web page's side: it calls
 * the bridge's XgbArticle init with callback id 1, runs the looper, and returns the last url the
 * web view loaded, which tests search for the article's fields. Answers are registered before a
 * screen is built or reloaded, because building it sends the requests.
 */
package com.qualeno.meepo.ui.article

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.JsBridge
import com.qualeno.meepo.R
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
 * Article page (J15), opened as the route /message/:id opens it: the message from the stand-in reaches the page
 * through the bridge's init call, the bottom bar counts its comments; a refused (paid) message stays locked; the
 * related list pages on after a sign-in reloads the page.
 */
@RunWith(RobolectricTestRunner::class)
class XGBArticleActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Both urls come from release string resources and are set before any activity is built.
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        ApiUrlManager.setUrl(5, app.getString(R.string.url_streamer_api_release))
    }

    private fun open(message: String): XGBArticleActivity {
        // Must be registered before setup(), since building the screen sends this request.
        server.data("GET /xgb/messages/show/v2/42", message)
        val intent = Intent(app, XGBArticleActivity::class.java).putExtra("id", "42")
        val activity = Robolectric.buildActivity(XGBArticleActivity::class.java, intent).setup().get()
        server.await("GET /xgb/messages/show/v2/42")
        // The answer is posted to the main thread, so the looper runs until message is set.
        idleUntil { activity.message != null }
        return activity
    }

    /**
     * Same polling as elsewhere: a main-looper idle pass, then a 5 ms sleep, until done or 10 000
     * ms; on timeout it returns, and the following assertion fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** What the app answers when the page asks for its article. */
    private fun pageInit(activity: XGBArticleActivity): String {
        val webView = activity.findViewById<WSCNWebView>(R.id.webview)
        (shadowOf(webView).getJavascriptInterface(JsBridge.NAME) as JsBridge).call("XgbArticle", "init", """{"callbackId":"1"}""")
        // The bridge call hands its reply to the main thread; one idle pass loads it into the web
        // view before its last url is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun messagePageShowsTheArticleAndItsComments() {
        // total_count 3, not the single listed item, is what the bar must show as 评论 3.
        server.data("GET /xgb/comments/message/42", """{"items":[{"id":7,"content":"看好"}],"hotItems":[],"total_count":3}""")
        val activity = open("""{"id":"42","title":"芯片新规落地","pretty_content":"<p>正文</p>",
            "original_url":"https://news.example/a/42"}""")

        assertTrue(pageInit(activity).contains("芯片新规落地"))
        val count = activity.findViewById<TextView>(R.id.tv_comment_count)
        // The label reads just 评论 until the comment answer arrives.
        idleUntil { count.text.toString() != "评论" }
        assertEquals("评论 3", count.text.toString())
        // A free message leaves the unlock panel hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.article_unlock).visibility)
        // Opening a message also records a read, with a PUT to readHistory for id 42.
        server.await("PUT /xgb/v2/readHistory/42")
    }

    @Test
    fun relatedListStillPagesAfterASignInReload() {
        server.data("GET /xgb/comments/message/42", """{"items":[],"hotItems":[],"total_count":3}""")
        server.data("GET /xgb/v6/message/recommend_messages_page_token/42", """{"items":[{"id":"50","title":"相关","from_subject":{"id":5,"title":"芯片观察"}}],"nextToken":"t1"}""")
        // The screen is built directly here rather than through open(), so pageInit can run before
        // any wait.
        server.data("GET /xgb/messages/show/v2/42", """{"id":"42","title":"芯片新规落地","pretty_content":"<p>正文</p>",
            "original_url":"https://news.example/a/42"}""")
        val activity = Robolectric.buildActivity(XGBArticleActivity::class.java, Intent(app, XGBArticleActivity::class.java)
                .putExtra("id", "42")).setup().get()
        pageInit(activity) // before the page's timer would show the article natively
        val count = activity.findViewById<TextView>(R.id.tv_comment_count)
        idleUntil { count.text.toString() == "评论 3" }
        // Row count of the related list after the first load, loading row included, kept to
        // compare after the reload.
        val rows = activity.findViewById<WSCNRecycler>(R.id.recycler).adapter!!.itemCount

        // The higher count tells the reloaded page apart from the first.
        server.data("GET /xgb/comments/message/42", """{"items":[],"hotItems":[],"total_count":4}""")
        // The screen reloads on EVENT_10000 posted with true, as after a sign-in.
        RxBus.post(EventID.EVENT_10000, true)
        idleUntil { count.text.toString() == "评论 4" }
        assertEquals("the page was loaded again", "评论 4", count.text.toString())
        assertEquals("the loading row still follows", rows, activity.findViewById<WSCNRecycler>(R.id.recycler).adapter!!.itemCount)
    }

    @Test
    fun refusedPaidArticleStaysLocked() {
        // is_premium together with content_refused locks the page, and price 9.9 must appear as
        // 9.90解锁.
        val activity = open("""{"id":"42","title":"付费解读","pretty_content":"<p>预览</p>","original_url":"https://news.example/a/42",
            "is_premium":true,"content_refused":true,"price":9.9,"paid_count":12}""")

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.article_unlock).visibility)
        assertEquals("9.90解锁", activity.findViewById<TextView>(R.id.tv_article_price).text.toString())
        // The comment input is hidden while the page is locked.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_comment_put).visibility)
        // FLAG_SECURE, which stops screenshots of the window, must be set while the paid page is
        // shown.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // signed out: the page gets no cipher hash to open the paid text with
        assertTrue(pageInit(activity).contains("\"cipher_hash\":\"\""))
    }
}
