/*
 * Draws the watchlist header: a vertical bar with a status-bar spacer, a strip of group tabs, and
 * settings and search buttons. bindViewPager ties the tab strip to the fragment's view pager,
 * records the page count and registers the header as a page listener. updateGroups stores the
 * group list that later binds use to restore the selected page. onPageSelected keeps
 * currentPosition, the enlarged selected tab and a fade mask in step with the pager.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.ScrimHelper
import com.qualeno.framework.widget.tab.SmartTabLayout
import com.qualeno.framework.widget.text.TintTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_zixuan_header.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import unnamed.getStatusBarHeight

class ZXMainHeader @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {
    private val tabLabels = arrayOf("股票管理", "表头设置", "分组管理", "涨停预警", "批量导入")

    init {
        orientation = LinearLayout.VERTICAL
        backgroundColor = 0xFF272633.toInt()
        View.inflate(context, R.layout.view_zixuan_header, this)
        // The spacer is made exactly as tall as the status bar.
        status_view.layoutParams.height = context.getStatusBarHeight()
        overlay_group_mask.background =
                ScrimHelper.createScrimDrawable(0xFF231F24.toInt(), 8, 5)
        tab_zixuan_group.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter?): View {
                return createTab(container, position, adapter)
            }

            fun createTab(container: ViewGroup?, position: Int, adapter: PagerAdapter?): TintTextView {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val tv_tab = inflater.inflate(R.layout.custom_fiance_tab,
                        null) as TintTextView
                // Throws if no container is passed; its height is only a starting value and is
                // replaced by 40dp a few lines below.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, container!!.layoutParams.height)
                val padding = dip(10)
                // Only the first tab gets a 10dp left margin, while every tab gets 10dp of
                // horizontal padding.
                if (position == 0) {
                    params.leftMargin = padding
                }
                tv_tab.setPadding(padding, 0, padding, 0)
                params.height = dip(40)
                tv_tab.layoutParams = params
                tv_tab.text = adapter?.getPageTitle(position)
                // Page 0 counts as selected at creation, so its tab starts at 20sp; onPageSelected
                // resizes the tabs after that.
                tv_tab.textSize = if (position == 0) 20f else 16f
                return tv_tab
            }
        })
        iv_zixuan_settings.setOnClickListener {
            // Does nothing when the login check returns false.
            if (!AccountAdmin.checkLogin(context)) return@setOnClickListener
            Router.build("https://xuangubao.cn/zixuan/edit").navigate()
        }
        iv_zixuan_search.setOnClickListener {
            // getOrNull yields null both before any groups are stored and when currentPosition is
            // past the end of the list; in either case the click is ignored.
            val group = groups?.getOrNull(currentPosition) ?: return@setOnClickListener
            Router.open("https://xuangubao.cn/search/")
            TrackMultiple.track("Watchlist_Search_Click")
        }
        RxBus.toObservable().subscribe {
            it.action
        }
    }


    private fun openEditor() {
        if (!AccountAdmin.checkLogin(context)) return
        Router.build("https://xuangubao.cn/zixuan/edit").putExtra("extra_position", 2).navigate()
    }


    private fun openOcrCourse() {
        if (!AccountAdmin.checkLogin(context)) return
        val group = groups?.get(currentPosition) ?: return
        Router.build("https://xuangubao.cn/zixuan/ocr/course")
                .putExtra("extra_group_id", if (group.checkPlate()) 0 else group.groupId)
                .putExtra("extra_group_name", if (group.checkPlate()) "自选" else group.groupName)
                .navigate()
    }


    /**
     * Set from the adapter's count in bindViewPager; it bounds the tab loop and the page clamp.
     */
    private var pageCount = 0
    /**
     * Updated only in onPageSelected, so it survives a rebind and is used to restore the page.
     */
    private var currentPosition: Int = 0
    private var groups: List<ZXGroup>? = null
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

        // With more than two pages, the mask is hidden only on the last page, e.g. with 4 pages it
        // is gone on position 3 and visible on 0–2; with two or fewer pages it is left as it is.
        if (pageCount > 2) {
            overlay_group_mask.visibility = if (position == pageCount - 1) View.GONE else View.VISIBLE
        }
        currentPosition = position
        for (i in 0 until pageCount) {
            // The cast relies on every tab being the TintTextView built by createTab.
            val tab_zixuan_group_item = tab_zixuan_group.getTabAt(i) as TintTextView
            tab_zixuan_group_item?.textSize = if (i == position) 20f else 16f
        }

        XGBTrack.track("Watchlist_Stock_Slip")
        // While logged out, every page change runs the login check again.
        if (!AccountAdmin.isLoggedIn()) {
            AccountAdmin.checkLogin(context)
        }
    }

    fun bindViewPager(viewPager: ViewPager) {
        viewPager.adapter?.run {
            pageCount = count
        }
        // Removing first means the header is registered once, however many times showResult
        // rebinds it.
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        tab_zixuan_group.setViewPager(viewPager)
        // Runs only when updateGroups was called before this bind; the fragment calls it after
        // binding, so this uses the list from the previous load. The saved position is clamped to
        // the last page, e.g. position 4 with 3 pages selects item 2 without animation.
        groups?.run {
            viewPager.setCurrentItem(if (currentPosition >= pageCount) pageCount-1 else currentPosition, false)
        }

    }

    fun updateGroups(groups: List<ZXGroup>) {
        // Keeps only the reference; the next bindViewPager and the search click read it.
        this.groups = groups
    }

}
