/*
 * Displays a paged list of items loaded through LHBPresenter, with a switch that expands or
 * collapses the rows and a button that opens a subscription route. initView sets up the toolbar,
 * the switch, the adapter and load-more, then asks for the first page with an empty cursor. The
 * presenter answers through showCMCS, which fills the adapter, shows or hides the subscribe button
 * and keeps the next cursor. nextCursor is the shared state: it is sent with every request and
 * decides whether a response counts as the first page.
 */
package com.qualeno.meepo.longhubang.ui

import android.util.Pair
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.longhubang.adapter.LHBCMCSAdapter
import com.qualeno.meepo.longhubang.api.LHBPresenter
import com.qualeno.meepo.longhubang.bean.LHBCMCSList
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.activity_lhb_cmcs.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColor

@RouterMap("https://xuangubao.cn/longhubang/cmcs")
class LHBCMCSActivity : BusinessActivity<LHBPresenter>(), LHBPresenter.ILHBCMCSView {

    /**
     * Paging cursor sent with each request; it is empty until the first response arrives, and
     * showCMCS uses that emptiness to spot the first page.
     */
    private var nextCursor = ""
    private var adapter: LHBCMCSAdapter? = null
    private var seatFilter = false //上榜席位开关状态

    override fun onCreatePresenter(): LHBPresenter? {
        return LHBPresenter(this)
    }

    override fun getLayoutId() = R.layout.activity_lhb_cmcs

    override fun initView() {
        super.initView()
        (toolbar.findCachedView(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar).setTitle("")
        toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        (toolbar.findCachedView(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar).setNavigationIcon(if (toolbar.darkTheme)
            com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
        else
            com.qualeno.framework.widget.R.mipmap.ic_back_theme_light)
        setSupportActionBar(toolbar.findCachedView(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setTitle("筹码测算")

        // The label is a glyph prefix chosen by seatFilter plus the text; the click handler
        // rebuilds it the same way, so both places must stay in step.
        tv_dept.text = StringBuilder()
                .append(if (seatFilter) "\ue60a" else "\ue60d")
                .append("上榜席位").toString()
        // Each tap flips the flag, redraws the label, expands or collapses the adapter rows and
        // tracks the new state as on or off.
        tv_dept.setOnClickListener {
            seatFilter = !seatFilter
            tv_dept.text = StringBuilder()
                    .append(if (seatFilter) "\ue60a" else "\ue60d")
                    .append("上榜席位").toString()
            adapter?.setExpanded(seatFilter)
            TrackMultiple.trackEventPairs("Longhubang_ChouMa_Button_Click", Pair("type", if (seatFilter) "on" else "off"))
        }

        adapter = LHBCMCSAdapter(this)
        adapter?.setExpanded(true)
        recyclerview.adapter = adapter
        // Load-more asks for the next 10 items from the stored cursor.
        recyclerview.useDefaultLoadMoreView().setLoadMoreListener {
            val presenter = getPresenter() as LHBPresenter?
            presenter?.loadCMCS(nextCursor, 10)
        }
        // First request, still with the empty cursor.
        val presenter =getPresenter() as LHBPresenter?
        presenter?.loadCMCS(nextCursor, 10)
        tv_cmcs_subscribe.backgroundDrawable = ShapeDrawable.create(0, dip(6), 0, getColor(this, R.color.xgb_stock_up))
        tv_cmcs_subscribe.setOnClickListener {
            // Reads subject_id from the long_hu_bang entry of a config value and opens the
            // subscribe route with it; if the lookup throws, for example on a null entry, a toast
            // is shown and no event is tracked.
            try {
                Router.open("https://xuangubao.cn/subject/subscribe/" + KVConfig.get("specialsubjectids").optJSONObject("long_hu_bang").optInt("subject_id"))
                TrackMultiple.trackEventPairs("Longhubang_ChouMa_Unlock_Click", Pair("position", "ChouMaPage"))
            } catch (e: Exception) {
                showToast("获取龙虎榜ID异常")
            }

        }
    }

    override fun showCMCS(cmcsList: LHBCMCSList) {
        // The subscribe button stays visible until the response reports the content as unlocked.
        tv_cmcs_subscribe.visibility = if (cmcsList.isUnlocked) View.GONE else View.VISIBLE
        // The flag is true only while nextCursor is still empty, that is for the first response.
        adapter?.setData(cmcsList.items, nextCursor == "")
        // A cursor of "0" or "" marks the end of the data and brings up a toast; any other value
        // is stored for the next load.
        if (cmcsList.next_cursor == "0" || cmcsList.next_cursor == "") {
            recyclerview.setLoadMoreEnabled(true)
            showToast("已加载全部数据!")
        } else {
            recyclerview.setLoadMoreEnabled(false)
            nextCursor = cmcsList.next_cursor
        }
    }

}
