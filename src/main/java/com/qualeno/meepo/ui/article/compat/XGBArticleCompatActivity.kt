/*
 * Shows one article in a compatibility screen whose single container swaps between a native
 * fragment and a URL fragment, under a toolbar, an action menu, a subscribe banner and a comment
 * bar. dealIntent reads the ids and mounts the native fragment first. That fragment reports back
 * through OnArticleCallback: onMessageLoaded stores the message and refreshes the menu, banner and
 * comment bar, and onCommentCountChanged updates the count. Until a message arrives, favourite and
 * share do nothing, and the mode toggle cannot mount the URL fragment.
 */
package com.qualeno.meepo.ui.article.compat

import androidx.appcompat.widget.Toolbar
import android.text.TextUtils
import android.util.Pair
import android.view.View
import com.qualeno.framework.app.AppManager
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.ui.article.ArticleStockLabelAdapter
import com.qualeno.meepo.ui.article.XGBArticleActivity
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.activity_article_compat.*
import com.qualeno.framework.widget.R as WidgetR

@RouterMap("https://app.example/articleCompat/")
class XGBArticleCompatActivity :WSCNActivity(), XGBArticleNativeFragment.OnArticleCallback {
    /**
     * Set only by onMessageLoaded and null until then, which makes the message?.apply and let
     * blocks below no-ops.
     */
    private var message: Message?=null
    private var articleId = "0"
    private var subjectId = "0"
    /**
     * True means the next toggle mounts the URL fragment. updateViews sets it when prettyContent
     * is non-empty, and each toggle flips it.
     */
    private var urlMode = false
    private val stockAdapter by lazy { ArticleStockLabelAdapter(this) }

    override fun getLayoutId()= R.layout.activity_article_compat

    override fun initView() {
        super.initView()
        wscn_toolbar.apply {
            (findViewById(WidgetR.id.internel_toolbar) as Toolbar).apply {
                title = ""
            }
            setTitleStyle(WidgetR.style.Toolbar_TitleText)
            (findViewById(WidgetR.id.internel_toolbar) as Toolbar).setNavigationIcon(if (darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
            // The inner toolbar becomes the action bar, so the home-as-up arrow enabled next
            // applies to it.
            setSupportActionBar(findViewById(WidgetR.id.internel_toolbar) as Toolbar)
            val ab = supportActionBar
            ab?.setDisplayHomeAsUpEnabled(true)
            setTitle("兼容模式")
        }
        article_menu.setActionListener{
           when(it.id){
               R.id.action_read_mode ->{//切换模式
                   toggleContentMode()
               }
               R.id.action_fav_article ->{//收藏

                   message?.apply {
                       BusinessPresenter.likeMessage(id, liked)
                       TrackMultiple.track("Article_Top_Mark_Click" ,
                                    Pair("value", this.id))
                   }
               }
               R.id.action_share_article ->{//分享

                   message?.apply {
                       // VIP messages are not shared; the toast asks the user to share the topic
                       // instead.
                       if (isVipMessage()) this@XGBArticleCompatActivity.toast("该消息无法分享，请分享话题")
                       else {
                           BusinessShareTrack.trackEvent("Article_Top_Share_Click" , Pair("messageId", id))
                            // Sharing is requested by posting a ShareEventBusiness with the
                            // message's params on RxBus.
                            RxBus.post(ShareEventBusiness(ShareParamsProvides.MessageParams(this)))
                       }
                   }
               }
           }
        }


        //界面渲染失败时打点
        XGBTrack.trackWithParams("Article_Dist_Rendering_ERROR", null)
    }

    private fun toggleContentMode(){
        // Starting with urlMode true, the icon is set to true, the URL fragment is mounted and
        // urlMode becomes false, so the next call mounts the native fragment again.
        if (urlMode) {
            article_menu.setReadModeIcon(true)
            showContent(false)
        }else{
            article_menu.setReadModeIcon(false)
            showContent(true)
        }
        urlMode = !urlMode
    }

    override fun dealIntent() {
        super.dealIntent()
        val url = intent.getStringExtra("url")
        // A missing extra keeps "0".
        articleId = intent.getStringExtra("id") ?: "0"
        subjectId = intent.getStringExtra("subjectId") ?: "0"
        // Native mode is always shown first, before any message is known.
        showContent(true)
        val activity = AppManager.currentActivity()
        // If AppManager reports an XGBArticleActivity as the current activity, that activity is
        // finished.
        if(activity!=null && activity is XGBArticleActivity){
            activity.finish()
        }

    }

    private fun showContent(htmlMode : Boolean){
        if (htmlMode) {
            // Replace drops whichever fragment the container held, and commitAllowingStateLoss
            // avoids an exception if state was already saved.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container_article, XGBArticleNativeFragment.newInstance(articleId, subjectId))
                    .commitAllowingStateLoss()
        }else{
             // Here url is the loaded message's url. With no message the container is left
             // unchanged, although the toggle still flips urlMode.
             message?.apply {
                 supportFragmentManager.beginTransaction()
                         .replace(R.id.container_article, XGBArticleUrlFragment.newInstance(url))
                         .commitAllowingStateLoss()
            }
        }
    }


    override fun onMessageLoaded(message: Message) {
        this.message = message
        updateViews()
    }

    override fun onCommentCountChanged(count: Int) {
        layout_comment_put.setCommentCount(count)
    }

    private fun updateViews() {
        message?.let {
            article_menu.setData(it)
            // The read-mode button appears only when prettyContent is non-empty.
            if(!TextUtils.isEmpty(it.prettyContent)) {
                article_menu.showReadModeButton()
                urlMode = true
            }
            // Refused content shows the subscribe banner, bound to this message.
            if (it.contentRefused) {

                article_subscribe.setVisibility(View.VISIBLE)
                article_subscribe.setData(it)

            } else {
                article_subscribe.setVisibility(View.GONE)
            }

            // The comment bar is hidden for VIP or refused messages. Otherwise a tap opens the
            // comments route for the message id, and input clicks are tracked as coming from the
            // article page.
            if (it.isVipMessage() || it.contentRefused)  {
                layout_comment_put.setVisibility(View.GONE)
            } else {
                layout_comment_put.setVisibility(View.VISIBLE)
                layout_comment_put.setData(it)
                layout_comment_put.setCallBack { _ ->
                    Router.open(this, "https://app.example/comments/${it.id}")
                }
                layout_comment_put.setTrackCallback {
                    TrackMultiple.track("Comment_Input_Click",
                            Pair("value", "文章页"))
                }
            }
        }
    }


}
