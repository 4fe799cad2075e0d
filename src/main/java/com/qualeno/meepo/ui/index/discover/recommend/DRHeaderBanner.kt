/*
 * Shows a looping, overlapping banner pager with a "current/total" page label. setData wraps the
 * slide list in HeaderAdapter and installs it on loop_viewpager. Each call to scrollToPage redraws
 * the label and records the page in currentPage, and onAttachedToWindow moves the pager back to
 * that page when the view is attached again.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.widget.loop.LoopViewPager
import com.qualeno.meepo.R
import com.qualeno.meepo.base.BaseBannerView
import com.qualeno.meepo.bean.index.SlideBanner

import kotlinx.android.synthetic.main.view_recommend_header_banner.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

@Deprecated(message = "废弃了")
class DRHeaderBanner @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseBannerView(context, attrs, defStyleAttr) {

    var adapter: HeaderAdapter? = null

    override fun setupPager() {
        // A negative page margin of 30dp lets neighbouring pages overlap the current one instead
        // of leaving a gap between them.
        loop_viewpager.pageMargin = context.dip(-30)
        openLoop = true
    }

    fun setData(slideBanners: MutableList<SlideBanner>?) {
        // A null list leaves adapter null, so the assignment below removes any adapter the pager
        // already had.
        adapter = slideBanners?.let { HeaderAdapter(it) }
        adapter?.apply {
            // This runs only when an adapter was built. With a limit of MAX_VALUE, pages that move
            // off screen are kept alive instead of being destroyed and inflated again.
            loop_viewpager.offscreenPageLimit = Integer.MAX_VALUE
        }
        loop_viewpager.adapter = adapter
    }

    override fun getPager(): LoopViewPager = loop_viewpager

    override fun scrollToPage(currentPage: Int, total: Int) {
        // For page 3 of 5 the label reads "3/5", with the "3" at 20sp and "/5" in the view's own
        // text size.
        tv_loop_current.text = Spanny().append(currentPage.toString(), AbsoluteSizeSpan(context.sp(20f))).append("/$total")
        this.currentPage = currentPage
    }

    private var currentPage = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moves the pager to the page last passed to scrollToPage, or to page 0 if scrollToPage
        // has not been called yet.
        loop_viewpager.currentItem = currentPage
    }

    inner class HeaderAdapter(private val slideBanners: MutableList<SlideBanner>) : PagerAdapter() {

        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(context)
        }

        /**
         * Each page is a fresh item_common_banner view added straight to the container. That same
         * view is returned as the page key, which is why isViewFromObject compares the view with
         * the key and destroyItem casts the key back to a View.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val view = inflater.inflate(R.layout.item_common_banner, null)
            val banner = slideBanners[position]

            container.addView(view)

            return view
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun getCount(): Int {
            return slideBanners.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.view_recommend_header_banner
    }
}
