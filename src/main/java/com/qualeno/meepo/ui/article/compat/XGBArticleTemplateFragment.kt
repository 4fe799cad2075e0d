/*
 * Shows one article in a web view, with a paged list of comments and related items below it,
 * driven by an ArticlePresenter. onViewCreated reads the ids that newInstance stored, connects
 * XGBArticle to the web view, asks the presenter for the article and sets up the list. The
 * presenter answers through the show* callbacks, which pass JSON and coupons to XGBArticle,
 * forward the message, coupon and comment count to a hosting IBaseArticle, and fill the adapter.
 * nextToken is the shared paging cursor: responses store it and each load-more request sends it
 * back.
 */
package com.qualeno.meepo.ui.article.compat

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.app.toastShort
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.framework.widget.webview.scroll.NestedScrollingWebView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.coupon.ArticleCoupon
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.comment.bean.MessageCommentList
import com.qualeno.meepo.ui.article.adapter.ArticleBottomRelatedAdapter2
import com.qualeno.meepo.ui.article.base.IBaseArticle
import com.qualeno.meepo.wallet.WTF
import com.qualeno.taotie.fragment.ITaotieBlackListPV

import unnamed.dpToPx
import unnamed.getColorCompat

class XGBArticleTemplateFragment: BusinessFragment<ArticlePresenter>(), ArticlePresenter.IArticleView,
    ITaotieBlackListPV {
    companion object {
        /**
         * Both ids are stored under the keys that onViewCreated reads back, and its non-null casts
         * need both to be present.
         */
        fun newInstance(articleId: String, subjectId: String) = XGBArticleTemplateFragment().apply {
            arguments = bundleOf("" to articleId, "subjectId" to subjectId)
        }
    }

    /**
     * Placeholder until onViewCreated replaces it from the arguments.
     */
    private var articleId = "0"
    private var subjectId = ""
    private var nextToken = ""

    override fun onCreatePresenter(): ArticlePresenter? {
        return ArticlePresenter(this)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_article_template, container, false)

    /**
     * Built on first use from the inflated web view, so xgbArticle must not be read before the
     * view exists; onViewCreated is the first place that reads it.
     */
    private val xgbArticleLazy = lazy { XGBArticle(requireView().findViewById(R.id.webview), activity) }

    private val xgbArticle: XGBArticle by xgbArticleLazy

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        arguments?.apply {
            articleId = get("") as String
            subjectId = get("subjectId") as String
        }
        xgbArticle.markStart()
        xgbArticle.setIds(articleId, subjectId)
        // When XGBArticle fires this callback, the main spinner is hidden and a hosting
        // IBaseArticle is told that local rendering failed; getView() may be null here, so the
        // calls are null-safe.
        xgbArticle.setMessageCallback {
            getView()?.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)?.apply {
                visibility = View.GONE
            }
            if (activity != null && activity is IBaseArticle) {
                (activity as IBaseArticle).onLocalRenderFailed()
            }
        }
        // A follow action from the page reloads the whole article through the presenter.
        xgbArticle.setFollowCallback {
            loadArticle()
        }

        requireView().findViewById<NestedScrollingWebView>(R.id.webview).setWebViewLoadListener(object : WSCNWebView.WebViewLoadListener {
            override fun onPageFinished2(webView: WebView?, url: String?) {

            }

            override fun onPageStarted2(webView: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun onProgress(webView: WebView?, progress: Int) {
                // On API 24 and above the bar animates to the new value; older versions only have
                // the non-animated setProgress.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getView()?.findViewById<ContentLoadingProgressBar>(R.id.progress_bar_2)?.setProgress(progress, true)
                } else {
                    getView()?.findViewById<ContentLoadingProgressBar>(R.id.progress_bar_2)?.setProgress(progress)
                }
                // The bar is hidden once progress passes 98, so a report of 99 or 100 hides it.
                if (progress > 98) {
                    getView()?.findViewById<ContentLoadingProgressBar>(R.id.progress_bar_2)?.hide()
                }
            }
        })
        loadArticle()
        // The adapter may be null (see adapterLazy), so every use of it is null-safe.
        adapter?.articleId = articleId
        requireView().findViewById<WSCNRecycler>(R.id.recycler).setFastScrollLayout().setAdapter(adapter)
        requireView().findViewById<WSCNRecycler>(R.id.recycler).addItemDecoration(HorizontalDividerItemDecoration.Builder(activity!!).color((activity as Context).getColorCompat(R.color.light_grey))
            .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider{
                override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                    // Elvis binds tighter than ==, so this reads as (type ?: 1) == 4: only type 4
                    // rows lose their divider, and a null adapter keeps all dividers visible.
                    return adapter?.getItemViewType(position) ?: 1 == 4
                }
            }).sizeProvider(object : FlexibleDividerDecoration.SizeProvider{
                override fun dividerSize(position: Int, parent: RecyclerView): Int {
                    val type = adapter?.getItemViewType(position) ?: 1
                    val nextType = adapter?.getItemViewType(position + 1) ?: 1
                    // A 10dp divider marks the step from a type 1 or 2 row into a type 3 or higher
                    // row. For example, types 2 then 3 give 10dp, while types 1 then 2 give 1dp.
                    return if ((type == 1 || type == 2) && nextType >= 3) {
                        (activity as Context).dpToPx(10f)
                    } else (activity as Context).dpToPx(1f)
                }

            }).marginProvider(object : HorizontalDividerItemDecoration.MarginProvider {
                override fun dividerLeftMargin(position: Int, parent: RecyclerView): Int {
                    return computeItemMargin(position)
                }

                override fun dividerRightMargin(position: Int, parent: RecyclerView): Int {
                    return computeItemMargin(position)
                }
            }).showLastDivider().build())
        // Each further page is requested with the cursor saved by the last showComments or
        // showResult.
        requireView().findViewById<WSCNRecycler>(R.id.recycler).useDefaultLoadMoreView().setLoadMoreListener {
            (getPresenter() as ArticlePresenter?)?.loadRelatedPage(articleId, nextToken)
        }

    }

    // Divider inset: none before a section change or after the last item, 20dp otherwise
    private fun computeItemMargin(position: Int): Int {
        // For example, types 1 then 2 give 0, and types 2 then 2 in the middle of the list give
        // 20dp. With a null adapter the types default to 1 and 0, no branch matches, itemCount is
        // null, and the result is 20dp.
        val type = adapter?.getItemViewType(position) ?: 1
        val nextType = adapter?.getItemViewType(position + 1) ?: 0
        return if ((type == 1 || type == 2) && nextType >= 3) {
            0
        } else if (type == 1 && nextType == 2) {
            0
        } else if (position == (adapter?.itemCount?.minus(1))) {
            0
        } else (activity as Context).dpToPx(20f)
    }

    private fun loadArticle() {
        (getPresenter() as ArticlePresenter?)?.loadArticle(articleId, subjectId)
    }

    /**
     * The raw article JSON is rendered by XGBArticle, not by this fragment.
     */
    override fun showArticleJson(json: String) {
        xgbArticle.loadMessageJson(json)
    }

    /**
     * Runs when the article message arrives: it hides the spinner, updates the host, requests the
     * related list and installs the handlers that need the message.
     */
    override fun showMessage(message: Message) {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_bar).apply {
            visibility = View.GONE
        }
        if (activity != null && activity is IBaseArticle) {
            (activity as IBaseArticle).updateMessage(message)
        }
        // For isKuaiXun messages and style 1 messages, the web view is sized to its content; plain
        // ViewGroup.LayoutParams carry no margins.
        if (message.isKuaiXun() || message.style == 1) {
            requireView().findViewById<NestedScrollingWebView>(R.id.webview).layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        (getPresenter() as ArticlePresenter?)?.getRelatedListWithAI(articleId)

        // The listener returns true, so it consumes every long press, but only isKuaiXun messages
        // copy anything.
        requireView().findViewById<NestedScrollingWebView>(R.id.webview).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                if (message.isKuaiXun()) {
                    run {
                        val cmb: ClipboardManager = requireView().findViewById<NestedScrollingWebView>(R.id.webview).context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        if (message != null) {
                            // Title and summary are trimmed of spaces and control characters. An
                            // empty summary copies the title with a fixed suffix; otherwise title
                            // and summary are joined.
                            val content = if (TextUtils.isEmpty(message.summary)) "${message.title.trim { it <= ' ' }}。(来自示例APP)"
                            else { "" + message.title.trim { it <= ' ' } + "" + message.summary.trim { it <= ' ' } + "" }
                            cmb.text = content
                        }
                    }
                    requireView().findViewById<NestedScrollingWebView>(R.id.webview).context.toastShort("内容已复制到剪贴板")
                }
                return true
            }
        })
        // The JSON string is parsed and handed to XGBArticle, and its unlock_button string is
        // posted on the bus; the non-null cast throws if that key is missing or is not a string.
        WTF.setPreviewPageAction {
            val previewData = JSON.parseObject(it)
            xgbArticle.setPreview(previewData)
            val unlock_button: String = previewData.get("unlock_button") as String
            RxBus.postEvent(EventID.EVENT_96003, unlock_button)
        }

        activity?.apply {
            WTF.getWTFContent(this, subjectId)
        }
    }


    /**
     * The qualified super calls send presenter errors to BusinessFragment's handling.
     */
    override fun onError(throwable: Throwable) = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BusinessFragment>.onApiError(code, msg)

    override fun showCoupon(articleCoupon: ArticleCoupon) {
        xgbArticle.applyCoupon(articleCoupon)
        if (activity != null && activity is IBaseArticle) {
            (activity as IBaseArticle).setCoupon(articleCoupon)
        }
    }

    /**
     * A comment result replaces the list contents instead of appending to them, and its cursor
     * becomes the starting point for load-more.
     */
    override fun showComments(commentList: MessageCommentList, messageData: ListRespResult<Message>) {
        if (activity != null && activity is IBaseArticle) {
            (activity as IBaseArticle).setCommentCount(commentList.total_count)
        }
        adapter?.clearData()
        adapter?.populateList(commentList, messageData)
        requireView().findViewById<WSCNRecycler>(R.id.recycler).visibility = View.VISIBLE
        requireView().findViewById<WSCNRecycler>(R.id.recycler).setLoadMoreEnabled(messageData.nextToken == "")
        nextToken = messageData.nextToken
    }

    override fun showResult(data: MutableList<Message>, nextToken: String) {
        // The load-more flag compares the previous cursor with the new one, so it must be set
        // before nextToken is overwritten.
        requireView().findViewById<WSCNRecycler>(R.id.recycler).setLoadMoreEnabled(this.nextToken == nextToken || nextToken == "")
        adapter?.addData(data)
        this.nextToken = nextToken
    }

    /**
     * Kotlin lazy caches its first result, so if context is null on first access the adapter stays
     * null for the fragment's life.
     */
    private val adapterLazy = lazy {
        context?.let {
            ArticleBottomRelatedAdapter2(it)
        }
    }

    private val adapter by adapterLazy

    override fun realResume() {
        super.realResume()
        // XGBArticle's timer starts on each realResume, and each realPause reports reading.
        xgbArticle.startTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        xgbArticle.destroy()
    }

    override fun realPause() {
        super.realPause()
        xgbArticle.reportReading()
    }
}
