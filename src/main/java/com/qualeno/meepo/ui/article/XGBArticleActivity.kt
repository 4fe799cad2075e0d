/*
 * Article and flash-news screen reached by three route patterns, built on BaseArticleActivity,
 * which receives the layout, container, bottom view and unlock view from it. initView sets up the
 * toolbar and sends menu taps to the read-mode toggle, like or share. renderMessage turns on the
 * read-mode button only for messages with prettyContent, and the contentLoaded flag then drives
 * the toggle. A failed local render is tracked and retitles the toolbar.
 */
package com.qualeno.meepo.ui.article

import android.text.TextUtils
import androidx.appcompat.widget.Toolbar
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.ui.article.base.BaseArticleActivity
import com.qualeno.meepo.ui.article.view.ArticleBottomUnlockView
import com.qualeno.meepo.ui.view.BaseArticleBottomView
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_article_compat.*
import com.qualeno.framework.widget.R as WidgetR
import com.qualeno.tuoshui.R as TuoshuiR

/**
 * 阅读/快讯页面
 */
@RouterMap("https://newsapp.example/web/articles/:s{id}",
    "https://newsapp.example/article/:s{id}",
    "https://newsapp.example/message/:s{id}"
)
class XGBArticleActivity : BaseArticleActivity() {

    override fun initView() {
        super.initView()

        wscn_toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar).setTitle("")
        wscn_toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        // The back icon follows the toolbar's darkTheme setting.
        wscn_toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar).setNavigationIcon(if (wscn_toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        // Registering the toolbar first is what lets supportActionBar below return it.
        setSupportActionBar(wscn_toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Dispatches on the tapped view's id; ids not listed do nothing.
        article_menu.setActionListener { v ->
            when (v.id) {
                TuoshuiR.id.action_read_mode -> initLiveRoomIntro()

                TuoshuiR.id.action_fav_article -> {
                    onLikeClick()}

                TuoshuiR.id.action_share_article -> onShareClick()

            }
        }

    }

    /**
     * Flip-flop on contentLoaded: with true, it sets the icon to true, calls setNormalMode(false)
     * and clears the flag, so the next tap does the reverse.
     */
    private fun initLiveRoomIntro() {
        if (contentLoaded) {
            article_menu.setReadModeIcon(true)
            setNormalMode(false)
        } else {
            article_menu.setReadModeIcon(false)
            setNormalMode(true)
        }
        contentLoaded = !contentLoaded
    }


    override fun getBottomView(): BaseArticleBottomView? = layout_comment_put

    override fun getUnlockView(): ArticleBottomUnlockView? = article_unlock

    override fun getContainerId(): Int = R.id.internal_contet

    override fun getLayoutId() = R.layout.activity_article_compat

    override fun renderMessage(message: Message) {
        article_menu.setData(message)
        // With empty prettyContent the button stays hidden and contentLoaded is left unchanged.
        if (!TextUtils.isEmpty(message.prettyContent)) {
            article_menu.showReadModeButton()
            contentLoaded = true
        }
    }

    override fun onLocalRenderFailed() {
        super.onLocalRenderFailed()
        XGBTrack.trackAnswers("Article_Dist_Rendering_ERROR",
            null)
        // Set after the super call, so this title replaces whatever the base class sets.
        wscn_toolbar.setTitle("兼容模式")
    }
}
