package com.qualeno.meepo.ui.article

import android.content.Intent
import android.os.Looper
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.network.HttpGlobal
import com.qualeno.meepo.R
import com.qualeno.meepo.player.view.FloatManager
import com.qualeno.standin.StandIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Video article (/article/video/:id): the message from the server titles the player's bar and is
 * handed to the floating player, which plays its media.
 */
@RunWith(RobolectricTestRunner::class)
class XGBVideoArticleActivityTest {

    @get:Rule
    val server = StandIn()

    @Test
    fun showsTheVideoMessage() {
        val app = RuntimeEnvironment.getApplication()
        HttpGlobal.setBaseUrl(app.getString(R.string.url_release_xgb))
        ApiUrlManager.setUrl(5, app.getString(R.string.url_streamer_api_release))
        server.data("GET /xgb/messages/show/v2/51", """{"id":"51","title":"收评视频","mediaUrl":"http://localhost:18080/media/51.mp4"}""")
        val intent = Intent(app, XGBVideoArticleActivity::class.java).putExtra("id", "51")
        val activity = Robolectric.buildActivity(XGBVideoArticleActivity::class.java, intent).setup().get()
        server.await("GET /xgb/messages/show/v2/51")
        val end = System.currentTimeMillis() + 10_000
        while (activity.message == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals("收评视频", activity.supportActionBar!!.title.toString())
        assertEquals("51", FloatManager.currentMessage!!.id)
    }
}
