/*
 * Builds a column header from a SubjectV2: setData fills titles, images, tags, trial messages,
 * purchase and follow buttons and a multi-section summary, then applies a colour style. The last
 * subject passed to setData lives in the shared subject field, which the RxBus follow subscriber
 * and the follow click tracker both read; before the first setData call they see null. Summary
 * length is judged by laying its text out in a StaticLayout at the width held in textWidth; past
 * two lines the text is clipped and an expand toggle is shown. Tapping the summary or the toggle
 * flips isExpanded and the line limit.
 */
package com.qualeno.meepo.ui.subject.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.disposeWith
import com.qualeno.framework.utilities.ScrimHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.base.purchase.PurchaseButton
import com.qualeno.meepo.base.subject.SubjectFollowButton
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

import unnamed.RoundBitmap

@Deprecated("")
class SubjectColumnHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int=0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Whether the summary currently shows every line; flipped only by toggleSummaryExpansion and
     * read by the height animation listeners.
     */
    private var isExpanded: Boolean = false
    /**
     * Wrap width in px for the StaticLayout line count, copied from the summary TextView; it stays
     * 0 until the first layout pass or the post in setData fills it.
     */
    private var textWidth: Int = 0

    /**
     * Held so follow events can update its fields in place and re-render the counts without
     * another setData call.
     */
    private var subject:SubjectV2?=null

    init {
        // Orientation is set before inflate so the inflated children, attached straight to this
        // view, stack vertically.
        orientation = VERTICAL
        inflate(context, R.layout.view_subject_column_head, this)

        // Once laid out, size the background layers to the header content
        viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                textWidth=findViewById<TextView>(R.id.tv_subject_summary).width
                updateOverlayVisibility()
                val background=findViewById<FrameLayout>(R.id.bg_container)
                val viewContainer=findViewById<RelativeLayout>(R.id.view_container)
                val viewContainerHeight=viewContainer.height
                // The background layer is given exactly the container's measured height, read
                // after layout so the value is no longer 0.
                background.layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,viewContainerHeight)

                val cover=findViewById<NiceImageView>(R.id.img_subject_bg_cover)
                // The cover height excludes the overlay holder: a 600 px container with an 80 px
                // holder gives a 520 px cover.
                cover.layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,viewContainerHeight-findViewById<View>(R.id.img_overlay_holder).height)
                
                
                // The gradient overlay gets the same height as the cover, so the fade spans the
                // same extent.
                findViewById<View>(R.id.img_overlay).layoutParams=FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,viewContainerHeight-findViewById<View>(R.id.img_overlay_holder).height)
                Log.d("onWaitGlobalLayout","------------------")
                // The listener detaches itself after its first call, so the sizing runs once; a
                // later setData re-runs the line measurement after the summary is laid out again.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })


        findViewById<TextView>(R.id.tv_subject_tag).background = RoundBitmap.roundResource(resources,
                R.mipmap.ic_subject_tag_bg, context.dip(4), RoundBitmap.bottom)
        // Both the summary text and the toggle icon flip expansion; when the summary fits in two
        // lines the toggle is hidden, and a tap on the text changes maxLines with no visible
        // difference.
        findViewById<TextView>(R.id.tv_subject_summary).setOnClickListener {
            toggleSummaryExpansion()


        }
        findViewById<IconFontTextView>(R.id.img_summary_overlay).setOnClickListener { toggleSummaryExpansion() }


        // Only events whose id matches the current subject pass; before setData the subject id is
        // null, so only an event whose id is also null passes, and the null check below then drops
        // it.
        RxBus.toObservable(SubjectFollowEvent::class.java)
                .filter {
                    TextUtils.equals(it.id,subject?.id) }
                .subscribe { event ->
                    Log.d("SubjectDetailHeaderView", subject?.followerCount.toString())
                    if (subject != null) {

                        // Counts are adjusted locally instead of refetched: with followerCount 10,
                        // a follow event sets following and pushOn and gives 11, and an unfollow
                        // gives 10 again, leaving pushOn as it was.
                        subject?.apply {
                            following = event.isFollow
                            if (event.isFollow){
                                pushOn=true
                                followerCount++
                            }else{
                                followerCount--
                            }
                            // Re-renders the count line and the notify setting view's visibility
                            // from the changed fields.
                            setFollowCount(this)
                        }
                    }

                }.disposeWith(context)

        findViewById<SubjectFollowButton>(R.id.btn_follow).setOnClickListener {
            // The click only records a tracking event; with no subject yet, the null id converts
            // to the string "null".
            TrackMultiple.trackEventPairs("Subject_Top_Follow_Click", Pair("value", subject?.id.toString()))

        }


    }

    fun setData(data:SubjectV2){
        // Every step runs inside one try block, so an exception prints its trace and skips the
        // remaining steps, leaving the header partly filled.
        try {
            this.subject=data
            findViewById<TextView>(R.id.tv_subject_name).text = data.subjectTitle

            setFollowCount(data)

            // With no image both cover views keep whatever they showed before; the small cover
            // loads a 200x200 thumbnail URL.
            if (data.image!=null){
                findViewById<NiceImageView>(R.id.img_subject_bg_cover).loadImage(data.image!!)
                findViewById<NiceImageView>(R.id.img_subject_cover).loadImageSized(  data.image!!.buildThumbnailUrl(200, 200), context.dip(4))
            }
            // INVISIBLE keeps the tag's space in the layout; only the first label's name is ever
            // shown.
            if (data.labels.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_subject_tag).visibility=View.INVISIBLE
            }else{
                findViewById<TextView>(R.id.tv_subject_tag).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_subject_tag).text=data.labels[0].name
            }

            // GONE drops the trial view from layout entirely when there are no trial messages.
            if (data.trialMessages.isNullOrEmpty()){
                findViewById<SubjectMessageTrialView>(R.id.subject_trial_view).visibility=View.GONE
            }else{
                findViewById<SubjectMessageTrialView>(R.id.subject_trial_view).visibility=View.VISIBLE
                findViewById<SubjectMessageTrialView>(R.id.subject_trial_view).setData(data.trialMessages)
            }

            findViewById<PurchaseButton>(R.id.btn_subscribe).bindSubject(data)
            // Three cases: subscribed (button relabelled, recoloured and enabled), subscribable
            // but not subscribed (button shown with whatever bindSubject set), and not
            // subscribable (button hidden).
            if (data.isSubscribable&&data.isSubscribed) {
                findViewById<PurchaseButton>(R.id.btn_subscribe).visibility=View.VISIBLE

                findViewById<SubjectFollowButton>(R.id.btn_follow).setStyle(SubjectFollowButton.subscribableStyle())
                findViewById<SubjectFollowButton>(R.id.btn_follow).setData(data)

                // subscribeType 2 picks the upgrade label; otherwise a negative remainingDays
                // picks the expired label and anything else embeds the count, so 5 puts 5 into the
                // second line and 0 still takes the count branch.
                if (data.subscribeType==2){
                    // The label is two lines: the first at 12 sp, the second at 9 sp tinted by the
                    // opaque ARGB value 0xFFF7C0C9.
                    findViewById<PurchaseButton>(R.id.btn_subscribe).text = Spanny("升级\n", AbsoluteSizeSpan(context.sp(12))).appendSpans("永久有效", AbsoluteSizeSpan(context.sp(9)), ForegroundColorSpan(0xFFF7C0C9.toInt()))
                }else{
                    if (data.remainingDays<0){
                        findViewById<PurchaseButton>(R.id.btn_subscribe).text = Spanny("续订\n", AbsoluteSizeSpan(context.sp(12))).appendSpans("已到期", AbsoluteSizeSpan(context.sp(9)), ForegroundColorSpan(0xFFF7C0C9.toInt()))

                    }else{
                        findViewById<PurchaseButton>(R.id.btn_subscribe).text = Spanny("续订\n", AbsoluteSizeSpan(context.sp(12))).appendSpans("剩余${data.remainingDays}天", AbsoluteSizeSpan(context.sp(9)), ForegroundColorSpan(0xFFF7C0C9.toInt()))

                    }
                }
                // These setters receive colour resource ids, not resolved colour ints.
                findViewById<PurchaseButton>(R.id.btn_subscribe).setUnPressColor(R.color.xgb_stock_up)
                findViewById<PurchaseButton>(R.id.btn_subscribe).setTextUnPressColor(R.color.white)


                findViewById<PurchaseButton>(R.id.btn_subscribe).isEnabled=true

            }else if (data.isSubscribable){
                findViewById<PurchaseButton>(R.id.btn_subscribe).visibility=View.VISIBLE

                findViewById<SubjectFollowButton>(R.id.btn_follow).setStyle(SubjectFollowButton.subscribableStyle())
                findViewById<SubjectFollowButton>(R.id.btn_follow).setData(data)

            } else {
                findViewById<PurchaseButton>(R.id.btn_subscribe).visibility=View.GONE
                // The follow button keeps its current style here, since setStyle is only called in
                // the subscribable branches.
                findViewById<SubjectFollowButton>(R.id.btn_follow).setData(data)

            }



            // The summary joins up to three sections, each only if non-empty; description comes
            // first with no leading newline, and each later section adds a newline, a red line
            // image, a tab and heading, a newline and its trimmed text, so a summary with no
            // description starts with a newline.
            var spanny = Spanny()
                    if (!TextUtils.isEmpty(data.desc)) {
                        spanny.appendText(data.desc.trim())
                    }

                    if (!TextUtils.isEmpty(data.specialty)) {
                        spanny.appendText("\n").appendImage("", CenteredImageSpan(context, R.drawable.draw_line_red)).appendText("\t能力圈").appendText("\n").appendText(data.specialty.trim())
                    }

                    if (!TextUtils.isEmpty(data.updateFrequency)) {
                        spanny.appendText("\n").appendImage("", CenteredImageSpan(context, R.drawable.draw_line_red)).appendText("\t更新频率").appendText("\n").appendText(data.updateFrequency.trim())
                    }
            findViewById<TextView>(R.id.tv_subject_summary).text=spanny
            val summaryView=findViewById<TextView>(R.id.tv_subject_summary)
            // Measuring is posted so it runs after the new text has been laid out, refreshing
            // textWidth before the line count is taken.
            summaryView.post {
                textWidth=summaryView.width
                updateOverlayVisibility()
            }

            // premiumType 1 selects the VIP colours; every other value falls back to the defaults.
            if(data.premiumType==1){
              setStyle( VipColumnHeadStyle())
            }else{
                setStyle(DefaultStyle()) }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * A subscribable subject shows subscriber and follower counts joined by a middle dot;
     * otherwise only followers are shown, both formatted by StringUtil.formatCount.
     */
    private fun setFollowCount(data:SubjectV2){
        if (data.isSubscribable){
            findViewById<TextView>(R.id.tv_subject_count).text = Spanny()
                    .appendText("${StringUtil.formatCount(data.subscribeCount)}人订阅")
                    .appendText(" · ")
                    .appendText("${StringUtil.formatCount(data.followerCount)}人关注")
        }else{
            findViewById<TextView>(R.id.tv_subject_count).text = Spanny().appendText("${StringUtil.formatCount(data.followerCount)}人关注")
        }

        // The notify setting view is visible only while following, but it is given the data in
        // either case.
        if (data.following){
            findViewById<NotifySettingView>(R.id.notify_setting).visibility=View.VISIBLE
        }else{
            findViewById<NotifySettingView>(R.id.notify_setting).visibility=View.GONE
        }
        findViewById<NotifySettingView>(R.id.notify_setting).setData(data)
    }

    /**
     * The branch reads the state before the tap and the flag is flipped afterwards; collapsing
     * restores the two-line limit and expanding removes it, each swapping the icon glyph.
     */
    private fun toggleSummaryExpansion() {
        if (isExpanded) {
            findViewById<TextView>(R.id.tv_subject_summary).maxLines = 2
            findViewById<IconFontTextView>(R.id.img_summary_overlay).text="\uE60D"
        } else {
            findViewById<TextView>(R.id.tv_subject_summary).maxLines = Integer.MAX_VALUE
            findViewById<IconFontTextView>(R.id.img_summary_overlay).text="\uE60A"

        }
        isExpanded = !isExpanded

    }

    // Animates the container height between the collapsed and expanded summary
    private fun animateSummaryHeight(height: Int, height1: Int) {
        val animatorSet = AnimatorSet()
        val contentAnim = ValueAnimator.ofInt(height, height1).setDuration(200)
        contentAnim.interpolator = LinearInterpolator()
        // Each frame writes the animated value into the container's height and asks for a new
        // layout, so the container grows or shrinks step by step over 200 ms.
        contentAnim.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            findViewById<RelativeLayout>(R.id.view_container).layoutParams.height = value
            findViewById<RelativeLayout>(R.id.view_container).requestLayout()
        }
        // At the start of an expansion the line limit is lifted first, so the full text is already
        // present while the container grows.
        contentAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                Log.d("@@@", "isExpanded: " + isExpanded.toString())
                if (isExpanded) {
                    findViewById<TextView>(R.id.tv_subject_summary).maxLines = Integer.MAX_VALUE
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }
        })
        // Clipping to two lines waits until the end of a collapse, so text stays visible while the
        // container shrinks; the end handler also sets the icon, gives the scroll view 20 dp of
        // bottom padding when expanded or 0 otherwise, and refreshes the trial view.
        contentAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                Log.d("@@@", "isExpanded: " + isExpanded.toString())
                if (!isExpanded) {
                    findViewById<TextView>(R.id.tv_subject_summary).maxLines = 2
                }
                if (isExpanded) {
                    findViewById<IconFontTextView>(R.id.img_summary_overlay).text="\uE60A"
                    findViewById<NestedScrollView>(R.id.summary_scroll_view).bottomPadding = context.dip(20)
                } else {
                    findViewById<IconFontTextView>(R.id.img_summary_overlay).text="\uE60D"
                    findViewById<NestedScrollView>(R.id.summary_scroll_view).bottomPadding = 0
                }
                findViewById<SubjectMessageTrialView>(R.id.subject_trial_view).refresh()
                onExpandedChanged(!isExpanded)

            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animatorSet.play(contentAnim)
        animatorSet.start()
    }

    private fun setOverLayTheme(@ColorInt color: Int) {
        val drawable = android.graphics.drawable.GradientDrawable()
        drawable.gradientType = android.graphics.drawable.GradientDrawable.LINEAR_GRADIENT
        drawable.orientation = android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP
        // Keeps the colour's RGB at alpha 128: white 0xFFFFFFFF becomes 0x80FFFFFF.
        val colorBelow = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color))
        // With BOTTOM_TOP the first colour sits at the bottom, so the overlay is opaque at the
        // bottom and half transparent at the top.
        drawable.colors = intArrayOf(color, colorBelow)
        findViewById<View>(R.id.img_overlay).background = drawable
        findViewById<IconFontTextView>(R.id.img_summary_overlay).background=ScrimHelper.createScrim(color,10,80)
        findViewById<View>(R.id.img_overlay_holder).background=ColorDrawable(color)
        // The holder strip and this view itself get the solid colour, so the area around the
        // overlay matches the gradient's opaque end.
        background=ColorDrawable(color)
    }

    /**
     * The style supplies both colours: the background goes through the overlay theme and the text
     * colour goes to the subject title.
     */
    private fun setStyle(style: IColumnHeadStyle) {
        setOverLayTheme(style.getBackgroundColor(context))
        findViewById<TextView>(R.id.tv_subject_name).setTextColor(style.getTextColor(context))
    }

    /**
     * Default methods give a white background and black_main text; DefaultStyle keeps both, and
     * VipColumnHeadStyle overrides them to dark_blue_02 and white.
     */
    interface IColumnHeadStyle {

        @ColorInt
        fun getBackgroundColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.white)
        }

        @ColorInt
        fun getTextColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.black_main)
        }
    }

    class DefaultStyle : IColumnHeadStyle {
    }

    class VipColumnHeadStyle : IColumnHeadStyle {
        @ColorInt
        override fun getBackgroundColor(context: Context): Int =
                ContextCompat.getColor(context, R.color.dark_blue_02)

        @ColorInt
        override fun getTextColor(context: Context): Int = ContextCompat.getColor(context, R.color.white)
    }

    // Shows the expand toggle only when the summary needs more than two lines
    private fun updateOverlayVisibility() {
        val mTextView=findViewById<TextView>(R.id.tv_subject_summary)
        val text = mTextView.text
        // The text is wrapped at textWidth with a 1.3 line-spacing multiplier, no extra spacing
        // and no font padding, so lineCount reflects how the text breaks at the view's width.
        val layout = StaticLayout(text, mTextView.paint,  textWidth, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, false)
        Log.d("onMeasureTextViewLine", findViewById<TextView>(R.id.tv_subject_summary).measuredWidth.toString())
        Log.d("onMeasureTextViewLine", text.length.toString())
        Log.d("onMeasureTextViewLine", layout.lineCount.toString())
        // Two lines or fewer hide the toggle; more clamps the summary to two lines and shows the
        // toggle, so each remeasure after setData leaves the summary collapsed.
        if (layout.lineCount<=2){
            findViewById<IconFontTextView>(R.id.img_summary_overlay).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tv_subject_summary).maxLines=2
            findViewById<IconFontTextView>(R.id.img_summary_overlay).visibility=View.VISIBLE
        }
    }
    private fun onExpandedChanged(expanded: Boolean) {

    }

}
