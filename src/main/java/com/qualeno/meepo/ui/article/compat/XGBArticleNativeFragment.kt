/*
 * Shows one article natively: it reads the article and subject ids from its arguments, asks an
 * ArticlePresenter to load the article, and fills the title, date, summary, rich-text body, stock
 * grid, subject card, tags and purchase block when the presenter calls showMessage. showMessage
 * then asks for the related list, and showComments feeds it into the bottom RecyclerView and
 * attaches WSCNNestedHelper so the outer scroll view and that list scroll as one. The message
 * field holds the loaded article, and the share, purchase and event handlers read it. The scroll
 * listener records the deepest share of the body that was read, and realPause reports it together
 * with the time since the first onStart.
 */
package com.qualeno.meepo.ui.article.compat

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.sns.core.SocializeMedia
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.utilities.link.Link
import com.qualeno.framework.utilities.link.LinkBuilder
import com.qualeno.framework.widget.FlowLayout
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.nested.WSCNNestedHelper
import com.qualeno.framework.widget.nested.WSCNNestedScrollView
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.recycler.setFastScrollLayout
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.R
import com.qualeno.meepo.base.ads.ANativeAd
import com.qualeno.meepo.base.ads.AppStatistics
import com.qualeno.meepo.base.business.MessageFavEvent
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.params.ShareParamsProvides
import com.qualeno.meepo.base.subject.SubjectFollowButton
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.coupon.ArticleCoupon
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.message.SubjHashTag
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.comment.bean.MessageCommentList
import com.qualeno.meepo.config.BusinessConfig
import com.qualeno.meepo.growth.Growth
import com.qualeno.meepo.ui.article.ArticleStockLabelAdapter
import com.qualeno.meepo.ui.article.adapter.ArticleBottomRelatedAdapter2
import com.qualeno.meepo.ui.article.base.IBaseArticle
import com.qualeno.meepo.ui.galley.GalleryActivity
import com.qualeno.robin.Router
import com.qualeno.taotie.AdditionalMap
import com.qualeno.taotie.Taotie
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import com.qualeno.track.TrackMultiple
import com.zzhoujay.richtext.LinkHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.RichType
import com.zzhoujay.richtext.callback.LinkFixCallback
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.callback.OnUrlClickListener
import org.jetbrains.anko.sp
import unnamed.dpToPx
import unnamed.getColorCompat
import java.math.BigDecimal

/**
 * Native article detail page: article body, its subject, stock labels, tags and the related list below.
 */
