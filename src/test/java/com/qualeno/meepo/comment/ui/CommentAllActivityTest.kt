/*
 * Opens CommentAllActivity and the reply screen from intents, including ones Router builds from
 * links, against registered comment replies. It then reads every TextView in the window back. open
 * registers the reply for a path, starts the activity named by the intent and waits for its
 * request. It then lays the window out repeatedly until a given text appears, so list rows get
 * created.
 */
package com.qualeno.meepo.comment.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.robin.Router
import com.qualeno.standin.StandIn
import com.qualeno.taotie.Taotie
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
 * Comments (J17), opened as the routes /comments/:id and /comments/reply/:msgId/:id open them: the list from the
 * stand-in under its section titles, a comment's replies; writing one asks a signed-out user to sign in first.
 */
@RunWith(RobolectricTestRunner::class)
class CommentAllActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The comment requests go to paths under this base URL.
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        Taotie.with(app)
    }

    /**
     * path is the part after /xgb/comments/, last is a text that must be on screen before open
     * returns, and json is the reply; the defaults give the message 42 list.
     */
    private fun open(intent: Intent = Intent(app, CommentAllActivity::class.java).putExtra("id", "42"),
                     path: String = "message/42", last: String = "最热的评论",
                     json: String = """{"items":[{"id":3,"content":"第一条评论"}],
            "hotItems":[{"id":1,"content":"最热的评论"}],"total_count":1,"next_mark":"0"}"""): Activity {
        server.data("GET /xgb/comments/$path", json)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().visible().get()
        server.await("GET /xgb/comments/$path")
        val root = activity.window.decorView
        val end = System.currentTimeMillis() + 10_000
        // Runs for up to 10 seconds. Each pass runs main-thread work and lays the window out at
        // 1080 by 2400, so list rows are created and their text can be found. On timeout it
        // returns anyway.
        while (texts(root).none { it == last } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2400)
            Thread.sleep(5)
        }
        return activity
    }

    /**
     * Collects the text of every TextView depth-first; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun commentsOfTheMessageAreListedUnderTheirTitles() {
        val shown = texts(open().window.decorView)
        // Both titles show their counts, 1 each, next to the hot and the new comment.
        assertTrue(shown.toString(), shown.containsAll(listOf("热门评论(1)", "最热的评论", "最新评论(1)", "第一条评论")))
    }

    /**
     * The article bar's /comments/:id?type= link: the router weighs paths only, so the plain /comments/:id key of
     * the comment module's table (loaded first) opens the list; the query's type goes on and picks the list.
     */
    @Test
    fun theTypedRouteListsTheCommentsOfThatType() {
        // open returns true when a route matched the link.
        assertTrue(Router.open(app, "https://app.example/comments/6?type=stark_content"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CommentAllActivity::class.java.name, intent.component!!.className)
        // The type query picks the path, stark_content/6 rather than message/6.
        val shown = texts(open(intent, "stark_content/6").window.decorView)
        assertTrue(shown.toString(), shown.contains("第一条评论"))
    }

    @Test
    fun theReplyRouteListsTheCommentAndItsReplies() {
        // msgId 42 and id 3 from the link form the path message/42/replies/3.
        assertTrue(Router.open(app, "https://app.example/comments/reply/42/3?reply=0&type=message"))
        // Waits for the last reply, so both replies are on screen.
        val shown = texts(open(shadowOf(app).nextStartedActivity, "message/42/replies/3", "第二条回复",
                """{"comment":{"id":3,"content":"第一条评论"},"items":[{"id":5,"content":"第一条回复"},
                {"id":6,"content":"第二条回复"}],"total_count":2,"next_mark":"0"}""").window.decorView)
        // The reply count header reads total_count, 2.
        assertTrue(shown.toString(), shown.containsAll(listOf("2条回复", "第一条评论", "第一条回复", "第二条回复")))
    }

    @Test
    fun writingACommentAsksASignedOutUserToSignIn() {
        val activity = open()
        activity.findViewById<View>(R.id.tv_comment_input_tips).performClick()
        // Sign-in is started through an action, the package name plus .SignActivity, not through a
        // component.
        assertEquals(app.packageName + ".SignActivity", shadowOf(activity).nextStartedActivity.action)
    }
}
