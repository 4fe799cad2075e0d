/*
 * Wraps the adapter set on it in LoopAdapter, which reports Int.MAX_VALUE items and maps each
 * position back to a real page by modulo. When scrolling stops, reportPage takes the child nearest
 * the centre as the shown page and tells every listener once per change. Automatic paging runs on
 * a main-looper Handler: its task smooth-scrolls one position ahead and posts itself again.
 * Attaching starts the task, detaching stops it, and touches delay it.
 */
package com.qualeno.framework.widget.recycler.loop

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Banner on a RecyclerView that pages endlessly: the adapter set on it holds the real pages, and
 * the view shows them over and over (positions handed to the adapter are real ones). Pages snap
 * one at a time; with auto scroll open, the next page comes every [setAutoScrollTime] ms.
 */
class LoopBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    interface OnPageChangeListener {
        fun onPageSelected(position: Int)
    }

    interface OnSlideChangeListener {
        fun onSlideChanged(position: Int)
    }

    /**
     * The caller's adapter, kept to count the real pages; the RecyclerView itself holds the
     * LoopAdapter.
     */
    private var realAdapter: Adapter<ViewHolder>? = null
    /**
     * openAuto records the caller's choice and running records whether the task is live. Detaching
     * can therefore stop paging without forgetting the choice.
     */
    private var openAuto = false
    private var autoScrollTime = 3000L
    private var running = false
    /**
     * The value -1 makes the first idle report always fire.
     */
    private var lastReported = -1
    private val autoHandler = Handler(Looper.getMainLooper())
    private var pageChangeListener: OnPageChangeListener? = null
    private var slideChangeListener: OnSlideChangeListener? = null
    private val pageListeners = mutableListOf<(Int) -> Unit>()

    private val autoScrollTask = object : Runnable {
        override fun run() {
            // Once stopped, the task returns without reposting, which ends the chain.
            if (!running) return
            val current = currentPosition()
            // With one page the task keeps reposting but never scrolls.
            if (realCount() > 1 && current != NO_POSITION) smoothScrollToPosition(current + 1)
            autoHandler.postDelayed(this, autoScrollTime)
        }
    }

    init {
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reporting only when idle gives one call per settled page rather than one per
                // scroll frame.
                if (newState == SCROLL_STATE_IDLE) reportPage()
            }
        })
    }

    /** Index in the endless range near its middle where the first real page stands. */
    val middlePosition: Int
        get() {
            val count = realCount()
            if (count == 0) return 0
            // With 4 pages, middle is 1073741823 and 1073741823 % 4 is 3, giving 1073741820. Its
            // remainder is 0, the first page, with about a billion positions on each side.
            val middle = Int.MAX_VALUE / 2
            return middle - middle % count
        }

    /** Real index of the page shown. */
    val currentItem: Int
        get() {
            val count = realCount()
            val position = currentPosition()
            // For example, position 1073741825 with 4 pages is page 1.
            return if (count == 0 || position == NO_POSITION) 0 else position % count
        }

    @Suppress("UNCHECKED_CAST")
    override fun setAdapter(adapter: Adapter<*>?) {
        // The cast lets LoopAdapter call the inner adapter with plain ViewHolders; null clears
        // both.
        realAdapter = adapter as Adapter<ViewHolder>?
        super.setAdapter(adapter?.let { LoopAdapter(it) })
    }

    fun setOpenAuto(open: Boolean) {
        openAuto = open
        // Opening starts the timer at once, even before the view is attached.
        if (open) startAutoScroll() else stopAutoScroll()
    }

    fun setAutoScrollTime(time: Long) {
        // Applies from the next post; a post already queued keeps the old delay.
        autoScrollTime = time
    }

    fun startAutoScroll() {
        if (!openAuto) return
        // Removing first keeps repeated starts from leaving two chains posted.
        autoHandler.removeCallbacks(autoScrollTask)
        running = true
        autoHandler.postDelayed(autoScrollTask, autoScrollTime)
    }

    fun stopAutoScroll() {
        running = false
        autoHandler.removeCallbacks(autoScrollTask)
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        pageChangeListener = listener
    }

    fun setOnSlideChangeListener(listener: OnSlideChangeListener?) {
        slideChangeListener = listener
    }

    fun addOnPageChangeListener(listener: (Int) -> Unit) {
        pageListeners.add(listener)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A finger on the banner holds the automatic paging until it is lifted.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (running) autoHandler.removeCallbacks(autoScrollTask)
            // Lifting restarts the full interval, so the next page comes autoScrollTime after
            // release.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (running) {
                autoHandler.removeCallbacks(autoScrollTask)
                autoHandler.postDelayed(autoScrollTask, autoScrollTime)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (openAuto) startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        // Stopping here keeps the Handler from scrolling the view once it is off the window.
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    private fun realCount(): Int = realAdapter?.itemCount ?: 0

    private fun currentPosition(): Int {
        // Other layout managers yield NO_POSITION, which blocks auto scrolling and reads as page
        // 0.
        val manager = layoutManager as? LinearLayoutManager ?: return NO_POSITION
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        if (first == NO_POSITION) return NO_POSITION
        // The page whose centre is nearest the banner's centre is the one shown.
        val centre = if (manager.orientation == HORIZONTAL) width / 2 else height / 2
        var best = first
        var bestDistance = Int.MAX_VALUE
        // Mid-scroll, the page nearest the centre wins. In a 1080 px banner centred at 540, a page
        // spanning 200 to 1280 (distance 200) beats one spanning -880 to 200 (distance 880).
        for (i in first..last) {
            val child = manager.findViewByPosition(i) ?: continue
            val childCentre = if (manager.orientation == HORIZONTAL) (child.left + child.right) / 2 else (child.top + child.bottom) / 2
            val distance = Math.abs(childCentre - centre)
            if (distance < bestDistance) {
                bestDistance = distance
                best = i
            }
        }
        return best
    }

    private fun reportPage() {
        // With no pages nothing is reported and lastReported stays unchanged.
        if (realCount() == 0) return
        val page = currentItem
        if (page == lastReported) return
        lastReported = page
        pageChangeListener?.onPageSelected(page)
        slideChangeListener?.onSlideChanged(page)
        pageListeners.forEach { it(page) }
    }

    /** Repeats the real adapter's pages over the whole int range. */
    private class LoopAdapter(private val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {
        init {
            inner.registerAdapterDataObserver(object : AdapterDataObserver() {
                // Any inner change becomes a full refresh, since every real page appears at
                // countless positions.
                override fun onChanged() = notifyDataSetChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
            })
        }

        /**
         * An empty inner adapter gives zero items, so the modulo below never divides by zero.
         */
        override fun getItemCount(): Int = if (inner.itemCount == 0) 0 else Int.MAX_VALUE

        /**
         * View types and binding use the real position, so the inner adapter never sees a number
         * past its own range, though holder positions stay endless.
         */
        override fun getItemViewType(position: Int): Int = inner.getItemViewType(position % inner.itemCount)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = inner.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            inner.onBindViewHolder(holder, position % inner.itemCount)
        }
    }
}
