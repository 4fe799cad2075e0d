/*
 * Builds a horizontal row of tab views that stays in step with a ViewPager. bindViewPager creates
 * one DefaultTableItemView per adapter page, adds each through addTab and registers
 * onPageChangeListener, while setViewPager only attaches click handlers to tabs already added.
 * During a swipe, onPageScrolled passes exit and enter progress to the current tab and its
 * neighbour. A tab click runs its own animator instead and clears useAnimator, so the pager's own
 * scroll callbacks are ignored until the next idle state. currentPosition changes only in
 * onPageSelected, and the index of each tab in tabs is used as its page index.
 */
package com.qualeno.framework.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import org.jetbrains.anko.dip

/**
 * 与ViewPager联动的标题栏
 */
class LargeTitleTableView : LinearLayout {
    val TAG = "LargeTitleTableView"

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)


    init {
        orientation = HORIZONTAL
    }

    override fun setOrientation(orientation: Int) {
        super.setOrientation(orientation)
    }

    /**
     * Kept in the same order as the child views; click handlers and page callbacks index into it
     * by page number.
     */
    val tabs: MutableList<BaseTableItemView> = ArrayList()
    var currentPosition: Int = 0
    var currentState: Int = 0
    /**
     * Cleared by a tab click and set back to true at the next idle scroll state; while false,
     * scroll progress and the idle reset are skipped.
     */
    var useAnimator: Boolean = true
    private var onTrackListener: ((Int) -> Unit)? = null
    /**
     * Besides being passed to each tab, a value above 3 (the default 5 qualifies) also gives tabs
     * a 10dp right margin.
     */
    var sizeLimit:Float = 5f //限制显示的最大宽度
    var textSize:Float = 12f//默认字体大小
    var textGravity:Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL //默认文字位置
    var typeface:Int = Typeface.NORMAL //默认字体格式
    /**
     * 绑定ViewPager
     */
    fun bindViewPager(mViewPager: ViewPager) {
        // Every tab shares this one LayoutParams instance, so the margin set below applies to all
        // of them.
        val mParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mParams.gravity = Gravity.BOTTOM
        mViewPager.adapter?.let {

            for (i in 0 until it.count) {
                val item = DefaultTableItemView(context)
                item.setTitle(mViewPager.adapter?.getPageTitle(i) ?: "")
                item.layoutParams = mParams
                if (sizeLimit > 3) {
                    mParams.rightMargin = item.context.dip(10)
                }
                item.setSizeLimit(sizeLimit)
                item.setTextSize(textSize)
                item.setTextGravity(textGravity)
                item.setTextStyle(typeface)
                // Only the tab at currentPosition, initially 0, starts selected.
                item.applySelected(currentPosition == i)
                item.setOnClickListener {
                    if (currentPosition == i) {
                        return@setOnClickListener
                    }

                    // Captured before currentItem changes, because onPageSelected overwrites
                    // currentPosition while the animator still needs the old index.
                    val preIndex = currentPosition

                    val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                    valueAnimator.duration = 200
                    valueAnimator.addUpdateListener {
                        val percent = it.animatedValue as Float
                        tabs[preIndex].applyExitProgress(percent)
                        tabs[i].applyEnterProgress(percent)
                    }
                    valueAnimator.start()


                    // Stops onPageScrolled from animating the programmatic scroll on top of the
                    // click animator.
                    useAnimator = false
                    mViewPager.currentItem = i

                    // Fires only for clicks, not for swipes.
                    onTrackListener?.invoke(i)
                }
                addTab(item)
            }
        }
        mViewPager.addOnPageChangeListener(onPageChangeListener)
    }

    /**
     * Registers no page listener and never calls onTrackListener, so tabs must already be added
     * and the listener registered separately.
     */
    fun setViewPager(mViewPager: ViewPager) {

        tabs.forEachIndexed { i, item ->
            item.setOnClickListener {
                if (currentPosition == i) {
                    return@setOnClickListener
                }

                val preIndex = currentPosition

                val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                valueAnimator.duration = 200
                valueAnimator.addUpdateListener {
                    val percent = it.animatedValue as Float
                    tabs[preIndex].applyExitProgress(percent)
                    tabs[i].applyEnterProgress(percent)
                    Log.d("valueAnimator","currentPosition=$currentPosition,i=$i,percent=$percent")
                }
                valueAnimator.start()


                useAnimator = false
                mViewPager.currentItem = i
            }
        }
    }

    fun addTab(item: BaseTableItemView) {
        addView(item)
        tabs.add(item)
    }

    fun removeTab(item: BaseTableItemView) {
        removeView(item)
        tabs.remove(item)
    }

    fun setOnTrackListener(func: ((Int) -> Unit)?) {
        onTrackListener = func
    }

    var onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            currentState = state
            // After a swipe, every tab is snapped to selected or unselected by currentPosition;
            // after a click, the snap is skipped and the flag is rearmed.
            if (currentState == ViewPager.SCROLL_STATE_IDLE) {
                if (!useAnimator) {
                    useAnimator = true
                    return
                }
                tabs.forEachIndexed { i, ease ->
                    ease.applySelected(i == currentPosition)
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Progress is applied only while dragging or settling, and never during a click-driven
            // scroll.
            if (currentState == ViewPager.SCROLL_STATE_IDLE || !useAnimator) {
                return
            }

            // Example: on page 1 swiping forward, position is 1 and the offset rises from 0 to 1,
            // so tab 1 exits and tab 2 enters; the size check covers the last tab. Swiping back,
            // position is 0 and the offset falls from 1 to 0, so 1 - offset rises as tab 1 exits
            // and tab 0 enters.
            if (currentPosition == position) {
                tabs[currentPosition].applyExitProgress(positionOffset)
                if(tabs.size > currentPosition + 1){
                    tabs[currentPosition + 1].applyEnterProgress(positionOffset)
                }
            } else {
                tabs[currentPosition].applyExitProgress(1 - positionOffset)
                tabs[position].applyEnterProgress(1 - positionOffset)
            }
        }

        override fun onPageSelected(position: Int) {
            Log.v(TAG, "onPageSelected : position = $position")
            currentPosition = position
        }
    }
}
