/*
 * Shows commercials as a swipeable banner carousel with a row of oval page dots. Construction
 * inflates the layout and sizes and wires the ViewPager. Content arrives only through setData,
 * which builds a HeaderAdapter, links the tab strip to the pager and creates one dot per page. The
 * page-change listener and the tab provider both read headerAdapter and the pager's current item
 * to decide which dot gets the selected drawable. Until setData runs, headerAdapter is null and
 * page changes recolor nothing.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qualeno.framework.widget.tab.SmartTabLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.BiuBiuBanner
import com.qualeno.meepo.bean.confdata.Commercial
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_ads_banner.view.*
import kotlinx.android.synthetic.main.view_recommend_ads_banner.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class DRAdsBanner @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var headerAdapter: HeaderAdapter? = null
    init {
        View.inflate(context, R.layout.view_recommend_ads_banner, this)
        setupViewPager()
    }

    fun setupViewPager() {
        val ctx: Context? = context
        if (null != ctx) {
            // The width is the screen width minus the large padding on each side, and the height
            // keeps a 3.35:1 ratio. For example, a 1080 px screen with 40 px padding gives 1000 by
            // 298 px, truncated from 298.5.
            val dm = context.resources.displayMetrics
            val width = dm.widthPixels - context.dimen(R.dimen.xgb_padding_large) * 2
            val parm = RelativeLayout.LayoutParams(width, (width / 3.35).toInt())
            viewpager.layoutParams = parm
        }

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // On every page change, each dot is recolored: the dot whose index equals the current
            // item gets the selected drawable and all the others get the normal one.
            override fun onPageSelected(position: Int) {
                headerAdapter?.let {
                    val count = it.count
                    for (i in 0 until count) {
                        if (null != tab_ads.getTabAt(i)) {
                            val c = tab_ads.getTabAt(i)
                            c.findViewById<View>(R.id.tab_oval).setBackgroundResource(if (viewpager.currentItem == i) R.drawable.oval_indicator_selected else R.drawable.oval_indicator_normal)
                        }
                    }
                }
            }

        })
        viewpager.currentItem = 0
    }

    fun setData(commercials: List<Commercial>) {
        headerAdapter = HeaderAdapter(commercials)
        viewpager.adapter = headerAdapter
        // The offscreen page limit is set to the number of commercials, so every banner page stays
        // instantiated once it has been created.
        viewpager.offscreenPageLimit = commercials.size
        viewpager.pageMargin = context.dip(20)
        tab_ads.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(group: ViewGroup, position: Int, adapter: PagerAdapter): View? {
                var iView: View? = null
                if (null != context) {
                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    iView = inflater.inflate(R.layout.custom_oval_indicator, null)
                }

                val wh: Int = context.dip(6)
                val wh_h: Int = context.dip(5)
                val layoutParam = LinearLayout.LayoutParams(wh, wh_h)
                layoutParam.rightMargin = context.dip(5)
                iView?.layoutParams = layoutParam
                // The first dot is marked selected here because onPageSelected is not called for
                // the initial page.
                if (position == 0 && null != iView) {
                    iView?.findViewById<View>(R.id.tab_oval)?.setBackgroundResource(R.drawable.oval_indicator_selected)
                }
                return iView
            }
        })
        tab_ads.setViewPager(viewpager)
        // With a single commercial there is nothing to page between, so the dot row is hidden.
        // Nothing makes it visible again if a later call passes more items.
        if (commercials.size == 1) {
            tab_ads.visibility = View.GONE
        }
    }

    /**
     * Each page is a plain view. instantiateItem returns that view as the page key, so
     * isViewFromObject compares the key with the view and destroyItem removes the key directly.
     */
    inner class HeaderAdapter(private val commercials: List<Commercial>) : PagerAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The page is inflated without a parent and then added by hand, because a PagerAdapter
            // must add its own pages to the container.
            val view = inflater.inflate(R.layout.item_ads_banner, null)
            val viewModel = commercials[position]
            view.iv_banner.bindBanner(viewModel as BiuBiuBanner)
            // Each banner click records the Recommender_Advertising_Click tracking event.
            view.iv_banner.onClick = {
                TrackMultiple.trackEvent("Recommender_Advertising_Click")
            }
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        override fun getCount() = commercials.size

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
