package com.qualeno.meepo.ui.article.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.customview.widget.ViewDragHelper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.framework.widget.text.BadgeView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.streamer.StreamerUnReadCount
import com.qualeno.robin.Router
import org.jetbrains.anko.dip
import unnamed.getColor
import kotlin.math.min

class ArticleLiveRoomIntroView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, because dragCallback is declared further down and is still null while the constructor
     * runs; the helper is created on first touch, after all properties are initialised.
     */
    private val mHelper: ViewDragHelper by lazy {
        ViewDragHelper.create(this, 1f, dragCallback)
    }
    private var dragging = false
    private var streamer: StreamerUnReadCount? = null

    init {
        // With clipping off, children still draw while dragged or settling past this view's
        // bounds.
        clipChildren = false
        clipToPadding = false
        View.inflate(context, R.layout.view_article_live_room_intro, this)
        val dragView = findViewById<RelativeLayout>(R.id.dragView)
        val drawable = GradientDrawable()
        val strokeWidth = context.dip(0.5f)
        drawable.setStroke(strokeWidth, getColor(context, R.color.black_main))
        // Pairs run top-left, top-right, bottom-right, bottom-left: only the left corners get a
        // 20dp radius, so the right side sits square against the edge it snaps to.
        drawable.cornerRadii = floatArrayOf(
            context.dip(20).toFloat(),
            context.dip(20).toFloat(),
            0f,
            0f,
            0f,
            0f,
            context.dip(20).toFloat(),
            context.dip(20).toFloat()
        )
        drawable.setColor(Color.WHITE)
        dragView.background = drawable

        findViewById<BadgeView>(R.id.badge_view).setBackground(9, getColor(context, R.color.xgb_stock_up))
        findViewById<BadgeView>(R.id.badge_view).setTextSize(9f)
        findViewById<RelativeLayout>(R.id.dragView).setOnClickListener {
            streamer?.let {
                Router.open("https://app.example/marketlive/" + it.resource_id)
            }
            // The badge is cleared on every click, even when no streamer has been set.
            findViewById<BadgeView>(R.id.badge_view).setBadgeCount(0)
        }

        findViewById<LottieAnimationView>(R.id.lottie_anim).setImageAssetsFolder("liveroomintro/images")
        findViewById<LottieAnimationView>(R.id.lottie_anim).setAnimation("liveroomintro/data.json")
        findViewById<LottieAnimationView>(R.id.lottie_anim).repeatMode = LottieDrawable.RESTART
        findViewById<LottieAnimationView>(R.id.lottie_anim).repeatCount = LottieDrawable.INFINITE
        findViewById<LottieAnimationView>(R.id.lottie_anim).playAnimation()
    }

    fun setData(data: StreamerUnReadCount) {
        streamer = data
        findViewById<TextView>(R.id.tv_title).text = data.title
        // Counts above 99 show "99+": 150 gives "99+", 99 gives 99.
        if (data.unread_count > 99) {
            findViewById<BadgeView>(R.id.badge_view).setTipNum("99+")
        } else {
            findViewById<BadgeView>(R.id.badge_view).setBadgeCount(data.unread_count)
        }
        findViewById<NiceImageView>(R.id.img_cover).loadImage(data.image)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        mHelper.processTouchEvent(ev)
        // Claiming the event while a drag is captured keeps the rest of the gesture coming here;
        // otherwise the default handling decides.
        return dragging || super.onTouchEvent(ev)
    }

    override fun computeScroll() {
        // Each settle step requests another frame, so computeScroll keeps running until
        // continueSettling reports the animation done.
        if (mHelper.continueSettling(true)) {
            invalidate()
        }
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        // Only the drag handle can be captured.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (child == findViewById<RelativeLayout>(R.id.dragView)) {
                dragging = true
            } else {
                dragging = false
            }
            return dragging
        }

        // Keeps the dragged view at least 48dp above the bottom edge.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            Log.d("ViewDragHelper", "clampViewPositionVertical top = $top")
            Log.d("ViewDragHelper", "clampViewPositionVertical measuredHeight = ${measuredHeight - context.dip(48)}")
            // Only the lower limit is applied; top has no upper clamp. Example: height 800px,
            // child 100px, 48dp = 144px at 3x density gives a maximum top of 556.
            return min(top, measuredHeight - child.measuredHeight - context.dip(48))
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return left
        }

        override fun getViewHorizontalDragRange(child: View): Int = measuredHeight - child.measuredWidth

        override fun getViewVerticalDragRange(child: View): Int = measuredHeight - child.measuredHeight

        // Snaps the released view back to the right edge, keeping its right margin.
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // The cast needs MarginLayoutParams, which FrameLayout's own layout params are.
            val left =
                measuredWidth - releasedChild.measuredWidth - (releasedChild.layoutParams as MarginLayoutParams).rightMargin
            mHelper.settleCapturedViewAt(left, releasedChild.top)
            invalidate()
            // Cleared so onTouchEvent stops claiming events once the view is released.
            dragging = false
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
        }
    }
}
