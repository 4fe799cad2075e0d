/*
 * Hosts an article screen that shows the article in one of three fragments and reacts to message
 * updates pushed back to it. dealIntent reads the article and subject ids and then calls
 * switchFragment. switchFragment picks the native fragment once local rendering has failed, the
 * URL fragment in URL mode, and the template fragment otherwise. setArticleIdAndReload,
 * setNormalMode and onLocalRenderFailed each change that state and call switchFragment again.
 * updateMessage stores the current message, which the like and share handlers and the URL branch
 * depend on, then hands it to subclasses and the bottom views.
 */
package com.qualeno.meepo.ui.article.base

import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeWith
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.coupon.ArticleCoupon
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.liveroom.business.StreamerApiFactory
import com.qualeno.meepo.ui.article.compat.XGBArticleNativeFragment
import com.qualeno.meepo.ui.article.compat.XGBArticleTemplateFragment
import com.qualeno.meepo.ui.article.compat.XGBArticleUrlFragment
import com.qualeno.meepo.ui.article.view.ArticleBottomUnlockView
import com.qualeno.meepo.ui.article.view.ArticleLiveRoomIntroView
import com.qualeno.meepo.ui.subject.SubjectSystemNotifyCheckDialog
import com.qualeno.meepo.ui.view.BaseArticleBottomView
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

abstract class BaseArticleActivity : BusinessActivity<IPresenterLifecycle>(), IBaseArticle {
    /**
     * Null until updateMessage runs; while null, the like and share handlers and URL mode do
     * nothing.
     */
    var message: Message? = null
    var contentLoaded = false
    /**
     * Once onLocalRenderFailed sets it, nothing here clears it, so it wins over URL mode in every
     * later switchFragment.
     */
    private var localRenderedFailure = false
    var isUrlMode = false
    var isReady = false
    var articleId: String = ""
    var subjectId: String = ""
    abstract fun getContainerId(): Int
    abstract fun renderMessage(message: Message)
    abstract fun getBottomView(): BaseArticleBottomView?
    abstract fun getUnlockView(): ArticleBottomUnlockView?


    override fun onCreate(savedInstanceState: Bundle?) {
        SubjectSystemNotifyCheckDialog.check(this)
        super.onCreate(savedInstanceState)
    }

    override fun dealIntent() {
        super.dealIntent()

        // Missing extras fall back to "0", and fromSubjectId wins over subjectId; an intent
        // carrying only subjectId=12 gives subjectId "12".
        articleId = intent.getStringExtra("id") ?: "0"
        subjectId = intent.getStringExtra("fromSubjectId") ?: intent.getStringExtra("subjectId") ?: "0"

        // The ids must be set before this call, because the fragments are built from them.
        switchFragment()
        initLiveRoomIntro()
    }

    private fun initLiveRoomIntro() {
        // A nonzero resource_id adds a full-screen intro view on top of the window's decor view.
        // Errors are only printed, and disposeWith ties the subscription to this activity.
        StreamerApiFactory.getStreamerApi().getUnreadCount("topic", subjectId)
                .toWscnResponse()
                .subscribe({
                    if (it.resource_id != 0) {
                        val intro = ArticleLiveRoomIntroView(this@BaseArticleActivity).apply {
                            setData(it)
                        }
                        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        (window.decorView as ViewGroup).addView(intro, layoutParams)
                    }
                }, { it.printStackTrace() })
                .disposeWith(this)
    }

    /**
     * Each branch replaces whatever fragment currently sits in the container.
     */
    private fun switchFragment() {
        if (localRenderedFailure) {
            Log.d("BaseArticle", "localRenderedFailure")
            supportFragmentManager.beginTransaction().replace(getContainerId(), XGBArticleNativeFragment.newInstance(articleId, subjectId)).commit()
        } else if (isUrlMode) {
            Log.d("BaseArticle", "Url mode")
            // In URL mode with no message yet, nothing is committed and the previous fragment
            // stays.
            message?.let {
                supportFragmentManager.beginTransaction().replace(getContainerId(), XGBArticleUrlFragment.newInstance(it.url)).commit()
            }

        } else {
            Log.d("BaseArticle", "normal mode")
            supportFragmentManager.beginTransaction().replace(getContainerId(), XGBArticleTemplateFragment.newInstance(articleId, subjectId)).commit()
        }
    }

    /**
     * In URL mode the reload still uses the stored message's url, not the new id.
     */
    fun setArticleIdAndReload(id: String) {
        this.articleId = id
        switchFragment()

    }

    fun setNormalMode(isNormalMode: Boolean) {
        // Passing false selects the URL fragment; true selects the template fragment unless local
        // rendering has already failed.
        isUrlMode = !isNormalMode
        switchFragment()
    }

    fun onLikeClick() {
        message?.let {
            BusinessPresenter.likeMessage(it.id, it.liked)
            TrackMultiple.trackEventPairs("Article_Top_Mark_Click", Pair("value", it.id))
            val sharePopupLike = KVConfig.get("articlesharepopuplike")
            // Reads liked before the toggle, so the share popup follows only a like on an unliked
            // premium message, for a logged-in user, with the remote flag enabled.
            if (!it.liked && it.isPremium && AccountAdmin.isLoggedIn() && sharePopupLike.optBoolean("enable")) {
                RxBus.post(ShareEventBusiness(ShareParamsProvides.MessageParams(it).apply {
                    collected = true
                }))
            }
        }
    }

    fun onShareClick() {
        message?.let {
            // VIP messages show a toast instead of posting a share event.
            if (it.isVipMessage) {
                toast(this, "该消息无法分享，请分享话题")
            } else {
                BusinessShareTrack.trackEvent("Article_Top_Share_Click", Pair("messageId", it.id))
                RxBus.post(ShareEventBusiness(ShareParamsProvides.MessageParams(it)))
            }
        }
    }


    override fun setCommentCount(count: Int) {
        getBottomView()?.setCommentCount(count)
    }

    override fun updateMessage(message: Message) {
        // Any exception in these steps is logged and swallowed, so the later steps are skipped.
        try {
            this.message = message

            // Screenshots are allowed only for non-premium messages.
            setScreenShotsPermission(!message.isPremium)

            renderMessage(message)

            initBottomInfo(message)
        } catch (e: Exception) {
            Log.e("BaseArticle", e.message)
        }
    }

    /**
     * Refused content shows only the unlock view, VIP content without refusal hides both views,
     * and any other message shows only the comment bar.
     */
    open fun initBottomInfo(message: Message) {
        getUnlockView()?.let {
            if (message.contentRefused) {
                it.visibility = View.VISIBLE
                it.setData(message)
            } else {
                it.visibility = View.GONE
            }
        }

        getBottomView()?.let {
            if (!message.isVipMessage && !message.contentRefused) {
                it.visibility = View.VISIBLE
                it.setData(message)
                // Tapping the comment bar opens that message's comments page through Router.
                it.setCallBack { _ ->
                    Router.open(it.context, "https://app.example/comments/" + message.id)
                }
                it.setTrackCallback {
                    TrackMultiple.trackEventPairs("Comment_Input_Click", Pair("type", "article"), Pair("value", "文章页"))
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }





    override fun onLocalRenderFailed() {
        localRenderedFailure = true
        switchFragment()
    }

    override fun setCoupon(articleCoupon: ArticleCoupon) {
        // Only the unlock view receives the coupon; nothing happens if a subclass returns no
        // unlock view.
        getUnlockView()?.setCoupon(articleCoupon.message_coupon)
    }
}
