/*
 * A card view that shows one SubjectBundle. setData stores the bundle and fills the title, cover,
 * summary, label, related-message and tag views, hiding those whose source field is empty. The
 * click listeners set up in init read that stored bundle, so taps do nothing until setData has
 * run. A shimmer on shimmer_layout is configured once in init, then started and stopped as the
 * view is attached to and detached from a window.
 */
package com.qualeno.meepo.ui.subject.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alexvasilkov.gestures.animation.ViewPosition
import com.facebook.shimmer.Shimmer
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.image.loadImageSkipCache
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectBundle
import com.qualeno.robin.Router

import kotlinx.android.synthetic.main.item_subject_premium_recomment.view.*

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

import unnamed.getColor

class SubjectPremiumCollectionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Last bundle passed to setData. It stays null until then, which is why every click handler
     * guards on it.
     */
    private var subjectBundle: SubjectBundle? = null
    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        inflate(context, R.layout.item_subject_premium_recomment, this)

        val display = context.resources.displayMetrics
        val width = display.widthPixels
        // 封面按 16:9 比例，宽度扣除两侧边距
        img_v_cover.layoutParams.height = (((width - context.dimen(R.dimen.xgb_margin_large) * 4) / 16f * 9)).toInt()
        img_v_cover.setOnClickListener {
            subjectBundle?.let {
                // Captures the cover's on-screen position and packs it into the route for the
                // gallery screen. The same background URL is sent as both the full image and the
                // thumbnail.
                val viewPosition = ViewPosition.from(img_v_cover)
                val route = Router.build("https://stockapp.example/gallery-scale").putExtra("position", viewPosition.pack()).putExtra("image_url", it.background).putExtra("thumbnail_url", it.background)
                route.withAnimation(context as? Activity, 0, 0).open()
            }
        }
        header_view.setOnClickListener {
            subjectBundle?.let {
                Router.open(context, "https://stockapp.example/subject/" + it.id)
            }
        }

        card_content.setOnClickListener {
            subjectBundle?.let {
                Router.open(context, it.url)
            }
        }
        val contentLayout = related_article
        // Gives related_article an outline: a half-dip stroke in the divider colour with 4 dp
        // rounded corners.
        val bg = GradientDrawable()
        val borderWidth = context.dip(0.5f)
        bg.setStroke(borderWidth, getColor(context, R.color.xgb_item_divider_line))
        bg.cornerRadius = context.dip(4f).toFloat()
        contentLayout.background = bg

        // Alpha-only shimmer that runs from full opacity to 0.3 over 500 ms, with a repeat count
        // of 1.
        val shimmerBuilder = Shimmer.AlphaHighlightBuilder()
            .setBaseAlpha(1f)
            .setHighlightAlpha(.3f)
            .setDuration(500L)
            .setDropoff(0.2f)
            .setIntensity(0.1f)
            .setRepeatCount(1)
            .setShape(0)
            .build()
        shimmer_layout.setShimmer(shimmerBuilder)

        img_related_message_cover.loadImage("https://image.stockapp.example/FqADuyVgw68VkJpiuNqEjHBdFuyV")
        tv_v_summary.setTextAppearance(R.style.XGB_TextAppearance_List_Title)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The shimmer starts only while the view is attached, and onDetachedFromWindow stops it
        // again.
        shimmer_layout.startShimmer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shimmer_layout.stopShimmer()
    }

    fun setData(data: SubjectBundle) {
        // Any exception while binding is printed and swallowed. Views set before the throw keep
        // their new values, while later ones keep whatever they showed before.
        try {
            subjectBundle = data
            tv_subject_title.text = data.title
            // The subject cover skips the image cache on every bind, unlike the background cover
            // below.
            img_subject_cover.loadImageSkipCache(data.image)
            if (!TextUtils.isEmpty(data.vsummary)) {
                tv_v_summary.visibility = View.VISIBLE
                tv_v_summary.text = data.vsummary
            } else {
                tv_v_summary.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(data.background)) {
                img_v_cover.visibility = View.VISIBLE
                img_v_cover.loadImage(data.background)
            } else {
                img_v_cover.visibility = View.GONE
            }
            // Only the first label is shown. When there are no labels, INVISIBLE keeps the tag's
            // space in the layout, unlike the GONE used elsewhere.
            if (data.subjectLabels != null && data.subjectLabels.isNotEmpty()) {
                tv_subject_tag.visibility = View.VISIBLE
                tv_subject_tag.text = data.subjectLabels[0]
            } else {
                tv_subject_tag.visibility = View.INVISIBLE
            }
            tv_related_message_title.text = data.messageTitle
            tv_time.text = data.date_str
            // Tags are checked in order red, gray, green, and the first non-empty one wins along
            // with its colour. For example, an empty red_tag with gray_tag "x" shows "x" in the
            // second colour.
            if (!TextUtils.isEmpty(data.red_tag)) {
                tv_up_down.visibility = View.VISIBLE
                tv_up_down.text = data.red_tag
                tv_up_down.setUnPressColorInt(Color.rgb(0xdd, 0x40, 0x57))
            } else if (!TextUtils.isEmpty(data.gray_tag)) {
                tv_up_down.visibility = View.VISIBLE
                tv_up_down.text = data.gray_tag
                tv_up_down.setUnPressColorInt(Color.rgb(0x36, 0x86, 0xf2))
            } else if (!TextUtils.isEmpty(data.green_tag)) {
                tv_up_down.visibility = View.VISIBLE
                tv_up_down.text = data.green_tag
                tv_up_down.setUnPressColorInt(Color.rgb(0x0a, 0xbf, 0x9b))
            } else {
                tv_up_down.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
