/*
 * Opens the compat article screen with url, id and subjectId extras against a canned message
 * answer, then polls the main looper until the fetched fields reach the views. open() registers
 * the message body, builds and shows the activity, and waits for its message request, so each test
 * only chooses the JSON. One test checks a free message: its title, its comment count label and
 * the hidden subscribe bar. The other checks a refused premium message: the purchase bar shows its
 * price and the comment input is hidden.
 */
package com.qualeno.meepo.ui.article.compat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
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

/**
 * The older compat article page (J15), started with the extras its route https://app.example/articleCompat/ gets
 * from the article error view: the message from MessageApi in the native article page, the comment count in the
 * bottom bar; a refused paid message stays locked behind the pay bar.
 */
@RunWith(RobolectricTestRunner::class)
class XGBArticleCompatActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
    }

    /**
     * The route, the id extra and the article url all use id 42, so the message the screen asks
     * for is the one registered here.
     */
    private fun open(message: String): XGBArticleCompatActivity {
        server.data("GET /xgb/messages/show/v2/42", message)
        val intent = Intent(app, XGBArticleCompatActivity::class.java)
                .putExtra("url", "https://news.example/a/42").putExtra("id", "42").putExtra("subjectId", "5")
        val activity = Robolectric.buildActivity(XGBArticleCompatActivity::class.java, intent).setup().visible().get()
        server.await("GET /xgb/messages/show/v2/42")
        return activity
    }

    /**
     * Idles the main looper every 5 ms for at most 10 000 ms and returns silently on timeout,
     * leaving the next assertion to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun compatPageShowsTheMessageAndItsCommentCount() {
        // Registered before open() builds the screen, so the comment request finds its answer
        // whenever it is sent.
        server.data("GET /xgb/comments/message/42", """{"items":[{"id":7,"content":"看好"}],"hotItems":[],"total_count":3}""")
        val activity = open("""{"id":"42","title":"芯片新规落地","content":"<p>正文</p>","original_url":"https://news.example/a/42"}""")

        val title = activity.findViewById<TextView>(R.id.tv_article_title)
        idleUntil { title.text.toString() == "芯片新规落地" }
        assertEquals("芯片新规落地", title.text.toString())
        val count = activity.findViewById<TextView>(R.id.tv_comment_count)
        // The label follows total_count, not the item list: one item comes back, yet the text must
        // read 3.
        idleUntil { count.text.toString() == "评论 3" }
        assertEquals("评论 3", count.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.article_subscribe).visibility)
    }

    @Test
    fun refusedPaidMessageStaysLocked() {
        val activity = open("""{"id":"42","title":"付费解读","original_url":"https://news.example/a/42",
            "is_premium":true,"content_refused":true,"price":9.9,"paid_count":12,
            "from_subject":{"id":5,"title":"芯片观察","is_subscribable":false}}""")

        val bar = activity.findViewById<View>(R.id.article_subscribe)
        idleUntil { bar.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("单篇购买", activity.findViewById<TextView>(R.id.tv_content).text.toString())
        // price 9.9 is shown with two decimals as 9.90, followed by a tab and the pay word.
        assertEquals("9.90\t支付", activity.findViewById<TextView>(R.id.btn_confirm).text.toString())
        // The comment input must be hidden while the content stays refused.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_comment_put).visibility)
    }
}
