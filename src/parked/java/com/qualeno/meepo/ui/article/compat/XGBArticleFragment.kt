/*
 * Shows one article in a nested scroll view, with a list of comments and related messages below
 * it. Once the view exists, it sets up the stock grid, the bottom list and all click handlers,
 * reads the id and subjectId arguments, and asks ArticlePresenter to load the article. The
 * presenter answers through showMessage, which fills the page and then requests related data; that
 * arrives in showRelatedData. The loaded Message is kept in a field that the share, purchase and
 * subject handlers read, so those taps do nothing before the first load. Scroll progress and the
 * time since the first start are sent as a reading event on each pause.
 */
package com.qualeno.meepo.ui.article.compat

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.os.bundleOf

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.image.GalleryActivity
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.image.resizeImageUrl
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.framework.widget.nested.WSCNNestedHelper
import com.qualeno.framework.widget.recycler.vertical
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersBuilder
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.R
import com.qualeno.meepo.base.whenBusinessEvent
import com.qualeno.meepo.base.ads.AppStatistics
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.business.ShareParamsProvides
import com.qualeno.meepo.bean.BiuBiuBanner
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.SubjHashTag
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.comment.bean.MessageCommentList
import com.qualeno.meepo.config.BusinessConfig
import com.qualeno.meepo.growth.Growth
import com.qualeno.meepo.ui.article.ArticleStockLabelAdapter
import com.qualeno.meepo.ui.article.adapter.ArticleBottomRelatedAdapter
import com.qualeno.meepo.ui.article.adapter.ArticleBottomSticky
import com.qualeno.robin.Router
import com.qualeno.taotie.AdditionalMap
import com.qualeno.taotie.Taotie
import com.qualeno.track.TrackMultiple
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.RichType

import java.math.BigDecimal

import kotlin.Lazy

import kotlinx.android.synthetic.main.fragment_article.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import unnamed.color
import unnamed.dp2px

class XGBArticleFragment : BusinessFragment(), WSCNNestedHelper.INestedCompat, ArticlePresenter.IArticleView {

    companion object {
        /**
         * Both values are stored as strings. onViewCreated reads them back with a non-null cast,
         * so a fragment built without these two keys fails there.
         */
        fun newInstance(id: String, subjectId: String): XGBArticleFragment {
            return XGBArticleFragment().apply {
                arguments = bundleOf("id" to id, "subjectId" to subjectId)
            }
        }
    }

    /**
     * Largest fraction of the subject and body height scrolled so far, kept between 0.0 and 1.0.
     * It only grows, so scrolling back up never lowers the reported position.
     */
    private var scrollPercent: Double = 0.0
    /**
     * Set only when still zero, in onStart, so the duration sent on each pause counts from the
     * first start.
     */
    private var startTime: Long = 0
    /**
     * Set by showMessage and null until then. The subject, share and purchase handlers and the fav
     * event all check it before acting.
     */
    private var message: Message? = null
    private var id: String = "0"
    private var subjectId: String = "0"
    /**
     * The adapter is created on first read from the current context. If the context is null at
     * that moment, the lazy keeps null for every later read.
     */
    private val stockAdapterLazy: Lazy<ArticleStockLabelAdapter?> = lazy { createStockAdapter() }
    private val bottomRelatedAdapterLazy: Lazy<ArticleBottomRelatedAdapter?> = lazy { createBottomRelatedAdapter() }
    private var stickyDecoration: RecyclerView.ItemDecoration? = null

