/*
 * Builds the dark title bar that sits below the status bar, with a search button, a share button
 * and a tab strip driven by a ViewPager. A search click opens a route and records a tracking
 * event. A share click posts a ShareEventPager on RxBus that carries a new ShareDingPan.
 * bindViewPager must be called to build the tabs. It installs a provider that makes one text tab
 * per adapter page, with the first tab enlarged. A page listener then resizes the tabs and reports
 * the chosen market. Two fields carry state between these paths: tabCount is written while tabs
 * are built, and selectedPosition is written on each page selection and read by the share
 * provider.
 */
package com.qualeno.meepo.ui.index.ding

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.tab.SmartTabLayout
import com.qualeno.framework.widget.text.TintTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.IBaseShareParamsProvider
import com.qualeno.meepo.base.share.ShareEventPager
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_ding_title_bar.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.topPadding
import unnamed.getStatusBarHeight

class DingMainTitleBarView : RelativeLayout {

    private val kcbUrl = "https://app.example/kcb"
    private val dingpanUrl="https://app.example/dingpan"
    /**
     * Holds the adapter's page count, taken while tabs are created; it bounds the resize loop in
     * onPageSelected and stays 0 until bindViewPager has built the tabs.
     */
    private var tabCount = 0
    /**
     * Last page index reported by onPageSelected; it starts at 0, so a share before any page
     * change uses dingpanUrl.
     */
    private var selectedPosition=0
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_ding_title_bar, this)
        // Padding by the status bar height pushes the bar's children down by that amount.
        topPadding = context.getStatusBarHeight()
        backgroundColor = Color.parseColor("#272633")

        img_search.setOnClickListener {
            Router.open("https://app.example/search/")
            TrackMultiple.trackEvent("Ding_Search_Click")
        }

        img_share.setOnClickListener {
            // ShareDingPan is an inner class, so its getters read the live selectedPosition when
            // the share asks for them.
            RxBus.post(ShareEventPager(ShareDingPan()))
        }
    }

    /**
     * 绑定viewpager
     * @param pager ViewPager
     */
    fun bindViewPager(pager: ViewPager) {

        table_title.setCustomTabView(object : SmartTabLayout.TabProvider {
            @SuppressLint("InflateParams")
            override fun createTabView(group: ViewGroup, position: Int, adapter: PagerAdapter): View {
                // Every call writes the same adapter count, so the last tab created leaves the
                // right value.
                tabCount = adapter.count
                val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val textView = inflater.inflate(R.layout.ding_custom_fiance_tab, null) as TintTextView
                // The height copied from the group is replaced further down by a fixed 40dp.
                val height = group.layoutParams.height
                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height)
                val padd = context.dip(10)
                // Only the first tab gets a 10dp left margin, which insets the strip's start.
                if (position == 0) params.leftMargin = padd
                textView.setPadding(padd, 0, padd, 0)
                params.height= context.dip(40)
                textView.layoutParams=params
                textView.text = adapter.getPageTitle(position)
                // These are the same 20sp and 16sp sizes onPageSelected uses, so the first tab
                // starts out looking selected.
                if(position==0)textView.setTextSize(20f) else textView.setTextSize(16f)

                return textView
            }
        })
        table_title.setViewPager(pager)
        table_title.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                selectedPosition=position
                for (i in 0 until tabCount) {
                    // The cast holds because every tab comes from createTabView above, which
                    // always returns a TintTextView.
                    val textView=table_title.getTabAt(i) as TintTextView
                    if(i==position)textView.setTextSize(20f) else textView.setTextSize(16f)
                }
                // Maps the page to a market tag; for example page 2 is sent as "HK", and any page
                // past 3 is sent as an empty value.
                val value=when(position){
                    0-> "hushen"
                    1->"kechuang"
                    2->"HK"
                    3->"US"
                    else->""
                }
                TrackMultiple.trackEventPairs("Ding_Market_TAB_Click", Pair("value",value))
            }
        })
    }

    inner class ShareDingPan:IBaseShareParamsProvider{
        override fun getImageUrl(): String? {
           // Page 0 shares dingpanUrl; pages 1, 2, 3 and beyond all share kcbUrl.
           return   if(selectedPosition==0) dingpanUrl else kcbUrl
        }

        override fun getTitle(): String {
           return  "示例应用盯盘Pro"
        }

        override fun getContent(): String {
            return "你看，这只个股又被主力盯上了！——用示例应用打板低吸炒题材，强者更强！"
        }

        /**
         * The share reads this as the picture; none is supplied, and getImageUrl gives the link.
         */
        override fun getUrl(): String? =null

    }
}
