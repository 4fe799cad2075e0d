/*
 * Renders one feed entry for a StarkArticle as a vertical LinearLayout, with a header, title and
 * summary text, media, labels and a footer inflated from view_kol_feed_item. setData picks a
 * layout by content_type: a rich_text post puts its content in the title view, cut to five lines
 * with a colored suffix unless expand() ran first, and any other article shows its title plus an
 * optional preview. The builder-style methods return this so calls can be chained. Header and item
 * clicks read the article saved by the last setData and send a tracking event tagged with
 * trackLocation before routing.
 */
package com.qualeno.meepo.ui.kol.view.feed

import android.content.Context
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qualeno.framework.app.itemview.IFeedItemView
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.setEllipsizeAsSuffix
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_kol_feed_item.view.*
import org.jetbrains.anko.dip
import unnamed.getResColor

class KolItemFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IFeedItemView<StarkArticle> {
    /**
     * One instance per view, used again by every setData to refill media_container.
     */
    private val kolMediaView: DefaultKOLMediaView
    /**
     * Read when a click happens, not when the listener is set, so setTrackLocation takes effect at
     * any time.
     */
    private var trackLocation: String

    init {
        trackLocation = "Feed"
        this.kolMediaView = DefaultKOLMediaView()
        this.clipToPadding = false
        this.orientation = LinearLayout.VERTICAL
        setPadding(context.dip(20), 0, context.dip(20), 0)
        // The synthetic view accessors used below only resolve after the layout is inflated into
        // this view.
        View.inflate(context, R.layout.view_kol_feed_item, this)
        tv_message_title.setTextAppearance(R.style.XGB_TextAppearance_List_Title)
        tv_message_summary.setTextAppearance(R.style.XGB_TextAppearance_List_Summary)
        val rightMargin = context.dip(6)
        // Pre-populate the label container with four refer labels
        for (i in 0..3) {
            val view = KolReferLabelView(context)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.rightMargin = rightMargin
            label_container.addView(view, params)
        }

        // Does nothing before the first bind or when the article has no v_info; return@let leaves
        // only the lambda.
        header_view.setOnClickListener {
            article?.let {
                val vInfo = it.v_info ?: return@let
                TrackMultiple.trackEvent("UGC_Profile_Click", trackLocation)
                Router.open("https://xuangubao.cn/v/profile/${vInfo.id}")
            }
        }
        // The action value is "post" for rich_text content and "article" otherwise, the same test
        // setData uses.
        this.setOnClickListener {
            article?.let {
                TrackMultiple.trackEventParams(
                        "UGC_Detail_Click",
                        Pair.create("locationvalue", trackLocation),
                        Pair.create("actionvalue", if (TextUtils.equals(it.content_type, "rich_text")) "post" else "article"))
                Router.open("https://xuangubao.cn/v/article/${it.id}")
            }
        }

    }

    override fun onCommand(params: Array<out kotlin.Pair<String, Any>>?) {

    }

    /**
     * Only setData reads this, so expand() must be called before setData, and nothing sets it back
     * to false.
     */
    private var expanded = false
    fun expand(): KolItemFeedView {
        this.expanded = true
        return this
    }

    override val view: View
        get() = this


    /**
     * The 14dp spacer is added at the footer's index before the footer is removed, so it takes the
     * footer's place.
     */
    fun replaceFooterWithSpacer(): KolItemFeedView {
        if (null != footer_view) {
            val index = indexOfChild(footer_view)
            val height = context.dip(14)
            addView(View(context), index, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            removeView(footer_view)
        }
        return this
    }

    fun disableHeaderClick(): KolItemFeedView {
        header_view.setOnClickListener(null)
        // setOnClickListener(null) leaves the view clickable, so clickable is cleared too and taps
        // on the header fall through to the item's own handler.
        header_view.isClickable = false
        return this
    }

    fun disableClick(): KolItemFeedView {
        this.setOnClickListener(null)
        return this
    }

    fun hideMoreButton(): KolItemFeedView {
        header_view.findViewById<IconFontTextView>(R.id.tv_more).visibility = View.GONE
        return this
    }

    /**
     * Built once per view, on first use by a collapsed rich_text bind, and added after the cut
     * text.
     */
    private val mSuffix: Spanny by lazy {
        Spanny()
                .append("...")
                .append("全文", ForegroundColorSpan(context.getResColor(R.color.xgb_stock_up)))
    }

    override fun setData(data: StarkArticle) {
        // Any exception is printed and swallowed, so a failed bind can leave the views partly
        // updated.
        try {
            // Saved first, so the click handlers use this article even if a later step throws.
            article = data
            header_view.setData(data)
            if (TextUtils.equals(data.content_type, "rich_text")) {
                if (expanded)
                    // maxLines is set to unlimited so the full content shows without a line cap.
                    tv_message_title.apply { maxLines = Int.MAX_VALUE }.text = data.content
                else
                    tv_message_title.setEllipsizeAsSuffix(data.content, mSuffix, 5)
                tv_message_summary.visibility = View.GONE
            } else {
                tv_message_title.apply { maxLines = Int.MAX_VALUE }.text = data.title
                // isEmpty is true for both null and "", so the summary is hidden in either case.
                if (TextUtils.isEmpty(data.content_preview))
                    tv_message_summary.visibility = View.GONE
                else {
                    tv_message_summary.text = data.content_preview
                    tv_message_summary.visibility = View.VISIBLE
                }
            }
            kolMediaView.bindMedia(context, media_container, data)
            footer_view?.setData(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setTrackLocation(local: String) {
        this.trackLocation = local
    }

    /**
     * Set only by setData, and it stays null until the first bind.
     */
    private var article: StarkArticle? = null


    /**
     * The first child that kolMediaView put in media_container, or null if it is empty.
     */
    override val mediaView: View?
        get() = media_container.getChildAt(0)


}