    override fun onCreatePresenter(): IPresenterLifecycle {
        return createPresenter()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        activity?.apply {
            // Bus events are observed through the host activity, so nothing is registered when the
            // fragment has no activity yet.
            whenBusinessEvent { it: RxBusEvent ->
                handleBusEvent(it)
            }
        }
        RichText.initCacheDir(context)
        RichText.debugMode = true
        // Stock labels are laid out three per row, and the decoration below adds 16dp under every
        // cell.
        val layoutManager = GridLayoutManager(context, 3)
        recyclerview_stock.layoutManager = layoutManager
        recyclerview_stock.adapter = stockAdapter
        recyclerview_stock.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect?.bottom = context!!.dip(16)
            }
        })
        recyclerview_other.vertical().adapter = bottomRelatedAdapter

        recyclerview_other.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity!!)
                        .dividerColor((activity as Context).color(R.color.light_grey))
                        .sizeProvider(object : FlexibleDividerDecoration.SizeProvider {
                            override fun dividerSize(position: Int, parent: RecyclerView): Int {
                                // Divider size compares the view type of each row with the next
                                // one. A null adapter counts as type 1 on both sides and so gets
                                // the thin line.
                                val type = bottomRelatedAdapter?.getItemViewType(position) ?: 1
                                val nextType = bottomRelatedAdapter?.getItemViewType(position + 1) ?: 1
                                // Only a type 1 row followed by a type 3 row gets the wider gap.
                                // For example, types 1 then 2 fall through to the thin line.
                                return if (type == 1 && nextType == 3) {
                                    (activity as Context).dp2px(10f) // 10dp gap
                                } else {
                                    (activity as Context).dp2px(1f) // 1dp line
                                }
                            }
                        })
                        .marginProvider(object : HorizontalDividerItemDecoration.MarginProvider {
                            // Margins follow the same pair test: the wide gap spans the full
                            // width, while thin lines are inset 20dp on the left and right.
                            override fun dividerLeftMargin(position: Int, parent: RecyclerView): Int {
                                val type = bottomRelatedAdapter?.getItemViewType(position) ?: 1
                                val nextType = bottomRelatedAdapter?.getItemViewType(position + 1) ?: 1
                                return if (type == 1 && nextType == 3) {
                                    0
                                } else {
                                    (activity as Context).dp2px(20f)
                                }
                            }

                            override fun dividerRightMargin(position: Int, parent: RecyclerView): Int {
                                val type = bottomRelatedAdapter?.getItemViewType(position) ?: 1
                                val nextType = bottomRelatedAdapter?.getItemViewType(position + 1) ?: 1
                                return if (type == 1 && nextType == 3) {
                                    0
                                } else {
                                    (activity as Context).dp2px(20f)
                                }
                            }
                        })
                        .showLastDivider().build()
        )
        // Arguments are read after the lists are set up and before requestArticle, which needs
        // both values.
        arguments?.apply {
            id = get("id") as String
            subjectId = get("subjectId") as String
        }
        layout_article_subject.setOnClickListener {
            // Inside apply, subjectId resolves to the loaded subject's own id, not the fragment
            // argument. With no message or no subject, the tap does nothing.
            message?.fromSubject?.apply {
                Router.open("https://stocknews.example/subject/$subjectId")
            }

        }
        iv_article_share_image.setOnClickListener {
            // Opens the card preview with the message and subject ids. If no message is loaded
            // yet, both parameters are null.
            Router.build("https://stocknews.example/message/share/card-preview")
                    .withParam("id", message?.id)
                    .withParam("subId", message?.fromSubject?.subjectId)
                    .navigate()
        }
        iv_article_share_wechat.setOnClickListener {
            shareArticle(SocializeMedia.WEIXIN)
        }
        iv_article_share_timeline.setOnClickListener {
            shareArticle(SocializeMedia.WEIXIN_MOMENT)

        }
        iv_article_share_qq.setOnClickListener {
            shareArticle(SocializeMedia.QQ)

        }
        iv_article_share_weibo.setOnClickListener {
            shareArticle(SocializeMedia.SINA)
        }

        layout_purchase_message.setOnClickListener {
            message?.apply {
                // Members of a VIP message unlock it through its subject id; every other message
                // goes through a single purchase.
                if (isVipMessage()) {
                    /**
                     * 专栏会员进行权益解锁
                     */
                    PurchaseHelper.unlockPrivilege(fromSubject.subjectId)
                } else {
                    PurchaseHelper.purchase(this@apply)
                }
                // The tracked event name depends on whether Growth reports a single privilege, and
                // the message id is always passed along.
                TrackMultiple.track(
                        if (Growth.hasSinglePrivilege())
                            "Privilege_Article_Unclock_Click"
                        else
                            "Article_End_Pay_Click", this@apply.id)
            }
        }
        iv_bottom_commercial.setInterceptTrack(true)
        iv_bottom_commercial.setOnClick { trackAdClick(it) }

        // Example: with scrollY 600 and a subject plus body height of 1200, contentPercent is 0.5.
        // It replaces scrollPercent only if it is larger, and any value at or above 1.0 is stored
        // as 1.0.
        scrollview.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val contentPercent = scrollY * 1.0 / (getSubjectAndContentHeight() * 1.0)
            if (scrollPercent < contentPercent) {
                scrollPercent = contentPercent
                if (scrollPercent >= 1.0) {
                    scrollPercent = 1.0
                }
            }
            // dy is the distance from the fully scrolled position. Example: max 3000, scrollY 2500
            // and rootViewHeight 800 give dy 500, which is below 800, so the bottom list may take
            // over nested scrolling.
            val dy = Math.abs(scrollY - getMaxScrollHeight())
            recyclerview_other.isNestedScrollingEnabled = dy < scrollview.rootViewHeight
            Log.d("XGBArticleFragment", "rootViewHeight: ${scrollview.rootViewHeight} ," +
                    "滑动距离： $scrollY , 正文高度: ${getSubjectAndContentHeight()} " +
                    ", 最大滑动兼容高: ${getMaxScrollHeight()}, dy: ${dy}" +
                    "  , scrollPercent: $scrollPercent , nestedScrollingEnable: ${dy < scrollview.rootViewHeight}")
        }
        // The first load; later reloads come from the bus events handled below.
        requestArticle(id, subjectId)
    }

    /**
     * The three actions in the first branch all reload the same article using the stored id and
     * subjectId. Other actions are ignored.
     */
    private fun handleBusEvent(busEvent: RxBusEvent) {
        when (busEvent.action) {
            10000, 88881, 88882 -> {
                Log.d("dbg@@@dbg", "whenBusinessEvent 被调用")

                requestArticle(id, subjectId)
            }
            60002 -> {
                Log.d("dbg@@@dbg", "whenBusinessEvent 被调用 EVENT_MESSAGE_FAV...")
                val event = busEvent.params as MessageFavEvent
                // The liked flag changes only when the event's id matches the loaded message, and
                // only on the stored object; no view is refreshed here.
                if (message?.id == event.id) {
                    message?.liked = event.isFav
                }

            }

        }
    }

    private fun trackAdClick(it: String?) {
        AppStatistics.trackArticleAdClick(id)
    }

    /**
     * If the presenter is absent or is not an ArticlePresenter, the safe cast yields null and no
     * request is made.
     */
    private fun requestArticle(id: String, subjectId: String) {
        (presenter as ArticlePresenter?)?.loadArticle(id, subjectId)
    }

    fun createPresenter(): ArticlePresenter {
        return ArticlePresenter(this)
    }

    override fun realPause() {
        super.realPause()
        // The fraction becomes a percentage rounded half-up to two places. For example, 0.45678
        // gives 45.678, which is sent as 45.68.
        val percent = BigDecimal(scrollPercent * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        Taotie.onEvent("ReadingStatsEvent", AdditionalMap()
                .entityUrn("", message?.id)
                .putParam("duration", System.currentTimeMillis() - startTime)
                .putParam("position", percent))
    }

    override fun onStart() {
        super.onStart()
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
    }

    override fun realResume() {
        super.realResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Rich text bound to this fragment through bind(this) in the content renderers is cleared
        // before the shared RichText state is recycled.
        RichText.clear(this)
        RichText.recycle()
    }

    /**
     * The host activity is told first, if it implements OnArticleCallback, and the message is
     * stored before any view is touched.
     */
    override fun showMessage(msg: Message) {
        (activity as? OnArticleCallback)?.apply {
            onMessageLoaded(msg)
        }
        message = msg

        // A failure while filling views is caught and logged, so the banner and the related-data
        // request after the block still run.
        try {
            msg.fromSubject?.apply {
                showSubject(this)
            }
            tv_article_title.text = msg.title
            // The timestamp is multiplied by 1000 before formatting, so it is treated as seconds.
            // The author, when present, is appended after two spaces.
            tv_article_date.text = DateUtil.formatDate(msg.manualUpdatedAt * 1000, "yyyy-MM-dd HH:mm:ss")
            if (!TextUtils.isEmpty(msg.prettyDisplayAuthor)) {
                tv_article_date.append("  " + msg.prettyDisplayAuthor)
            }
            if (TextUtils.isEmpty(msg.summary)) {
                tv_article_summary_content.visibility = View.GONE

            } else {
                tv_article_summary_content.visibility = View.VISIBLE
                tv_article_summary_content.text = msg.summary
            }
            // For this message kind the summary loses its background and padding and is shown as
            // plain black text.
            if (msg.isKuaiXun()) {
                tv_article_summary_content.background = null
                tv_article_summary_content.setPadding(0, 0, 0, 0)
                tv_article_summary_content.setTextColor((activity as Context).color(R.color.black_main))
            }
            // Stocks are skipped only when the message is both premium and refused. Either one
            // alone still shows them.
            if (!msg.isPremium || !msg.contentRefused) {
                stockAdapter?.apply {
                    setData(msg.stocks, true)
                }
            }
            showPreviewContent(msg)

            showContent(msg)
            // The purchase panel appears exactly when the content was refused, independent of the
            // premium flag.
            if (msg.contentRefused) {
                layout_purchase_message.visibility = View.VISIBLE
            } else {
                layout_purchase_message.visibility = View.GONE
            }
            // The source line is built only for this message kind with a non-empty source. The
            // source text becomes a blue link that opens the message URL.
            if (msg.isKuaiXun() && !TextUtils.isEmpty(msg.source)) {
                tv_article_source_from.visibility = View.VISIBLE
                tv_article_source_from.text = "来源: ${msg.source}"
                LinkBuilder.forTextView(tv_article_source_from)
                        .addLink(Link(msg.source)
                                .linkColor(0xFF398BE5.toInt())
                                .underlined(false)
                                .clickListener(object : Link.OnClickListener {
                                    override fun onLinkClick(clickedText: String) {
                                        Router.open(msg.url)
                                    }
                                }))
                        .buildLinks()


            }
            msg.subjHashTags.apply {

                showTags(this)
            }
        } catch (e: Exception) {
            Log.e("XGBArticleFragment", e.message)
        }
        // The footer banner appears only when the config returns one, and it is cast to
        // BiuBiuBanner for binding.
        BusinessConfig.getCommercial("html_footer")?.apply {
            iv_bottom_commercial.visibility = View.VISIBLE
            iv_bottom_commercial.bindBanner(this as BiuBiuBanner)
        }
        (presenter as ArticlePresenter?)?.loadRelated(id)
    }

    /**
     * An empty list hides the whole tag section. Otherwise each tag becomes a rounded button in
     * the flow layout.
     */
    private fun showTags(list: List<SubjHashTag>) {
        if (list.size == 0) {
            layout_article_bottom_tag.visibility = View.GONE

        } else {
            layout_article_bottom_tag.visibility = View.VISIBLE
            // Earlier buttons are removed before the tags are appended to the flow layout.
            flow_article_tag.removeAllViews()
            list.forEach { tag ->
                val mButton = CornersButton(context!!)
                // Each button is 26dp tall with a 10dp margin at the right and bottom, and at
                // least 48dp wide.
                val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (activity as Context).dp2px(26f))
                layoutParams.bottomMargin = (activity as Context).dp2px(10f)
                layoutParams.rightMargin = layoutParams.bottomMargin
                mButton.layoutParams = layoutParams
                mButton.minWidth = (activity as Context).dp2px(48f)
                mButton.setUnPressColor(R.color.light_grey)
                mButton.setStrokeColor(R.color.light_grey)
                mButton.setCornerRadius((activity as Context).dp2px(15f))
                mButton.setTextColor((activity as Context).color(R.color.black_main))
                // Three spaces on each side of the title widen the button around the text.
                mButton.text = "   " + tag.title + "   "
                mButton.textSize = 12f
                // Tapping a tag opens the subject route for that tag's id.
                mButton.setOnClickListener { Router.open("https://stocknews.example/subject/${tag.id}") }
                flow_article_tag.addView(mButton)
            }
        }
    }

    private fun showPreviewContent(message: Message) {
        // The preview is hidden when it is empty, or when the message is already paid or
        // subscribed; otherwise it is rendered as rich text.
        if (TextUtils.isEmpty(message.previewContent) || message.isPaid || message.isSubscribed) {
            tv_article_preview_content.visibility = View.GONE
        } else {
            tv_article_preview_content.visibility = View.VISIBLE
            RichText.from(message.previewContent)
                    .urlClick {
                        // Links to the stocknews.example host are tracked before routing. Every
                        // link is then opened by the Router, and returning true marks the click as
                        // handled.
                        if (it.contains("stocknews.example")) {
                            TrackMultiple.track("Article_Route_Click", it)
                        }
                        Router.open(it)
                        true
                    }
                    .imageClick { urls, position ->
                        GalleryActivity.start(activity!!, urls, position)
                    }
                    .bind(this)
                    .into(tv_article_preview_content)
        }
    }

    private fun showContent(message: Message) {
        // The full body is rendered as HTML with link colors fixed to the stock-up color. A
        // message with empty rich text hides the view.
        if (TextUtils.isEmpty(message.richTextContent())) {
            tv_article_normally_content.visibility = View.GONE
        } else {
            tv_article_normally_content.visibility = View.VISIBLE

            RichText.from(message.richTextContent())
                    .linkFix { LinkHolder ->
                        LinkHolder.setColor(context!!.color(R.color.xgb_stock_up))
                    }
                    .type(RichType.html)
                    .autoFix(true)
                    .autoPlay(true)
                    .urlClick {
                        if (it.contains("stocknews.example")) {
                            TrackMultiple.track("Article_Route_Click", it)
                        }
                        Router.open(it)
                        true
                    }
                    .imageClick { urls, position ->
                        GalleryActivity.start(activity!!, urls, position)
                    }
                    .bind(this)
                    .into(tv_article_normally_content)
        }
        // The tips view is only switched on here when prettyContent has text.
        if (!TextUtils.isEmpty(message.prettyContent)) {
            tv_ai_tips.visibility = View.VISIBLE

        }

    }

    private fun showSubject(subject: SubjectV2) {
        iv_subject_bg.loadImage(subject.subjectImage.resizeImageUrl(200, 200))
        // Subscribable subjects show a formatted subscriber count; the others show a follower
        // count.
        val followers = if (subject.isSubscribable) {
            StringUtil.formatCount(subject.subscribeCount) + "人订阅"
        } else {
            StringUtil.formatCount(subject.followerCount) + "人关注"
        }
        // The title and count are joined by a tab, and the count is drawn smaller (11sp) and in a
        // lighter color.
        tv_subject_name.text = Spanny().add(subject.title).add("\t")
                .addSpanned(followers,
                        ForegroundColorSpan((activity as Context).color(R.color.black_main_45)),
                        AbsoluteSizeSpan(context!!.sp(11)))
        if (TextUtils.isEmpty(subject.introduction)) {
            tv_subject_intro.visibility = View.GONE

        } else {
            tv_subject_intro.visibility = View.VISIBLE
            tv_subject_intro.text = subject.introduction
        }
        // Only one of the two buttons is shown. Subscribable subjects get the subscribe button,
        // marked subscribed when already so; the others get a hollow follow button bound to the
        // subject cast to Subject.
        if (subject.isSubscribable) {
            btn_subscribe.visibility = View.VISIBLE
            btn_follow.visibility = View.GONE
            btn_subscribe.bindSubject(subject)
            if (subject.isSubscribed) {
                btn_subscribe.showSubscribed()
            }
        } else {
            btn_subscribe.visibility = View.GONE
            btn_follow.visibility = View.VISIBLE
            btn_follow.setStyle(btn_follow.hollow)
            btn_follow.attachSubject(subject as Subject)
        }

    }

    /**
     * Share parameters come from the loaded message with only the target media overridden. The
     * click is tracked with the media name, and the share itself is posted on RxBus for another
     * handler. With no message, nothing happens.
     */
    private fun shareArticle(media: SocializeMedia) {
        message?.apply {
            val event = object : ShareParamsProvides.MessageParams(this) {
                override fun getMedia(): SocializeMedia {
                    return media
                }
            }
            TrackMultiple.trackWithParam("Article_End_Share_Click", Pair("value", media.toString()))
            RxBus.post(ShareEventBusiness(event))
        }

    }


    /**
     * The bottom list is rebuilt from scratch on each call, and the host activity gets the total
     * comment count.
     */
    override fun showRelatedData(commentList: MessageCommentList, messageList: List<Message>) {
        bottomRelatedAdapter?.clearData()

        (activity as? OnArticleCallback)?.onCommentCountChanged(commentList.totalCount)
        // Hot comments take priority; recent ones are used only when there are none. Each is
        // capped at three, so five hot comments show the first three under the hot header.
        if (commentList.hotItems.size == 0) {
            if (commentList.items.size > 3) {
                bottomRelatedAdapter?.addData(commentList.items.subList(0, 3))
            } else {
                bottomRelatedAdapter?.addData(commentList.items)
            }
            bottomRelatedAdapter?.setHeaderTitle("最近评论")

        } else {
            if (commentList.hotItems.size > 3) {
                bottomRelatedAdapter?.addData(commentList.hotItems.subList(0, 3))
            } else {
                bottomRelatedAdapter?.addData(commentList.hotItems)
            }
            bottomRelatedAdapter?.setHeaderTitle("热门评论")
        }
        // Related messages always come after the comment block.
        bottomRelatedAdapter?.addData(messageList)

        // Sticky headers are rebuilt for the new contents before nested scrolling between the
        // scroll view and the list is bound.
        initStickyHeaders()
        WSCNNestedHelper.bindNestedScroll(activity, scrollview, recyclerview_other, this)
    }

    private fun initStickyHeaders() {
        val decoration = StickyHeadersBuilder()
                .adapter(bottomRelatedAdapter)
                .recyclerView(recyclerview_other)
                .stickyHeadersAdapter(bottomRelatedAdapter?.let { ArticleBottomSticky(it) })
                .buildDecoration()
        // The decoration attached by the previous call is removed before a new one may be added.
        stickyDecoration?.let { recyclerview_other.removeItemDecoration(it) }
        stickyDecoration = null
        // With a null or empty adapter no decoration is attached, and stickyDecoration stays null
        // for the next call.
        if (bottomRelatedAdapter?.getItemCount() ?: 0 <= 0) {
            return
        }
        stickyDecoration = decoration as RecyclerView.ItemDecoration
        recyclerview_other.addItemDecoration(decoration)
    }

    /**
     * Height of the subject header plus the article body.
     */
    private fun getSubjectAndContentHeight(): Int {
        return layout_article_subject.height +
                layout_article_content.height
    }

    /**
     * Total height of every section above the bottom list. The scroll listener measures the
     * distance to it when deciding whether the list may scroll nested.
     */
    override fun getMaxScrollHeight(): Int {
        return layout_article_subject.height +
                layout_article_content.height +
                layout_purchase_message.height +
                layout_article_bottom_share.height +
                layout_article_bottom_tag.height
    }

    private val stockAdapter: ArticleStockLabelAdapter?
        get() = stockAdapterLazy.value
    private val bottomRelatedAdapter: ArticleBottomRelatedAdapter?
        get() = bottomRelatedAdapterLazy.value

    /**
     * Both factories return null when the fragment has no context.
     */
    private fun createStockAdapter(): ArticleStockLabelAdapter? = context?.let { ArticleStockLabelAdapter(it) }
    private fun createBottomRelatedAdapter(): ArticleBottomRelatedAdapter? = context?.let { ArticleBottomRelatedAdapter(it) }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Optional interface for the host activity, which receives the loaded message and the comment
     * total.
     */
    interface OnArticleCallback {
        fun onMessageLoaded(msg: Message)
        fun onCommentCountChanged(commentCount: Int)
    }
}
