/*
 * Shows a horizontal, auto-advancing banner of SlideBanner items inside a RelativeLayout.
 * Construction inflates the layout and sizes the inner LoopBannerView from the screen width. It
 * also installs the layout manager, item spacing and DRLoopAdapter, then starts auto-scroll.
 * setData fills the adapter and jumps to the banner's middle position. Attach, detach and window
 * focus then start and stop auto-scroll, and slide changes are tracked.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.recycler.loop.LoopBannerView
import com.qualeno.framework.widget.recycler.loop.SmoothScrollLayoutManager
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_recommend_loop_banner.view.*
import org.jetbrains.anko.dip
import unnamed.getScreenWidth

class DRLoopBanner @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs,
    defStyleAttr) {
    val adapter: com.qualeno.meepo.ui.index.discover.recommend.DRLoopAdapter by lazy { com.qualeno.meepo.ui.index.discover.recommend.DRLoopAdapter(context!!) }
    /**
     * Null when context is null, leaving the banner with null layoutParams. The height is the
     * screen width less 15dp, divided by 2.54: for 1080px at density 3, (1080 - 45) / 2.54 =
     * 407.48, truncated to 407px.
     */
    val lp: RelativeLayout.LayoutParams? by lazy {
        context?.let {
            val screenWidth = getScreenWidth(it)
            RelativeLayout.LayoutParams(screenWidth, ((screenWidth - this@DRLoopBanner.context.dip(15)) / 2.54).toInt())
        }
    }

    init {
        // Must run first, because the synthetic loop_banner reference used below only resolves
        // once the layout is inflated into this view.
        inflate(context, R.layout.view_recommend_loop_banner, this)
        loop_banner.layoutParams = lp
        loop_banner.setLayoutManager(SmoothScrollLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        loop_banner.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // 8.5dp on each side puts 17dp between neighbouring slides and 8.5dp at the outer
                // edges.
                outRect.right = this@DRLoopBanner.context.dip(8.5f)
                outRect.left = this@DRLoopBanner.context.dip(8.5f)
            }
        })
        loop_banner.setAutoScrollTime(5000)
        loop_banner.startAutoScroll()
        loop_banner.addOnPageChangeListener {
        }
        loop_banner.setOpenAuto(true)
        loop_banner.setAdapter(adapter)
        viewTreeObserver.addOnWindowFocusChangeListener {
            // Auto-scroll runs while the window has focus and stops when it loses it; a banner taken
            // off the window stays stopped.
            if (it && isAttachedToWindow) startAutoPlay() else stopAutoPlay()
        }
    }

    /**
     * Last position reported by the slide listener; because it starts at 0, a first report of
     * position 0 is not tracked.
     */
    private var currentPosition = 0

    init {
        loop_banner.setOnSlideChangeListener(object : LoopBannerView.OnSlideChangeListener {
            override fun onSlideChanged(position: Int) {
                // Only a real change is tracked, so repeated reports of the same slide log the
                // event once.
                if (position != currentPosition) {
                    TrackMultiple.trackEvent("Recommender_Banner_Slide")
                }
                currentPosition = position
            }
        })
    }

    /**
     * A null list leaves the current slides untouched.
     */
    fun setData(banners: List<SlideBanner>?) {
        banners?.let {
            adapter.setData(it, true)
            val position = loop_banner.middlePosition
            Log.d("LoopBanner", "position: $position")
            // Jumps without animation to middlePosition, read after the adapter holds the new
            // data, rather than starting at index 0.
            loop_banner.scrollToPosition(position)
        }
    }

    private fun startAutoPlay() {
        loop_banner.startAutoScroll()
    }

    private fun stopAutoPlay() {
        loop_banner.stopAutoScroll()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoPlay()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoPlay()
    }

}
