package com.qualeno.framework.widget.text

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Vertical container around one TextView. Text longer than maxCollapsedLines is shown cut to that
 * many lines with an end ellipsis, and a click animates the height between the collapsed and full
 * text.
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var scratch: Int = 0
    //默认折叠状态下最大行数
    private val defaultMaxLines = 8
    //默认动画执行时间
    private val defaultAnimDuration = 300
    //TextView默认字体大小
    private val defaultTextSize = 16F
    //默认行间距系数
    private val defaultLineSpacing = 1f
    //设置maxLines为1
    private val singleLine = 1
    //设置maxLines为2，目前暂时未用
    private val twoLines = 2
    //折叠状态下最大行数
    private var maxCollapsedLines: Int = 0
    //全文高度
    private var fullTextHeight: Int = 0
    //需要测量标识
    private var needsMeasure = false
    //折叠收起标记;
    private var collapsed = true
    //折叠状态下的高度，用于折叠时高度还原
    private var expandedHeight: Int = 0
    //全文与留白高度差
    private var heightOffset: Int = 0
    private var trackListener: ((Boolean) -> Unit)? = null
    private var contentTextView: TextView = TextView(context)
    //动画执行时间
    private var animDuration: Int = 0
    //字体大小
    private var contentTextSize: Float = 0f
    //字体颜色
    private var contentTextColor: Int = 0
    //行间距系数
    private var lineSpacingMultiplier: Float = 0f
    //当正在动画执行中时，拦截触摸事件
    private var animating: Boolean = false
    //是否可展开折叠；符合两个条件：1、设置了maxCollapsedLines，即折叠状态下最大行数；2、maxCollapsedLines小于全文实际行数
    private var expandable = false
    //折叠状态
    private var collapsedStatus:MutableMap<String,Boolean>? = null
    /**
     * Key into collapsedStatus. A shared map lets a reused view restore each item's collapsed
     * state, and a missing key counts as collapsed.
     */
    private var statusKey = ""
    //计算heightOffset的Runnable
    private val offsetUpdater = Runnable { heightOffset = height - contentTextView.height }
    //如果存在span点击文字，不触发自身状态变化
    private var spanClickPending = false
    //动画起始高度
    private var animStartHeight: Int = 0
    //动画结束高度
    private var animEndHeight: Int = 0

    val textView: TextView
        get() = contentTextView

    fun setSpanTextClick(click: Boolean) {
        spanClickPending = click
    }

    fun setLongClickListener(listener: View.OnLongClickListener) {
        contentTextView.setOnLongClickListener(listener)
    }

    /**
     * Only vertical is accepted, and init sets VERTICAL, so a horizontal orientation throws.
     */
    override fun setOrientation(orientation: Int) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.")
        }
        super.setOrientation(orientation)
    }

    override fun onClick(view: View?) {
        if (!expandable) {
            return
        }
        // A span click sets this flag so that the same click reaches here and is used up once
        // without toggling.
        if (spanClickPending) {
            spanClickPending = false
            return
        }
        //更改状态标志
        collapsed = !collapsed
        // The listener gets true when the view is now expanded.
        trackListener?.invoke(!collapsed)
        collapsedStatus?.put(statusKey, collapsed)

        //开启动画
        animating = true
        val animation: Animation
        if (collapsed) {
            // expandedHeight holds the collapsed height measured in onMeasure, so collapsing
            // returns to it.
            animation = ExpandCollapseAnimation(this, this.height, expandedHeight)
        } else {
            // Grows by the text that is hidden, e.g. 200 + 600 full text − 160 visible text = 640.
            animation = ExpandCollapseAnimation(this, this.height, this.height + this.fullTextHeight - contentTextView.height)
        }
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                clearAnimation()
                animating = false
                // The direction comes from the heights that the ExpandCollapseAnimation
                // constructor wrote into animStartHeight and animEndHeight.
                if (animEndHeight > animStartHeight) {
                    // When expanded, the text is limited to 100 lines, so longer text stays cut
                    // there.
                    contentTextView.maxLines = 100
                    contentTextView.ellipsize = null
                } else {
                    contentTextView.maxLines = maxCollapsedLines
                    contentTextView.ellipsize = TextUtils.TruncateAt.valueOf("END")
                }
            }

            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}
        })

        // Stops any running animation before the new one replaces it.
        clearAnimation()
        startAnimation(animation)
    }

    /**
     * animating stays true from the click until onAnimationEnd, so the child gets no touches while
     * the height changes.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // While an animation is running, to prevent
        // strange UI effects we don't pass the events to the children.
        return animating
    }

    /**
     * The two-pass measure runs once after each setText. Later passes and a GONE view use the
     * plain measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Once a measure has happened, that ends the deferred need to measure.
        if (!needsMeasure || visibility == View.GONE) {
            // do NOT measure the content TextView Further.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        needsMeasure = false
        // Stays false if the text fits, so clicks then do nothing.
        expandable = false


        // ----------------------------------------------------
        // Capture the full size of the text in it's entirety.
        // ----------------------------------------------------
        // Turnoff the max-lines limit.
        contentTextView.maxLines = Integer.MAX_VALUE
        // Take the ExpandableTextView out of the measuring equation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // If the text fits in collapsed mode, we are done.
        if (contentTextView.lineCount <= maxCollapsedLines) {
            return
        }

        // Saves the result of the measuring of full size.
        fullTextHeight = computeFullTextHeight(contentTextView)

        // ----------------------------------------------------
        // Capture the size of the text in the COLLAPSED state.
        // ----------------------------------------------------
        // Turnon the max-lines limit.
        // If the text is expandable, apply the collapse setting to Max Lines
        contentTextView.maxLines = maxCollapsedLines

        expandable = true
        // The second pass, with the line limit applied, gives the collapsed height. That height is
        // stored, and when collapsed a posted runnable later stores heightOffset as the
        // container height minus the text height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        expandedHeight = measuredHeight
        if (!collapsed) {
            // Expanded state: lift the limit again and measure the full text.
            contentTextView.maxLines = Integer.MAX_VALUE
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }


        // only want to do the following hack if starting in collapsed mode
        if (collapsed) {
            // Since this.setMaxLines() doesn't take effect
            // until future frames, we don't want this initial measure to be the one
            // that is used.  So defer it until a second pass.
            contentTextView.post(offsetUpdater)
        }
    }


    fun getText():CharSequence? {
        return if (contentTextView == null) "" else contentTextView.text
    }

    /**
     * Marks the text for a fresh two-pass measure. Null or empty text hides the view.
     */
    fun setText(text: CharSequence?) {
        needsMeasure = true
        contentTextView.text = text
        visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    /**
     * sequence 文本
     * 折叠状态 true 折叠
     */
    fun setTextWithCollapsedStatus(sequence: CharSequence?,collapsedStatus:MutableMap<String, Boolean>,id:String) {
        this.collapsedStatus = collapsedStatus
        this.statusKey = id
        collapsed = collapsedStatus[statusKey] ?: true
        clearAnimation()
        // Applies the stored state before the text is set, so the measure that follows starts from
        // it.
        if (collapsed){
            contentTextView.maxLines = maxCollapsedLines
            contentTextView.ellipsize = TextUtils.TruncateAt.valueOf("END")
        }
        setText(sequence)
        // Undoes the fixed height left by an earlier animation. This needs layoutParams to be set
        // already.
        this.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        requestLayout()
    }

    fun setTextColor(color: Int) {
        contentTextView.setTextColor(color)
    }

    init {
        orientation = LinearLayout.VERTICAL
        // Hidden until setText receives non-empty text.
        visibility = View.GONE

        //读取属性设置
        val attributesArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        if (attributesArray != null) {
            maxCollapsedLines = attributesArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, defaultMaxLines)
            animDuration = attributesArray.getInt(R.styleable.ExpandableTextView_animDuration, defaultAnimDuration)
            // The value is used as pixels, since line 255 sets it with COMPLEX_UNIT_PX. The 16F
            // default is therefore 16px.
            contentTextSize = attributesArray.getDimension(R.styleable.ExpandableTextView_contentTextSize, defaultTextSize)
            lineSpacingMultiplier = attributesArray.getFloat(R.styleable.ExpandableTextView_contentLineSpacingMultiplier, defaultLineSpacing)
            contentTextColor = attributesArray.getColor(R.styleable.ExpandableTextView_contentTextColor, Color.BLACK)
            attributesArray.recycle()
        }

        //显示内容textView
        val textViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentTextView.layoutParams = textViewParams
        contentTextView.ellipsize = TextUtils.TruncateAt.END
        contentTextView.gravity = Gravity.LEFT
        contentTextView.setTextColor(contentTextColor)
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentTextSize)
        contentTextView.setLineSpacing(0f, lineSpacingMultiplier)
        // Clicks on the text toggle the view, and onClick ignores them when it cannot expand.
        contentTextView.setOnClickListener(this)

        addView(contentTextView)
    }

    private fun isLollipopOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getDrawableCompat(context: Context, @DrawableRes id: Int): Drawable {
        val resources = context.resources
        if (isLollipopOrLater()) {
            // The theme-aware overload exists only from Lollipop. Earlier releases use the
            // one-argument form.
            return resources.getDrawable(id, context.theme)
        } else {
            return resources.getDrawable(id)
        }
    }

    /**
     * Height is measured to include full text height
     * and compound padding.
     */
    private fun computeFullTextHeight(view: TextView): Int {
        // The top of line lineCount is the bottom of the last line. This needs the layout that the
        // measure just built.
        return view.layout.getLineTop(view.lineCount) +
                view.compoundPaddingTop +
                view.compoundPaddingBottom
    }

    /**
     * Its constructor overwrites the outer start and end heights, so at most one animation should
     * exist at a time.
     */
    inner class ExpandCollapseAnimation(private val targetView: View, startHeight: Int, endHeight: Int) : Animation() {
        init {
            this@ExpandableTextView.animStartHeight = startHeight
            this@ExpandableTextView.animEndHeight = endHeight
            duration = animDuration.toLong()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Linear between the two heights, e.g. start 200, end 640, time 0.5 gives 420.
            val newHeight = ((animEndHeight - animStartHeight) * interpolatedTime + animStartHeight).toInt()

            // The text is capped to the container height minus heightOffset, so the text shrinks
            // with the container. heightOffset stays 0 until the posted runnable has run.
            contentTextView.maxHeight = newHeight - heightOffset
            targetView.layoutParams.height = newHeight
            targetView.requestLayout()
        }

        /**
         * The animation resizes the view, not only its drawing.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    fun setOnTrackListener(func:((Boolean)-> Unit)?){
        trackListener = func
    }
}
