/*
 * Exercises the course article screen under Robolectric, opened with id, subjectId and type
 * extras, against answers registered on the rule's server. Each pass of idleUntil moves the looper
 * clock 20 ms forward, so delayed posts such as the countdown come due. endFirstOfThreeCourses
 * opens lesson 42 of a subject whose lessons are 42, 43 and 44, waits for the title and the
 * lessons, and reports the player ended so the next-lesson countdown shows. Two tests then check
 * that tapping next, or destroying the screen, keeps the countdown from opening another lesson.
 * The last test lets playback fail, then serves the media and plays again.
 */
package com.qualeno.meepo.ui.article

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.media.WSCNPlayerTest
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.ui.article.course.CoursePlayerControllerView
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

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

    /** Runs the main looper, moving the clock on so the player's timed retries run too, until done. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Unlike idle(), idleFor also advances the clock; each pass takes at least 5 ms, so
            // the 10 s limit allows at most about 2000 passes, or roughly 40 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    @Test
    fun courseOpensWithItsTitleAndLessonsAndRefusesMissingAudio() {
        // from_subject names subject 7, the one whose lessons are expected to be requested.
        server.data("GET /xgb/messages/show/v2/42", """{"id":"42","title":"第一课 估值入门","pretty_content":"<p>正文</p>",
            "from_subject":{"subject_id":"7","subject_title":"投资课"}}""")
        server.data("GET /xgb/subjects/7/lessons", """{"lessons":[{"id":"42","title":"第一课 估值入门"},{"id":"43","title":"第二课"}]}""")
        val intent = Intent(app, XGBCourseArticleActivity::class.java)
            .putExtra("id", "42").putExtra("subjectId", "7").putExtra("type", 2)
        val activity = Robolectric.buildActivity(XGBCourseArticleActivity::class.java, intent).setup().get()
        server.await("GET /xgb/messages/show/v2/42")
        // The action bar takes the message title once the answer is handled.
        idleUntil { activity.supportActionBar?.title?.toString() == "第一课 估值入门" }
        assertEquals("第一课 估值入门", activity.supportActionBar?.title?.toString())
        server.await("GET /xgb/subjects/7/lessons")

        val playType = activity.findViewById<TextView>(R.id.tv_playtype)
        playType.performClick()
        // The message has no premium_medias, so the tap shows 暂无音频文件 and the label keeps 只播音频;
        // substring(1) drops the label's first character before comparing.
        assertEquals("暂无音频文件", ShadowToast.getTextOfLatestToast())
        assertEquals("  只播音频", playType.text.toString().substring(1))
    }

    /**
     * Twenty idle passes with 10 ms sleeps, about 200 ms of real time, let answers from other
     * threads land; the clock does not move, so a pending countdown stays pending.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /** Opens course 42 of three and lets it end, so the next one is announced for five seconds on. */
    private fun endFirstOfThreeCourses(): ActivityController<XGBCourseArticleActivity> {
        server.data("GET /xgb/messages/show/v2/42", """{"id":"42","title":"第一课","pretty_content":"<p>正文</p>","from_subject":{"subject_id":"7","subject_title":"投资课"}}""")
        server.data("GET /xgb/messages/show/v2/43", """{"id":"43","title":"第二课","pretty_content":"<p>正文</p>","from_subject":{"subject_id":"7","subject_title":"投资课"}}""")
        // Three lessons, so 43 follows 42 and a second automatic step would show up as a request
        // for 44.
        server.data("GET /xgb/subjects/7/lessons", """{"lessons":[{"id":"42"},{"id":"43"},{"id":"44"}]}""")
        val intent = Intent(app, XGBCourseArticleActivity::class.java).putExtra("id", "42").putExtra("subjectId", "7").putExtra("type", 2)
        val screen = Robolectric.buildActivity(XGBCourseArticleActivity::class.java, intent).setup()
        val activity = screen.get()
        server.await("GET /xgb/subjects/7/lessons")
        idleUntil { activity.supportActionBar?.title?.toString() == "第一课" }
        settle() // the lessons' answer lands on the main thread
        // Telling the controller view the player ended starts the countdown without real playback.
        activity.findViewById<CoursePlayerControllerView>(R.id.controller_view).onStateChanged(Player.STATE_ENDED)
        val desc = activity.findViewById<TextView>(R.id.tv_desc)
        idleUntil { desc.text.toString() == "5s 后自动播放下一课" }
        assertEquals("5s 后自动播放下一课", desc.text.toString())
        // Returns the controller rather than the activity, so a caller can drive the lifecycle.
        return screen
    }

    @Test
    fun nextDuringTheCountdownOpensOnlyTheNextCourse() {
        val activity = endFirstOfThreeCourses().get()
        activity.findViewById<View>(R.id.img_next).performClick()
        server.await("GET /xgb/messages/show/v2/43")
        // Six seconds of looper time takes the clock past the five-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        settle()
        // No request for 44 means the countdown did not also open a lesson after next moved to 43.
        assertEquals(0, server.requests("GET /xgb/messages/show/v2/44").size)
    }

    @Test
    fun closingDuringTheCountdownOpensNoOtherCourse() {
        // Pauses, stops and destroys the screen mid-countdown; no request for 43 after six seconds
        // shows the countdown ended with it.
        endFirstOfThreeCourses().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        settle()
        assertEquals(0, server.requests("GET /xgb/messages/show/v2/43").size)
    }

    @Test
    fun playAfterAPlaybackErrorPlaysTheCourseAgain() {
        // the course's video is not served yet, so the player fails and offers to play again
        server.data("GET /xgb/messages/show/v2/42", """{"id":"42","title":"第一课","pretty_content":"<p>正文</p>",
            "from_subject":{"subject_id":"7"},"premium_medias":[{"type":2,"valid_url":"http://localhost:18080/media/course.wav"}]}""")
        val intent = Intent(app, XGBCourseArticleActivity::class.java).putExtra("id", "42").putExtra("subjectId", "7").putExtra("type", 2)
        val activity = Robolectric.buildActivity(XGBCourseArticleActivity::class.java, intent).setup().get()
        val desc = activity.findViewById<TextView>(R.id.tv_desc)
        // Waits for the error text the screen shows once loading the media fails.
        idleUntil { desc.text.toString() == "播放异常，点击重新播放" }
        assertEquals("播放异常，点击重新播放", desc.text.toString())
        // Registers a WAV body from WSCNPlayerTest.wav as audio/wav under the media path, before
        // play is tapped.
        server.respond("GET /media/course.wav", MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(WSCNPlayerTest.wav(8))))
        // Tapping play after the error must load the media again, so the shared player reaches
        // STATE_READY.
        activity.findViewById<View>(R.id.img_play).performClick()
        idleUntil { WSCNPlayer.getPlayer()?.playbackState == Player.STATE_READY }
        assertEquals(Player.STATE_READY, WSCNPlayer.getPlayer()?.playbackState)
    }
}
