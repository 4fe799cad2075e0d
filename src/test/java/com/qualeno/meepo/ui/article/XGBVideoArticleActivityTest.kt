/*
 * Builds the video article screen with only an id extra, then waits for its message request. It
 * checks that the player's controller view holds a Toolbar as a direct child and that the activity
 * has an action bar. The activity controller is kept in screen so the test can drive it through
 * pause, stop and destroy at the end.
 */
package com.qualeno.meepo.ui.article

import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.standin.StandIn
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Video article (/article/video/:id): the screen asks the server for its message and sets up the player with its
 * own title bar over the video.
 */
@RunWith(RobolectricTestRunner::class)
class XGBVideoArticleActivityTest {

    @get:Rule
    val server = StandIn()

    @Test
    fun asksForTheVideoMessage() {
        val app = RuntimeEnvironment.getApplication()
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        ApiUrlManager.setUrl(5, app.getString(R.string.url_streamer_api_release))
        server.data("GET /xgb/messages/show/v2/51", """{"id":"51","title":"收评视频","mediaUrl":"http://localhost:18080/media/51.mp4"}""")
        val intent = Intent(app, XGBVideoArticleActivity::class.java).putExtra("id", "51")
        val screen = Robolectric.buildActivity(XGBVideoArticleActivity::class.java, intent).setup()
        val activity = screen.get()
        server.await("GET /xgb/messages/show/v2/51")
        val controller = activity.findViewById<ViewGroup>(R.id.controller_view)
        // Only direct children of controller_view are scanned, so a Toolbar nested deeper would
        // not count.
        assertTrue((0 until controller.childCount).any { controller.getChildAt(it) is Toolbar })
        assertTrue(activity.supportActionBar != null)
        // closed, so its player controls leave the shared player before the next test
        screen.pause().stop().destroy()
    }
}
