/*
 * Base for an auto-scrolling banner: subclasses supply the layout, a LoopViewPager, pager setup
 * and a scrollToPage hook. A delayed MSG_NEXT_PAGE message advances the pager one item each
 * duration and queues itself again; dragging or settling cancels it, and the idle state schedules
 * it anew. Attaching to a window starts it only when openLoop is true, while detaching cancels any
 * pending message.
 */
package com.qualeno.meepo.base

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.qualeno.meepo.widget.loop.LoopViewPager

abstract class BaseBannerView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MSG_NEXT_PAGE = 0x1
    }

    var openLoop: Boolean = false

    private var currentPosition: Int = 0

    abstract fun getLayoutRes(): Int
    abstract fun setupPager()
    abstract fun getPager(): LoopViewPager
    abstract fun scrollToPage(currentPostition: Int, count: Int)

    /**
     * Milliseconds between automatic page moves; 5000 means five seconds.
     */
    var duration: Long = 5000

    private var paused: Boolean = false
    private var handler: Handler? = null

    private lateinit var pageChangeListener: ViewPager.OnPageChangeListener

    /**
     * These calls run before any subclass constructor body or property initializer, so the
     * abstract overrides cannot rely on subclass state set there.
     */
    init {
        View.inflate(context, getLayoutRes(), this)
        setupHandler()
        setupPageListener()

        if (pageChangeListener != null) {
            getPager().addOnPageChangeListener(pageChangeListener)
        }
        setupPager()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (openLoop) {
            resumeAutoScroll()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getPager().currentItem = currentPosition
        handler?.apply {
            // Pending messages are removed whatever the openLoop setting.
            removeMessages(MSG_NEXT_PAGE)
        }

    }


    private fun setupPageListener() {
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            // Posts the next index with the adapter count, e.g. landing on item 3 of 5 gives
            // scrollToPage(4, 5); nothing happens while no adapter is set.
            override fun onPageSelected(position: Int) {
                currentPosition = getPager().currentItem
                post(Runnable {
                    getPager().adapter?.let {
                        val count = it.count
                        scrollToPage(currentPosition + 1, count)
                    }
                })
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The idle state resumes ticking even when openLoop is false.
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING, ViewPager.SCROLL_STATE_SETTLING -> {
                        pauseAutoScroll()
                    }
                    else -> {
                        resumeAutoScroll()
                    }
                }
            }
        }
    }

    fun pauseAutoScroll() {
        paused = true
        handler?.removeMessages(MSG_NEXT_PAGE)
    }

    fun resumeAutoScroll() {
        paused = false
        handler?.sendEmptyMessageDelayed(MSG_NEXT_PAGE, duration)
    }

    private fun setupHandler() {

        // Returning false lets the message also reach the Handler's own handleMessage, which is
        // empty for a plain Handler.
        handler = Handler(Handler.Callback {
            if (it.what == MSG_NEXT_PAGE) {
                currentPosition = getPager().currentItem
                getPager().setCurrentItem(currentPosition + 1, true)
                handler?.sendEmptyMessageDelayed(MSG_NEXT_PAGE, duration)
            }
            return@Callback false
        })
    }


}
