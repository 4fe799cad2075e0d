/*
 * Drives the course article screen under Robolectric against canned StandIn answers. It registers
 * the message and lesson-list routes, builds the activity with the id, subjectId and type extras,
 * and waits for each request before checking what the screen shows. Answers reach the views only
 * through the main looper, so idleUntil keeps draining it until the action bar title appears. The
 * play-type label is then clicked on a message that has no audio field, and the test expects a
 * toast while the label stays unchanged.
 */
package com.qualeno.meepo.ui.article

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.qualeno.business.net.ApiUrlManager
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
import org.robolectric.shadows.ShadowToast

/**
 * Course article screen, opened as the float audio player's "open" button opens it (id, subjectId, type extras):
 * the course message names the screen and its subject's lessons are asked for; a course without audio refuses
 * the switch to audio and keeps the label.
 */
@RunWith(RobolectricTestRunner::class)
class XGBCourseArticleActivityTest {

    @get:Rule
    val server = StandIn()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        ApiUrlManager.setUrl(5, app.getString(R.string.url_streamer_api_release))
    }

    /**
     * Runs queued main-looper work every 5 ms until the check holds or 10 000 ms pass. It returns
     * quietly on timeout, so the assertion after each call is what reports a failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun courseOpensWithItsTitleAndLessonsAndRefusesMissingAudio() {
        // No audio field appears in this message, and from_subject's subject_id 7 matches the
        // lessons route registered next.
        server.data("GET /xgb/messages/show/v2/42", """{"id":"42","title":"第一课 估值入门","pretty_content":"<p>正文</p>",
            "from_subject":{"subject_id":"7","subject_title":"投资课"}}""")
        server.data("GET /xgb/subjects/7/lessons", """{"lessons":[{"id":"42","title":"第一课 估值入门"},{"id":"43","title":"第二课"}]}""")
        val intent = Intent(app, XGBCourseArticleActivity::class.java)
            .putExtra("id", "42").putExtra("subjectId", "7").putExtra("type", 2)
        val activity = Robolectric.buildActivity(XGBCourseArticleActivity::class.java, intent).setup().get()
        server.await("GET /xgb/messages/show/v2/42")
        idleUntil { activity.supportActionBar?.title?.toString() == "第一课 估值入门" }
        assertEquals("第一课 估值入门", activity.supportActionBar?.title?.toString())
        // The lessons request is awaited only after the title check, so the screen may send it at
        // any point before here.
        server.await("GET /xgb/subjects/7/lessons")

        val playType = activity.findViewById<TextView>(R.id.tv_playtype)
        playType.performClick()
        assertEquals("暂无音频文件", ShadowToast.getTextOfLatestToast())
        // substring(1) skips the label's first character, so only the text after it is compared.
        assertEquals("  只播音频", playType.text.toString().substring(1))
    }
}