class XGBArticleNativeFragment : BusinessFragment<IPresenterLifecycle>(),
    WSCNNestedHelper.INestedCompat,
    ArticlePresenter.IArticleView,
    ITaotieBlackListPV {

    /**
     * The loaded article. It stays null until showMessage runs, so every handler that reads it
     * checks for null first.
     */
    private var message: Message? = null
    /**
     * Set only once, on the first onStart. Each pause therefore reports the time since the
     * fragment first started, not since the last resume.
     */
    private var startTime: Long = 0
    /**
     * The largest fraction of the body scrolled so far, between 0 and 1. It only grows, because
     * the scroll listener replaces it only with larger values.
     */
    private var scrollPercent: Double = 0.toDouble()
    /**
     * Stays "0" when the fragment has no arguments. It is also passed to the related-list request
     * and to the ad click report.
     */
    private var articleId: String = "0"
    private var subjectId: String = "0"
    /**
     * Lazy and built only when a context exists. It is first read in onViewCreated, so it is
     * normally not null there, but callers still use safe calls.
     */
    private val stockAdapter by lazy {
        context?.let { ArticleStockLabelAdapter(it) }
    }
    private val bottomRelatedAdapter by lazy {
        context?.let { ArticleBottomRelatedAdapter2(it) }
    }

    /**
     * Unwraps the nullable result of createPresenter with a cast. The presenter is an
     * ArticlePresenter, which is also what requestArticle and showMessage cast back to.
     */
    override fun onCreatePresenter(): IPresenterLifecycle {
        return createPresenter() as IPresenterLifecycle
    }

    override fun getView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_native, container, false)
    }

    /**
     * The steps run in this order: subscribe to events, set up RichText and the two lists, read
     * the arguments, wire the click and scroll listeners, and only then request the article. The
     * ids must be read from the arguments before that final request.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // Three event ids reload the article with the current ids. The favourite event only
        // updates the liked flag when its id matches the loaded message, so events for other
        // articles are ignored.
        activity?.subscribeAllEvents {
            when (it.action) {
                EventID.EVENT_10000, EventID.EVENT_88881, EventID.EVENT_88882 -> {

                    Log.d("dev@@@dev", "whenBusinessEvent 被调用")
                    requestArticle(articleId, subjectId)
                }

                EventID.EVENT_60002 -> {
                    Log.d("dev@@@dev", "whenBusinessEvent 被调用 EVENT_MESSAGE_FAV...")
                    val item = it.params as MessageFavEvent
                    if (message?.id == item.id) {
                        message?.liked = item.isFav
                    }
                }
                else -> {
                }
            }

        }


        // The cache directory is set here, before showMessage can call RichText.from for the
        // preview and body.
        RichText.initCacheDir(context)
        RichText.debugMode = true

        val gridLayoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_stock).layoutManager = gridLayoutManager
        // Three columns of stock labels. The decoration below adds 16dp under every cell, which
        // also spaces the rows.
        requireView().findViewById<RecyclerView>(R.id.recyclerview_stock).adapter = stockAdapter


        requireView().findViewById<RecyclerView>(R.id.recyclerview_stock).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = (activity as Context).dpToPx(16f)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerview_other)
                .setFastScrollLayout()
                .setAdapter(bottomRelatedAdapter)

        requireView().findViewById<RecyclerView>(R.id.recyclerview_other)
                .addItemDecoration(HorizontalDividerItemDecoration.Builder(activity!!)
                        .color((activity as Context).getColorCompat(R.color.light_grey))
                        .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                            // The divider is hidden after items of view type 4. With no adapter
                            // the type falls back to 1, so the divider stays visible.
                            override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {

                                return bottomRelatedAdapter?.getItemViewType(position)
                                        ?: 1 == 4
                            }
                        })
                        .sizeProvider(object : FlexibleDividerDecoration.SizeProvider {
                            // A 10dp divider separates an item of type 1 or 2 from a following
                            // item of type 3 or higher, and a 1dp line is used everywhere else.
                            // For example, types 2 then 3 give 10dp, and types 1 then 1 give 1dp.
                            // A missing adapter counts as type 1.
                            override fun dividerSize(position: Int, parent: RecyclerView): Int {
                                val itemViewType =
                                        bottomRelatedAdapter?.getItemViewType(position) ?: 1
                                val nextType =
                                        bottomRelatedAdapter?.getItemViewType(
                                                position + 1
                                        )
                                        ?: 1
                                return if (
                                    itemViewType == 1 || itemViewType == 2)
                                    if (nextType >= 3) {
                                        (activity as Context).dpToPx(10f)
                                    }
                                    else {
                                        (activity as Context).dpToPx(1f)
                                    }
                                else {
                                    (activity as Context).dpToPx(1f)
                                }
                            }
                        })
                        .marginProvider(object : HorizontalDividerItemDecoration.MarginProvider {
                            // Both margins use the same rule, so a divider is either full width or
                            // inset equally on both sides.
                            override fun dividerLeftMargin(i: Int, parent: RecyclerView): Int {
                                return calcDividerMargin(i)
                            }

                            override fun dividerRightMargin(i: Int, parent: RecyclerView): Int {
                                return calcDividerMargin(i)

                            }
                        })
                        .showLastDivider()
                        .build())

        // Both keys are cast to String. newInstance always stores them as Strings, but a bundle
        // built another way without them would make the cast fail.
        val args = arguments
        if (args != null) {
            articleId = args["id"] as String
            subjectId = args["subjectId"] as String
        }

        requireView().findViewById<RelativeLayout>(R.id.layout_article_subject).setOnClickListener {
            // Does nothing until an article with a subject has loaded.
            message?.fromSubject?.let { subject ->
                Router.navigate("https://stockapp.example/subject/" + subject.subjectId)
            }
        }

        // All five share icons use one listener, which tells them apart by view id.
        requireView().findViewById<ImageView>(R.id.iv_article_share_image).setOnClickListener(
            shareClickListener
        )
        requireView().findViewById<ImageView>(R.id.iv_article_share_wechat).setOnClickListener(
            shareClickListener
        )
        requireView().findViewById<ImageView>(R.id.iv_article_share_timeline).setOnClickListener(
            shareClickListener
        )
        requireView().findViewById<ImageView>(R.id.iv_article_share_qq).setOnClickListener(
            shareClickListener
        )
        requireView().findViewById<ImageView>(R.id.iv_article_share_weibo).setOnClickListener(
            shareClickListener
        )

        requireView().findViewById<LinearLayout>(R.id.layout_purchase_message).setOnClickListener {
            // A VIP message unlocks its whole subject, while any other message is bought on its
            // own. The tracked event name depends on whether the user has the single-article
            // privilege.
            if (message != null) {
                if (message!!.isVipMessage) {
                    PurchaseHelper.purchaseSubject(message!!.fromSubject.subjectId)
                } else {
                    PurchaseHelper.purchaseMessage(message!!)
                }
                TrackMultiple.trackEvent(
                    if (Growth.hasSinglePrivilege()) "Privilege_Article_Unclock_Click" else "Article_End_Pay_Click",
                    message!!.id
                )
            }
        }

        // Ad tracking is intercepted so the click can be reported here with this article's id
        // instead.
        requireView().findViewById<ANativeAd>(
            R.id.iv_bottom_commercial
        ).interceptTrack = true

        requireView().findViewById<ANativeAd>(
            R.id.iv_bottom_commercial
        ).onClick = {
            AppStatistics.reportCommercialClick(articleId)
        }

        requireView().findViewById<WSCNNestedScrollView>(R.id.scrollview).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The fraction read is scrollY divided by the height of the subject and body only,
                // not the whole page. For example, 500 / 2000 gives 0.25. A zero height gives
                // Infinity for a positive scrollY, which is clamped to 1.0, or NaN at 0, which
                // fails the comparison and leaves the value unchanged.
                val i = scrollY.toDouble()
                val itd = (getContentHeight() * 1.toDouble())
                val new_percent = i * 1 / itd
                if (scrollPercent < new_percent) {
                    scrollPercent = new_percent
                    if (scrollPercent >= 1) {
                        scrollPercent = 1.0
                    }
                }
                // The distance from the end of the article sections. The related list can take
                // nested scrolls only while that distance is less than the scroll view's root
                // height. For example, a total of 3000 with scrollY 2500 gives dy 500, and a root
                // height of 800 enables the list.
                val dy = Math.abs(scrollY - getTotalContentHeight())
                requireView().findViewById<RecyclerView>(R.id.recyclerview_other).isNestedScrollingEnabled = dy < requireView().findViewById<WSCNNestedScrollView>(R.id.scrollview).rootViewHeight
                Log.d("XGBArticleNative", "rootViewHeight: ${requireView().findViewById<WSCNNestedScrollView>(R.id.scrollview).rootViewHeight}"
                        + " ," + "滑动距离： $scrollY ," + " 正文高度: ${getContentHeight()} "
                        + ", 最大滑动兼容高: ${getTotalContentHeight()}, dy: $dy" + "  , scrollPercent: $scrollPercent"
                        + " , nestedScrollingEnable: ${dy < requireView().findViewById<WSCNNestedScrollView>(R.id.scrollview).rootViewHeight}")
            }
        })
        // The first load. The same call runs again when any of the reload events arrives.
        requestArticle(articleId, subjectId)
    }

    /**
     * The margin is 0 when a type 1 or 2 item is followed by type 3 or higher, when type 1 is
     * followed by type 2, and for the last item. Every other divider is inset 20dp. Here a missing
     * next type counts as 0 rather than the 1 used for the divider size. Because of that, the
     * type-1-then-type-2 rule and the last-item check decide the last item's margin, not the
     * type-3 rule.
     */
    private fun calcDividerMargin(i: Int): Int {
        val itemViewType = bottomRelatedAdapter?.getItemViewType(i)
                ?: 1
        val nextType = bottomRelatedAdapter?.getItemViewType(i + 1) ?: 0
        return if ((itemViewType == 1 || itemViewType == 2) && (nextType >= 3) || (itemViewType == 1 && nextType == 2) || (i == bottomRelatedAdapter?.itemCount?.minus(1))) {
            0
        } else {
            (activity as Context).dpToPx(20f)
        }
    }

    /**
     * The safe call skips the request when there is no presenter yet.
     */
    private fun requestArticle(articleId: String, subjectId: String) {
        //真正的请求执行
        (presenter as ArticlePresenter?)?.loadArticle(articleId, subjectId)
    }


    fun createPresenter(): ArticlePresenter? {
        return ArticlePresenter(this)
    }

    /**
     * Reports reading time in milliseconds and the deepest position as a percentage rounded half
     * up to two decimals. For example, a fraction of 0.123456 becomes 12.35. If no message has
     * loaded, the entity id passed is null.
     */
    public override fun realPause() {
        super.realPause()
        val percent = BigDecimal(scrollPercent * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

        Taotie.onEvent("ReadingStatsEvent", AdditionalMap()
                .entityUrn("", message?.id)
                .putParam("duration", System.currentTimeMillis() - startTime)
                .putParam("position", percent))

    }

    /**
     * The check keeps the first start time across later onStart calls.
     */
    override fun onStart() {
        super.onStart()
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
    }

    override fun realResume() {
        super.realResume()
    }

    /**
     * Clears the RichText work bound to this fragment through bind(this), then recycles RichText's
     * shared resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        RichText.clear(this)
        RichText.recycle()
    }


    /**
     * The host activity is told about the article through either interface it happens to
     * implement. The message is stored before any view work, so the share and purchase handlers
     * can use it even if rendering fails.
     */
    override fun showMessage(msg: Message) {
        (activity as? IBaseArticle)?.updateMessage(msg)
        (activity as? OnArticleCallback)?.onMessageLoaded(msg)

        this.message = msg

        // Any exception here skips the remaining steps of the block and is only logged. The bottom
        // ad and the related-list request below still run.
        try {
            msg.fromSubject?.let { showSubject(it) }
            requireView().findViewById<TextView>(R.id.tv_article_title).text = msg.title
            // The update time is multiplied by 1000 before formatting. When the author name is
            // present, it is appended to the same line after two spaces.
            requireView().findViewById<TextView>(R.id.tv_article_date).text = DateUtil.formatDate(msg.manualUpdatedAt * 1000, "yyyy-MM-dd HH:mm:ss")

            if (!TextUtils.isEmpty(msg.prettyDisplayAuthor)) {
                requireView().findViewById<TextView>(R.id.tv_article_date).append("  " + msg.prettyDisplayAuthor)
            }

            if (TextUtils.isEmpty(msg.summary)) {
                requireView().findViewById<TextView>(R.id.tv_article_summary_content).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_article_summary_content).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_article_summary_content).text = msg.summary
            }
            // For this article kind the summary loses its background and padding and uses the main
            // text colour.
            if (msg.isKuaiXun) {
                requireView().findViewById<TextView>(R.id.tv_article_summary_content).background = null
                requireView().findViewById<TextView>(R.id.tv_article_summary_content).setPadding(0, 0, 0, 0)
                requireView().findViewById<TextView>(R.id.tv_article_summary_content)
                        .setTextColor((activity as Context).getColorCompat(R.color.black_main))
            }

            // Stocks are shown unless the article is both premium and refused. For example, a
            // premium article the user may read still shows them.
            if (!msg.isPremium || !msg.contentRefused) {
                stockAdapter?.setData(msg.stocks, true)
            }

            initPreviewContent(msg)
            initContent(msg)

            // The purchase block is visible exactly when the content was refused.
            if (msg.contentRefused) {
                requireView().findViewById<LinearLayout>(R.id.layout_purchase_message).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.layout_purchase_message).visibility = View.GONE
            }

            // The source line appears only for this article kind and only when a source exists.
            // The source text becomes a link that opens the article's url.
            if (msg.isKuaiXun && !TextUtils.isEmpty(msg.source)) {
                requireView().findViewById<TextView>(R.id.tv_article_source_from).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_article_source_from).text = "来源: " + msg.source
                LinkBuilder.on(requireView().findViewById<TextView>(R.id.tv_article_source_from))
                        .addLink(Link(msg.source)
                                .setTextColor(0xFF398BE5.toInt())
                                .setUnderlined(false)
                                .setClickListener(object : Link.OnClickListener {
                                    override fun onClick(s: String) {
                                        Router.navigate(msg.url)
                                    }
                                }))
                        .build()

            }

            // Tags are rebuilt on every load. An empty list hides the whole tag section.
            initTags(msg.subjHashTags)
        } catch (e: Exception) {
            Log.e("XGBArticleNative", e.message)
        }

        //商业化
        //底栏广告
        val bottomCommercial =
                BusinessConfig.getCommercial("html_footer")
        // The footer banner is shown only when the commercial config has an entry. Otherwise the
        // view keeps its layout visibility.
        if (bottomCommercial != null) {
            with(requireView().findViewById<ANativeAd>(R.id.iv_bottom_commercial)) {
                visibility = View.VISIBLE
                bindBanner(bottomCommercial)
            }
        }
        (presenter as ArticlePresenter?)?.getRelatedListWithAI(articleId)
    }


    /**
     * removeAllViews runs before adding chips, so a reload does not duplicate tags. Each chip is
     * 26dp high with a 10dp right and bottom margin, at least 48dp wide and rounded to 15dp. It
     * opens the tag's subject page.
     */
    private fun initTags(tags: List<SubjHashTag>) {
        if (tags.size != 0) {
            requireView().findViewById<LinearLayout>(R.id.layout_article_bottom_tag).visibility = View.VISIBLE
            requireView().findViewById<FlowLayout>(R.id.flow_article_tag).removeAllViews()
            for (tag in tags) {
                val bt = CornersButton(activity)
                val params =
                        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (activity as Context).dpToPx(26f))
                params.bottomMargin = (activity as Context).dpToPx(10f)
                params.rightMargin = params.bottomMargin
                bt.layoutParams = params
                bt.setMinWidth((activity as Context).dpToPx(48f))
                bt.setUnPressColor(R.color.light_grey)
                bt.setStrokeColor(R.color.light_grey)
                bt.setCornerRadius((activity as Context).dpToPx(15f))
                bt.setTextColor(
                    (activity as Context).getColorCompat(R.color.black_main)
                )
                // Three spaces on each side pad the label inside the button.
                bt.text = "   " + tag.title + "   "
                bt.setTextSize(12f)

                bt.setOnClickListener { Router.navigate("https://stockapp.example/subject/" + tag.id) }

                requireView().findViewById<FlowLayout>(R.id.flow_article_tag).addView(bt)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_article_bottom_tag).visibility = View.GONE
        }
    }

    /**
     * The preview appears only when preview text exists and the user has neither paid nor
     * subscribed. In every other case it is hidden and nothing is rendered.
     */
    private fun initPreviewContent(msg: Message) {

        if (!TextUtils.isEmpty(msg.previewContent) && !msg.isPaid&&!msg.isSubscribed) {
            requireView().findViewById<TextView>(R.id.tv_article_preview_content).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_article_preview_content).visibility = View.GONE
            return
        }
        RichText.from(msg.previewContent)
                .urlClick(object : OnUrlClickListener {
                    override fun urlClicked(url: String): Boolean {

                        // All URLs are routed, but only those containing this host string are
                        // tracked. Returning true tells RichText the click is handled.
                        if (url.contains("stockapp.example")) {
                            TrackMultiple.trackEvent("Article_Route_Click", url)
                        }
                        Router.navigate(url)
                        return true
                    }
                })
                .imageClick(object : OnImageClickListener {
                    override fun imageClicked(imageUrls: List<String>, position: Int) {
                        // Opens the gallery at the tapped image, with every image from the text.
                        GalleryActivity.start(activity!!, imageUrls, position)
                    }
                })
                .bind(this)
                .into(requireView().findViewById<TextView>(R.id.tv_article_preview_content))
    }

    /**
     * The full body is rendered as HTML, and every link is recoloured when a context is available.
     * Empty content hides the body view instead.
     */
    private fun initContent(msg: Message) {
        if (TextUtils.isEmpty(msg.richTextContent())) {
            requireView().findViewById<TextView>(R.id.tv_article_normally_content).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_article_normally_content).visibility = View.VISIBLE
            RichText.from(msg.richTextContent())
                    .linkFix(object : LinkFixCallback {
                        override fun fix(holder: LinkHolder) {
                            context?.let {
                                holder.setColor(it.getColorCompat(R.color.xgb_stock_up))
                            }
                        }
                    })
                    .type(RichType.html)
                    .autoFix(true)
                    .autoPlay(true)
                    .urlClick(object : OnUrlClickListener {
                        override fun urlClicked(url: String): Boolean {
                            if (url.contains("stockapp.example")) {
                                TrackMultiple.trackEvent("Article_Route_Click", url)
                            }
                            Router.navigate(url)
                            return true
                        }
                    })
                    .imageClick(object : OnImageClickListener {
                        override fun imageClicked(imageUrls: List<String>, position: Int) {
                            GalleryActivity.start(activity!!, imageUrls, position)
                        }
                    })
                    .bind(this).into(requireView().findViewById<TextView>(R.id.tv_article_normally_content))
        }
        // Only switches the tip on. This method never hides it.
        if (!TextUtils.isEmpty(msg.prettyContent)) {
            requireView().findViewById<TextView>(R.id.tv_ai_tips).visibility = View.VISIBLE
        }
    }


    /**
     * The thumbnail is requested at 200 by 200. The subtitle count uses subscribers for
     * subscribable subjects and followers otherwise. It is drawn after a tab, in 11sp with a
     * lighter colour.
     */
    private fun showSubject(subject: SubjectV2) {
        val imageView = requireView().findViewById<NiceImageView>(R.id.iv_subject_bg)
        val imageUrl = buildThumbnailUrl(subject.subjectImage, 200, 200)
        imageView.loadImage(imageUrl)

        val subText: String = if (subject.isSubscribable) {
            StringUtil.formatCount(subject.subscribeCount.toLong()) + "人订阅"
        } else {
            StringUtil.formatCount(subject.followerCount.toLong()) + "人关注"
        }
        requireView().findViewById<TextView>(R.id.tv_subject_name).text = Spanny().append(subject.title)
                .append("\t")
                .append(subText, ForegroundColorSpan((activity as Context).getColorCompat(R.color.black_main_45)), AbsoluteSizeSpan(
                    AppProvider.getApplication().sp(11)
                ))

        if (TextUtils.isEmpty(subject.introduction)) {
            requireView().findViewById<TextView>(R.id.tv_subject_intro).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_subject_intro).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_subject_intro).text = subject.introduction
        }
        // Only one of the two buttons is visible. Subscribable subjects get the purchase button,
        // and all others get the follow button. The follow button needs the subject cast to
        // Subject, and a failing cast is caught by showMessage's try block.
        if (subject.isSubscribable) {
            requireView().findViewById<PurchaseButton>(R.id.btn_subscribe).visibility = View.VISIBLE
            requireView().findViewById<SubjectFollowButton>(R.id.btn_follow).visibility = View.GONE
            requireView().findViewById<PurchaseButton>(R.id.btn_subscribe).bindSubject(subject)
        }
        else {
            requireView().findViewById<PurchaseButton>(R.id.btn_subscribe).visibility = View.GONE
            requireView().findViewById<SubjectFollowButton>(R.id.btn_follow).visibility = View.VISIBLE
            requireView().findViewById<SubjectFollowButton>(R.id.btn_follow).style = SubjectFollowButton.getDefaultStyle()
            requireView().findViewById<SubjectFollowButton>(R.id.btn_follow).setData(subject as Subject)
        }

        // The subscribed mark applies only to the purchase button, so it is set only when the
        // subject is also subscribable.
        if (subject.isSubscribed) {
            if (subject.isSubscribable) {
                requireView().findViewById<PurchaseButton>(R.id.btn_subscribe).markSubscribed()
            }
        }
    }


    private val shareClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // The image share opens a card preview route with the message id and subject id.
                // Both may be null before loading.
                R.id.iv_article_share_image -> {
                    Router.buildRoute("https://stockapp.example/message/share/card-preview")
                            .withParam("id", message?.id)
                            .withParam("subId", message?.fromSubject?.subjectId)
                            .open()
                }
                R.id.iv_article_share_wechat -> share(SocializeMedia.WEIXIN)
                R.id.iv_article_share_timeline -> share(SocializeMedia.WEIXIN_MOMENT)
                R.id.iv_article_share_qq -> share(SocializeMedia.QQ)
                R.id.iv_article_share_weibo -> share(SocializeMedia.SINA)
            }
        }
    }

    /**
     * Does nothing until an article has loaded. Otherwise it tracks the chosen platform and posts
     * the share parameters on RxBus for a listener to handle.
     */
    private fun share(type: SocializeMedia) {
        val mess = message ?: return
        val params = ShareParamsProvides.MessageParams(mess, type)
        TrackMultiple.trackEventPairs("Article_End_Share_Click", Pair("value", type.toString()))
        RxBus.post(ShareEventBusiness(params))
    }

    /**
     * The comment total goes to whichever host interface the activity implements. The nested
     * helper is attached only after the list has data, with this fragment supplying the content
     * heights.
     */
    override fun showComments(
        commentList: MessageCommentList,
        messageData: ListRespResult<Message>
    ) {
        (activity as? IBaseArticle)?.setCommentCount(commentList.total_count)
        (activity as? OnArticleCallback)?.onCommentCountChanged(commentList.total_count)
        bottomRelatedAdapter?.populateList(commentList, messageData)
        WSCNNestedHelper.attach(activity, requireView().findViewById(R.id.scrollview), requireView().findViewById(R.id.recyclerview_other), this)
    }


    /**
     * The height of every section above the related list. The scroll listener compares scrollY
     * with it to decide when the list may take over scrolling.
     */
    override fun getTotalContentHeight(): Int {
        return (requireView().findViewById<RelativeLayout>(R.id.layout_article_subject).height
                + requireView().findViewById<LinearLayout>(R.id.layout_article_content).height
                + requireView().findViewById<LinearLayout>(R.id.layout_purchase_message).height
                + requireView().findViewById<RelativeLayout>(R.id.layout_article_bottom_share).height
                + requireView().findViewById<LinearLayout>(R.id.layout_article_bottom_tag).height
                )
    }

    /**
     * Only the subject card and body. This is the denominator of the reading percentage, so the
     * share buttons and tags do not count toward it.
     */
    private fun getContentHeight(): Int {
        return requireView().findViewById<RelativeLayout>(R.id.layout_article_subject).height + requireView().findViewById<LinearLayout>(R.id.layout_article_content).height
    }

    /**
     * Optional hooks for the host activity. They are invoked through a safe cast, so activities
     * that do not implement them are simply skipped.
     */
    interface OnArticleCallback {
        //文章加载出来
        fun onMessageLoaded(message: Message)

        //评论数变化
        fun onCommentCountChanged(int: Int)
    }

    /**
     * The qualified super call picks the BusinessFragment implementation of this error handling.
     */
    override fun onError(throwable: Throwable) = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BusinessFragment>.onApiError(code, msg)

    /**
     * Coupon data is ignored by this page.
     */
    override fun showCoupon(articleCoupon: ArticleCoupon) {
    }

    /**
     * Result lists are ignored here. The related content arrives through showComments instead.
     */
    override fun showResult(data: MutableList<Message>, nextMark: String) {
    }

    /**
     * Raw article JSON is ignored, because this page renders from the Message object.
     */
    override fun showArticleJson(articleJson: String) {
    }

    companion object {

        /**
         * Stores both ids under the keys that onViewCreated casts back to String.
         */
        fun newInstance(id: String, subjectId: String): XGBArticleNativeFragment {
            val fragment = XGBArticleNativeFragment()
            val arguments = bundleOf("id" to id, "subjectId" to subjectId)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Adds nothing beyond the base behaviour. RichText cleanup happens in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
