/*
 * Renders one report in a feed: header, keyword-highlighted title and summary, purchase button,
 * stock labels, image grid, a chosen-stock tag and footer, all filled by setData. onCommand can
 * toggle the header and set the keyword. setData reads the keyword at bind time, so the keyword
 * must arrive before the data it should highlight. The stored report is the state that both click
 * handlers and the event-bus subscription read.
 */
package com.qualeno.tuoshui.view.feed

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.qualeno.business.EventID
import com.qualeno.framework.app.itemview.IFeedItemView
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.RippleHelper
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.base.feeds.multiple.FeedNineGirdImageView
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.robin.Router
import com.qualeno.tuoshui.R
import org.jetbrains.anko.dimen

class TsBaseFeedItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), IFeedItemView<TsReportMessage> {

    init {
        orientation = LinearLayout.VERTICAL
        val horizontalPadding = this.context.dimen(R.dimen.xgb_padding_large)
        setPadding(horizontalPadding, this.context.dimen(R.dimen.xgb_padding_big), horizontalPadding, 0)
        isClickable = true
        background = RippleHelper.getSelectorDrawable(context)
        View.inflate(context, R.layout.ts_base_feed_item_view, this)

        (findCachedViewById(R.id.tv_report_title) as IconFontTextView).setTextAppearance(R.style.XGB_TextAppearance_List_Title)
        (findCachedViewById(R.id.tv_report_summary) as IconFontTextView).setTextAppearance(R.style.XGB_TextAppearance_List_Summary)
        // Does nothing until setData has stored a report; after that it opens the report page
        // through Router.
        setOnClickListener { report?.apply { Router.open("https://app.example/ts/report/$id") } }

        (findCachedViewById(R.id.image_group) as FeedNineGirdImageView).onItemClick = object : FeedNineGirdImageView.OnItemClickListener {
            override fun onItemClick(i: Int, views: List<String>) {
            report?.apply {
                // Subscribers see the tapped image in the gallery at index i; everyone else goes
                // to the report page, the same as a click on the whole item.
                if (is_subscribed)
                    (findCachedViewById(R.id.image_group) as FeedNineGirdImageView).openGallery(i, views)
                else
                    Router.open("https://app.example/ts/report/$id")
            }
            }
        }

        // When the subject of the shown report gets subscribed, refresh it and open it if still on screen
        RxBus.toObservable().subscribe { t ->
            if (t.action == EventID.EVENT_88882) {
                // The event carries a subject id as a String; only an item whose report came from
                // that subject reacts.
                val subjectId = t.params as String
                report?.apply {
                    if (from_subject?.subjectId == subjectId) {
                        is_subscribed = true
                        // Rebinding with is_subscribed set to true hides the purchase button and
                        // lets the stock group show.
                        setData(this)
                        postDelayed({
                            // After 500 ms the item opens itself only if it still has a visible
                            // area, is shown and attached, and its window has focus.
                            val isVisible = this@TsBaseFeedItemView.getGlobalVisibleRect(Rect()) && isShown && isAttachedToWindow && hasWindowFocus()
                            if (isVisible) {
                                performClick()
                            }
                        }, 500)
                    }
                }

            }
        }.bindLifecycle(this.context)
    }

    override val mediaView: View?
        get() = super.mediaView

    override val view: View
        get() = this

    /**
     * showHeader expects a Boolean and setKeyword a String; other names are ignored, and a null
     * array does nothing.
     */
    override fun onCommand(commands: Array<out Pair<String, Any>>?) {
        commands?.forEach {
            if (it.first == "showHeader") {
                findCachedViewById(R.id.ts_report_header)!!.visibility = if (it.second as Boolean) View.VISIBLE else View.GONE
            }
            if (it.first == "setKeyword") {
                keyword = it.second as String
            }
        }
    }

    /**
     * Null until setData runs; the click handlers do nothing while it is null.
     */
    private var report: TsReportMessage? = null
    private var keyword: String = ""
    override fun setData(data: TsReportMessage) {
        // Any exception, such as a failed cast or a missing child behind !!, is logged and skips
        // the remaining steps, leaving the earlier ones applied.
        try {
            report = data
            data.from_subject?.apply {
                (findCachedViewById(R.id.ts_report_header) as TsBaseFeedHeader).setData(this)
            } ?: run {
                // setData never shows the header again; only the showHeader command does.
                findCachedViewById(R.id.ts_report_header)!!.visibility = View.GONE
            }

            StringUtil.highlight(keyword, data.title, findCachedViewById(R.id.tv_report_title) as IconFontTextView, R.color.xgb_stock_up, true)
            StringUtil.highlight(keyword, data.summary, findCachedViewById(R.id.tv_report_summary) as IconFontTextView, R.color.xgb_stock_up)

            // The purchase button shows only for unsubscribed reports, and the stock group only
            // for subscribed reports with at least one stock.
            if (data.is_subscribed) {
                findCachedViewById(R.id.btn_ts_purchase)!!.visibility = View.GONE
            } else {
                (findCachedViewById(R.id.btn_ts_purchase) as PurchaseButton).setDefaultLinearGradientInfo(intArrayOf(Color.rgb(0xDD, 0XC8, 0XB6), Color.rgb(0XBF, 0XA1, 0X8A)))
                findCachedViewById(R.id.btn_ts_purchase)!!.visibility = View.VISIBLE
                data.from_subject?.apply {
                    (findCachedViewById(R.id.btn_ts_purchase) as PurchaseButton).bindData(this)
                }
                (findCachedViewById(R.id.btn_ts_purchase) as PurchaseButton).text = data.coupon_hint
            }

            val stocks = data.stocks

            if (stocks.isNullOrEmpty() || !data.is_subscribed)
                findCachedViewById(R.id.ts_group_stock)!!.visibility = View.GONE
            else {
                findCachedViewById(R.id.ts_group_stock)!!.visibility = View.VISIBLE
                (findCachedViewById(R.id.ts_group_stock) as TsStockGroupView).bindStocks(data.stocks)
            }

            val medias = data.images

            // A null image list and an empty one both hide the grid.
            if (medias == null || medias.isEmpty())
                findCachedViewById(R.id.image_group)!!.visibility = View.GONE
            else {
                findCachedViewById(R.id.image_group)!!.visibility = View.VISIBLE
                (findCachedViewById(R.id.image_group) as FeedNineGirdImageView).setData(medias)
            }

            findCachedViewById(R.id.tv_ts_chose_stocks)!!.visibility = if (data.intersect_my_chosen_stock) View.VISIBLE else View.GONE

            (findCachedViewById(R.id.ts_report_footer) as TsBaseFeedFooter).setData(data)
        } catch (e: Exception) {
            Log.e("ts@@@", e.message.toString())
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A found view is stored and reused. A null result is stored too, but it is looked up again on
     * the next call, because a cached null counts as a miss.
     */
    fun findCachedViewById(resId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var obj = cache[resId]
        if (obj == null) {
            obj = findViewById(resId)
            cache[resId] = obj
        }
        return obj
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
