/*
 * Exercises CommentListPresenter with a recording view against a registered comment reply. It also
 * drives the web view's JsBridge into the registered ArticleCommentCallback and
 * ImageGalleryCallback. The presenter reports through the view's showList, and bridge calls run
 * their work on the main looper. Each test therefore idles the looper before it reads results or
 * awaits requests.
 */
package com.qualeno.meepo.comment

import android.app.Activity
import android.os.Looper
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.js.JsBridge
import com.qualeno.framework.widget.webview.js.JsMethodManager
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.bean.CommentTitle
import com.qualeno.meepo.comment.business.CommentListPresenter
import com.qualeno.meepo.ui.article.other.ArticleCommentCallback
import com.qualeno.meepo.ui.article.other.ImageGalleryCallback
import com.qualeno.meepo.ui.galley.GalleryActivity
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
 * Comments (J17) and the article page's bridge (J15): the comment list from the stand-in as the list screen's
 * presenter builds it, a page's like and image-gallery calls through the web view's YutaApp bridge.
 */
@RunWith(RobolectricTestRunner::class)
class CommentJobTest {

    @get:Rule
    val server = StandIn()

    @Before
    fun setUp() {
        // The comment endpoints are paths under this base URL.
        HttpGlobal.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb))
    }

    /**
     * Idles the main looper every 5 ms until done holds or 10 seconds pass. On timeout it returns
     * quietly, and the asserts that follow fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun commentListPutsHotThenNewUnderTheirTitles() {
        // Two new items, one hot item and total_count 2.
        server.data("GET /xgb/comments/message/42", """{"items":[{"id":3,"content":"c"},{"id":4,"content":"d"}],
            "hotItems":[{"id":1,"content":"h"}],"total_count":2,"next_mark":"4"}""")
        var shown: List<Any>? = null
        var refresh = false
        // Keeps the last list and refresh flag that showList receives; the total count is not
        // checked here.
        val view = object : CommentListPresenter.ICommentListView {
            override fun showTotalCount(count: Int) {}
            override fun showList(items: MutableList<out Any>, text: String, isRefresh: Boolean) {
                shown = items; refresh = isRefresh
            }
        }
        CommentListPresenter(view).loadComments("42", "message")
        idleUntil { shown != null }

        val rows = shown!!
        // Titles carry a type and comments a Long id: HOTS, hot comment 1, NEW, then 3 and 4 in
        // reply order.
        assertEquals(listOf("HOTS", 1L, "NEW", 3L, 4L), rows.map { (it as? CommentTitle)?.type ?: (it as CommentContent).id })
        // The NEW title's count is the reply's total_count, 2.
        assertEquals(2, (rows[2] as CommentTitle).count)
        // A first load is not a refresh.
        assertTrue(!refresh)
        // The page size asked for is 15.
        assertEquals("15", server.await("GET /xgb/comments/message/42").requestUrl.queryParameter("limit"))
    }

    /**
     * Builds a bare activity showing a WSCNWebView and registers both callbacks. It then calls the
     * bridge found under JsBridge.NAME as page script would, with callback id cb1 and the JSON
     * arguments. Idling lets the posted work run before the caller checks.
     */
    private fun pageCall(name: String, json: String): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WSCNWebView(activity).also { activity.setContentView(it) }
        JsMethodManager.register(ArticleCommentCallback()).register(ImageGalleryCallback())
        (shadowOf(webView).getJavascriptInterface(JsBridge.NAME) as JsBridge).call(name, "cb1", json)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun pageLikeIsSentForTheComment() {
        server.data("POST /xgb/comment/5/like", "{}")
        // commentType in args becomes the type query, and id 5 picks the path.
        pageCall("XgbComment", """{"function":"like","args":{"id":"5","liked":true,"commentType":"message"}}""")
        assertEquals("message", server.await("POST /xgb/comment/5/like").requestUrl.queryParameter("type"))
    }

    @Test
    fun pageImageOpensTheGalleryAtTheTappedImage() {
        val activity = pageCall("Show", """{"function":"showImage","args":{"imageArr":["https://images.example/a.png","https://images.example/b.png"],"index":1}}""")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("https://images.example/a.png", "https://images.example/b.png"),
                intent.getStringArrayListExtra(GalleryActivity.EXTRA_LIST))
        // The default 0 differs from the expected 1, so a missing extra fails.
        assertEquals(1, intent.getIntExtra(GalleryActivity.EXTRA_POS, 0))
    }
}
