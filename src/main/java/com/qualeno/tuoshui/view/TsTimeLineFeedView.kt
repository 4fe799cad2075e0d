/*
 * Renders one TsReportMessage as a timeline feed row: bind fills the time, title, summary, plates,
 * source, images, stocks, favorite area and import colors, and stores the message. Every click
 * handler and the favorite subscription set up in init read that stored message, so they do
 * nothing until bind has run. A favorite toggle goes out through MiscBusiness.favorResource, and
 * the row changes only when a matching MiscFavEvent comes back on RxBus, which updates the stored
 * counts and redraws the favorite area. The caller sets itemPosition before bind so the first row
 * hides its top timeline segment.
 */
package com.qualeno.tuoshui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.base.business.event.MiscFavEvent
import com.qualeno.meepo.base.business.resource.MiscBusiness
import com.qualeno.meepo.base.feeds.multiple.FeedNineGirdImageView
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.share.TsArticleShareParamsProvider

import kotlinx.android.synthetic.main.ts_timeline_feed_view.view.*

import org.jetbrains.anko.dip

import unnamed.getColor

class TsTimeLineFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Replaced on each bind and null before the first one; every listener reads it through a
     * null-safe call, so taps before binding are ignored.
     */
    private var reportMessage: TsReportMessage? = null
    /**
     * Only the value 0 matters: bind reads it through isTopItem, so it must be set before bind is
     * called.
     */
    var itemPosition = -1

    init {
        View.inflate(context, R.layout.ts_timeline_feed_view, this)

        related_plate.movementMethod = LinkMovementMethod.getInstance()
        ts_layout_fav.setOnClickListener {
            // Sends the opposite of the current favorite state and leaves the local state
            // unchanged, waiting for the MiscFavEvent that the subscription below handles; the
            // type string must match the filter there.
            AccountAdmin.requireLogin(context) {
                reportMessage?.run {
                    MiscBusiness.favorResource(id, !favor_info.is_favored, "structure_report")
                }
            }
        }

        ts_layout_share.setOnClickListener {
            reportMessage?.run {
                RxBus.post(ShareEventBusiness(TsArticleShareParamsProvider(this)))
            }
            BusinessShareTrack.trackEvent("TS_Report_MidShare_Click")
        }

        // Events are matched on both type and the currently bound id, so a recycled row ignores
        // favorite changes for the report it showed before.
        bindLifecycle(RxBus.toObservable(MiscFavEvent::class.java)
                .filter {
                    it.type == "structure_report"
                            && reportMessage?.id == it.id
                }
                .subscribe {
                    reportMessage?.run {
                        favor_info?.let { info ->
                            if (info.is_favored != it.isFavor) {
                                info.is_favored = it.isFavor
                                info.favored_count = if (info.is_favored) info.favored_count + 1 else info.favored_count - 1
                            }
                        }
                    }
                    updateFavor()
                }, context)

        setOnClickListener {
            TrackMultiple.trackEvent("TS_Report_Click")
            reportMessage?.let {
                Router.open("https://app.example/ts/report/" + it.id)
            }
        }

        image_group.onItemClick = (object : FeedNineGirdImageView.OnItemClickListener {
            override fun onItemClick(index: Int, images: List<String>) {
                reportMessage?.run {
                    // Users without a subscription get the report page instead of the gallery.
                    if (is_subscribed) {
                        image_group.openGallery(index, images)
                    } else {
                        Router.open("https://app.example/ts/report/" + id)
                    }
                }
            }

        })


        exptv_content.setOnTrackListener {
            // The listener's flag picks the label, "more" for true and "less" for false.
            TrackMultiple.trackEvent("TS_ReportSummary_Click", if (it) "more" else "less")
        }
        exptv_content.textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun bind(data: TsReportMessage, status: MutableMap<String, Boolean>) {
        // Any exception while binding is printed and not rethrown, and the steps already done keep
        // their effect.
        try {
            reportMessage = data
            // The top row hides the line segment above its point, and postInvalidate asks the
            // timeline to redraw with the new flag.
            time_line.hideTopLine = isTopItem()
            time_line.postInvalidate()
            tv_time.text = DateUtil.formatDate(data.published_at, "MM-dd HH:mm")
            tv_title.text = data.title

            // The expanded or collapsed state is kept in the caller's shared map under the report
            // id as a string, so it survives when rows are recycled.
            exptv_content.setTextWithCollapsedStatus(buildSummary(data), status, data.id.toString())
            if (data.plates != null && data.plates.isNotEmpty()) {
                related_plate.text = buildPlateText(data.plates)
            } else {
                related_plate.text = ""
            }

            if (data.is_subscribed) {
                tv_subscribe_tips.visibility = View.GONE
                if (data.organizations != null && data.organizations.isNotEmpty()) {
                    tv_article_source.visibility = View.VISIBLE
                    // Only the first organization is named, and "等" is added when there are more;
                    // with three organizations the row shows the first name followed by 等.
                    val spanny = Spanny().appendText(" 来自 " + data.organizations[0].name)
                    if (data.organizations.size > 1) {
                        spanny.appendText("等")
                    }
                    tv_article_source.text = spanny

                } else {
                    // INVISIBLE keeps the source's space for subscribed rows, while unsubscribed
                    // rows remove it with GONE.
                    tv_article_source.visibility = View.INVISIBLE
                }
            } else {
                tv_subscribe_tips.visibility = View.VISIBLE
                val drawable = GradientDrawable()
                drawable.cornerRadius = context.dip(4).toFloat()
                // A mostly transparent version (alpha 0x26) of the brown that the summary link
                // uses as opaque 0xFF8E6042.
                drawable.setColor(0x268E6042)
                tv_subscribe_tips.background = drawable
                tv_article_source.visibility = View.GONE
            }

            if (data.images != null && data.images.isNotEmpty()) {
                image_group.visibility = View.VISIBLE
                image_group.setData(data.images)
            } else {
                image_group.visibility = View.GONE
            }

            if (data.stocks.isEmpty()) {
                ts_stocks_group.visibility = View.GONE
            } else {
                ts_stocks_group.visibility = View.VISIBLE
                ts_stocks_group.bindStocks(data.stocks)
            }
            updateFavor()
            // setImport sets the point color after everything else, so a later setHighlighted call
            // is what changes it next.
            setImport(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildSummary(message: TsReportMessage): CharSequence {
        if (message.is_subscribed) {
            // Subscribed summaries end with a clickable "查看详情>" shown at 12dp in brown without
            // underline; the click marks the span click on exptv_content and then opens the bound
            // report.
            return Spanny().appendText(message.summary).appendText("查看详情>", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    exptv_content.setSpanTextClick(true)
                    reportMessage?.run {
                        Router.open("https://app.example/ts/report/" + id)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

            }, AbsoluteSizeSpan(12, true), ForegroundColorSpan(0xFF8E6042.toInt()))
        } else {
            return Spanny().appendText(message.summary)
        }
    }

    /**
     * The flag named drawable picks the point color, xgb_stock_up for true and grey for false, and
     * the selected state.
     */
    fun setHighlighted(drawable: Boolean) {
        time_line.pointColor = if (drawable) getColor(context, R.color.xgb_stock_up) else 0xFFC8C8C8.toInt()
        time_line.isSelected = drawable
    }

    private fun updateFavor() {
        reportMessage?.run {
            // icon font glyphs for the favored and not favored states
            val favIcon = if (favor_info.is_favored) {
                "\ue61c"
            } else {
                "\ue619"
            }
            val favColor = if (favor_info.is_favored) {
                getColor(context, R.color.colorAccent)
            } else {
                getColor(context, R.color.black_main_03)
            }
            tv_fav_action.setTextColor(favColor)
            tv_fav_action.text = favIcon
            // The count is hidden when it is zero or lower, so an unfavorited report shows only
            // the icon.
            if (favor_info.favored_count > 0) {
                tv_fav_ticker_action.visibility = View.VISIBLE
                tv_fav_ticker_action.text = "${favor_info.favored_count}"
            } else {
                tv_fav_ticker_action.visibility = View.GONE
            }
        }
    }

    private fun setImport(data: TsReportMessage) {
        // A report counts as important only when one of its tags has id "1"; null tags mean not
        // important.
        val isImport = data.tags?.any { it.id == "1" } ?: false
        if (isImport) {
            time_line.pointColor = getColor(context, R.color.xgb_stock_up)
            tv_time.setTextColor(getColor(context, R.color.xgb_stock_up))
            related_plate.setTextColor(getColor(context, R.color.xgb_stock_up))
            tv_title.setTextColor(getColor(context, R.color.xgb_stock_up))
        } else {
            time_line.pointColor = 0xFFC8C8C8.toInt()
            tv_time.setTextColor(getColor(context, R.color.black_main_03))
            related_plate.setTextColor(getColor(context, R.color.black_main_03))
            tv_title.setTextColor(getColor(context, R.color.black_main))
        }
    }

    private fun buildPlateText(list: List<BasePlate>): CharSequence {
        val spanny = Spanny()
        // At most two plates are shown, each with an icon glyph in front and joined by "·"; three
        // plates A, B, C show as A·B.
        val plates = list.subList(0, Math.min(2, list.size))
        plates.forEachIndexed { index, plate ->
            spanny.appendText("\ue66e" + plate.uniqueName(), object : ClickableSpan() {
                override fun onClick(widget: View) {
                    TrackMultiple.trackEvent("TS_Plate_Click")
                    Router.open("https://app.example/ts/plate/${plate.uniqueId()}/${plate.uniqueName()}")
                }

                // the plate text keeps the view's own style, without link color or underline
                override fun updateDrawState(ds: TextPaint) {
                }
            })
            if (index != plates.lastIndex) {
                spanny.appendText("·")
            }
        }
        return spanny
    }

    /**
     * True only for the first row, which bind uses to hide the timeline's top line.
     */
    private fun isTopItem() = itemPosition == 0

}
