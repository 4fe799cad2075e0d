/*
 * Plays one KOL video and shows its article data. initView starts playback from the url extra when
 * there is one, then loads the article. The article's author and bar fill in, and its video_uris
 * play only if no url came. animateCommentPanel adds the comment list fragment once and slides the
 * panel in or out. The back key closes that panel before anything else.
 */
package com.qualeno.meepo.ui.kol

import android.content.res.Configuration
import android.net.Uri
import android.view.View
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.business.kol.StarkApi
import com.qualeno.meepo.comment.CommentResourceType
import com.qualeno.meepo.comment.ui.CommentListFragment
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_kol_video.*
import kotlinx.android.synthetic.main.view_kol_video_controller.*

/**
 * A KOL's video (/kol/video with the extras id and url, as a feed item's video opens it): the video
 * plays over the screen under the author and the like, comment, favourite and share bar; the
 * comment button slides up the video's comments.
 */
@RouterMap("https://xuangubao.cn/kol/video")
class KolVideoActivity : BusinessActivity<IPresenterLifecycle>() {

    // The id extra may arrive as a string or a number, so it is read through toString; a missing
    // or unparsable value gives 0.
    private val articleId by lazy { intent.extras?.get("id")?.toString()?.toLongOrNull() ?: 0L }
    private var commentsAdded = false

    override fun getLayoutId(): Int = R.layout.activity_kol_video

    override fun initView() {
        super.initView()
        player_view.reset()
        intent.getStringExtra("url")?.takeIf { it.isNotEmpty() }?.let { play(it) }
        tv_close_comment.setOnClickListener { animateCommentPanel(false) }
        ApiFactory.create(StarkApi::class.java).getStarkArticle(articleId).toWscnResponse()
                .subscribeWithView(this) { showArticle(it) }
    }

    private fun play(uris: String) {
        // Only the first entry of a comma-separated list is played: "a.mp4,b.mp4" plays a.mp4.
        player_view.setDataSource(Uri.parse(uris.split(",")[0]))
    }

    private fun showArticle(article: StarkArticle) {
        article.v_info?.let { view_author_info.setData(it) }
        bottom_bar.setData(article)
        // Skipped when the url extra was given, so the video already playing from it is not
        // restarted.
        if (intent.getStringExtra("url").isNullOrEmpty() && !article.video_uris.isNullOrEmpty()) {
            play(article.video_uris)
        }
    }

    fun animateCommentPanel(show: Boolean) {
        // commentsAdded makes the first opening add the fragment; later openings reuse it.
        if (show && !commentsAdded) {
            commentsAdded = true
            supportFragmentManager.beginTransaction()
                    .replace(R.id.comment_container, CommentListFragment.newInstance(articleId.toString(), CommentResourceType.starkContentType))
                    .commit()
        }
        controller_view.setInfoHidden(show)
        // The window's height is far enough to move the panel fully off screen. Showing starts the
        // panel there and slides it to 0; hiding slides it back down by that distance.
        val distance = window.decorView.height.toFloat()
        if (show) {
            layout_comment_panel.visibility = View.VISIBLE
            layout_comment_panel.translationY = distance
            layout_comment_panel.animate().translationY(0f).start()
        } else {
            // Visibility turns GONE only when the slide ends, and onBackPressed reads it to decide
            // whether the panel is open.
            layout_comment_panel.animate().translationY(distance).withEndAction { layout_comment_panel.visibility = View.GONE }.start()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            UIUtil.enterFullScreen(this)
        } else {
            UIUtil.exitFullScreen(this)
        }
    }

    override fun onPause() {
        super.onPause()
        WSCNPlayer.pause()
    }

    override fun onBackPressed() {
        when {
            layout_comment_panel.visibility == View.VISIBLE -> animateCommentPanel(false)
            controller_view.isFullScreen() -> controller_view.setPlayWhenReady(false)
            else -> super.onBackPressed()
        }
    }
}
