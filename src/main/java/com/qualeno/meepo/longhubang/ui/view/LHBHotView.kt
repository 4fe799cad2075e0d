/*
 * A widget that fetches one hot-list snapshot when it is constructed, picks a starting tab and
 * shows that tab's entries in a single shared recycler. Three adapters are built up front, and
 * updateTab swaps which one the recycler holds: "dept" gets the department adapter, "winretail"
 * gets its own adapter, and every other key gets the general hot adapter. The response is cached
 * in lhbHotList, so later tab clicks re-render from it without a new request. currentTab and
 * currentDate are also read by the "more" click handler, which forwards them to the full-list
 * screen.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.framework.widget.text.SortButton
import com.qualeno.meepo.longhubang.adapter.LHBHotAdapter
import com.qualeno.meepo.longhubang.adapter.LHBHotDeptAdapter
import com.qualeno.meepo.longhubang.adapter.LHBHotWinretailAdapter
import com.qualeno.meepo.longhubang.api.LHBApi
import com.qualeno.meepo.longhubang.bean.LHBHotList
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import java.io.Serializable

class LHBHotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val api = ApiFactory.create(LHBApi::class.java, ApiUrlManager.getUrl(8))

    /**
     * Stays null until the request succeeds. A tab clicked before then renders with no data and
     * falls into the empty branch of updateTab.
     */
    private var lhbHotList: LHBHotList? = null

    /**
     * This default is only what the "more" link sends if it is tapped before any data or tab click
     * has replaced it.
     */
    private var currentTab = "org"
    /**
     * Remains empty until a response arrives, so an early tap on "more" passes an empty date.
     */
    private var currentDate = ""
    private var hotAdapter: LHBHotAdapter? = null
    private var deptAdapter: LHBHotDeptAdapter? = null
    private var winretailAdapter: LHBHotWinretailAdapter? = null

    init {

        View.inflate(context, R.layout.view_lhb_hot, this)
        this.hotAdapter = LHBHotAdapter(context)
        this.deptAdapter = LHBHotDeptAdapter(context)
        this.winretailAdapter = LHBHotWinretailAdapter(context)
        // Attached first so the recycler has an adapter before any data arrives. updateTab may
        // replace it later.
        this.findViewById<WSCNRecycler>(R.id.recyclerview_lhb_hot).setAdapter(hotAdapter)
        // A user click re-renders from the cached list and syncs the sort bar. The tab strip moves
        // its own highlight, so setCurrentTab is not needed here.
        this.findViewById<LHBHotTabView>(R.id.view_lhb_hot_tab).setTabClickListener { type ->
            TrackMultiple.trackEventPairs("Longhubang_HotList_TAB_Click", Pair("type", type), Pair("position", "home"))
            currentTab = type
            updateTab(currentTab)
            findViewById<LHBHotSortBarView>(R.id.lhb_hot_sortbar).setType(currentTab)
        }
        findViewById<LHBHotSortBarView>(R.id.lhb_hot_sortbar).bindSortButtons(false)
        findViewById<LHBHotSortBarView>(R.id.lhb_hot_sortbar).setOnLHBHotSortListener(object : LHBHotSortBarView.OnLHBHotSortListener {
            override fun onTypeToggled(isAscending: Boolean, type: String) {
                val state = if(isAscending) "on" else "off"
                when(type){
                    "dept"->{
                        TrackMultiple.trackEventPairs("Longhubang_HotList_HotSeat_Button_Click",Pair("type",state),Pair("position","home"))
                    }
                    "winretail"->{
                        TrackMultiple.trackEventPairs("Longhubang_HotList_HotMoney_Button_Click",Pair("type",state),Pair("position","home"))
                    }
                }
                // Both adapters get the flag whichever type was toggled. updateTab resets the flag
                // to false each time the "dept" or "winretail" tab is shown again.
                deptAdapter?.expanded = isAscending
                winretailAdapter?.expanded = isAscending
            }

            override fun onSortByKey(key: String, type: SortButton.SortType) {
            }
        })
        // Opens the full list, carrying the tab strip's list, the current tab and the date as they
        // stand at click time.
        this.findViewById<IconFontTextView>(R.id.tv_lhb_hot_more).setOnClickListener {
            Router.build("https://stockapp.example/longhubang/hot")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putSerializable("tabs", findViewById<LHBHotTabView>(R.id.view_lhb_hot_tab).getTabList() as Serializable)
                    .putString("currentTab", currentTab)
                    .putString("currentDate", currentDate)
                    .open()

            TrackMultiple.trackEventPairs("Longhubang_HotList_More_Click",Pair("type",currentTab))
        }

        // The fetch starts as soon as the view is constructed.
        getLHBHotList()
    }

    private fun getLHBHotList() {
        // On success the response is cached before setData runs, because updateTab reads
        // lhbHotList rather than its argument. On failure the error is only logged and the view
        // keeps whatever it showed.
        api.getLHBHot("", 3, "", "")
                .toWscnResponse()
                .subscribe({
                    Log.e("LHBHotView", it.toJson())
                    lhbHotList = it
                    setData(it)
                }, {
                    Log.e("LHBHotView", it.toJson())
                })

    }

    private fun setData(lhbHot: LHBHotList) {
        // A null date is shown as empty text and stored the same way for the "more" link.
        findViewById<TextView>(R.id.tv_date_lhb_hot).setText(lhbHot.date ?: "")
        currentDate = lhbHot.date ?: ""
        // Select the first tab, in this order, that has any entries
        if ((lhbHot.tabs?.get("org")?.total_count ?: 0) > 0) {
            setCurrentTab("org")
        } else if ((lhbHot.tabs?.get("org_winretail")?.total_count ?: 0) > 0) {
            setCurrentTab("org_winretail")
        } else if ((lhbHot.tabs?.get("winretail")?.total_count ?: 0) > 0) {
            setCurrentTab("winretail")
        } else if ((lhbHot.tabs?.get("org_shsz")?.total_count ?: 0) > 0) {
            setCurrentTab("org_shsz")
        } else if ((lhbHot.tabs?.get("shsz")?.total_count ?: 0) > 0) {
            setCurrentTab("shsz")
        } else if ((lhbHot.tabs?.get("dept")?.total_count ?: 0) > 0) {
            setCurrentTab("dept")
        }
    }

    /**
     * Unlike a user click, this also moves the tab strip's selection, so a tab picked by code is
     * highlighted too. The sort bar is updated last, as it is after a click.
     */
    private fun setCurrentTab(tab: String) {
        updateTab(tab)
        findViewById<LHBHotTabView>(R.id.view_lhb_hot_tab).setCurrentTab(tab)
        findViewById<LHBHotSortBarView>(R.id.lhb_hot_sortbar).setType(tab)
    }

    private fun updateTab(tab: String) {
        currentTab = tab
        // Set for every tab, including "dept" and "winretail", whose adapters ignore the hot
        // adapter.
        hotAdapter?.sortType = currentTab
        when (currentTab) {
            "dept" -> {
                val recyclerview = findViewById<WSCNRecycler>(R.id.recyclerview_lhb_hot)
                recyclerview.setAdapter(deptAdapter)
                // The department tab reads departments, not stocks. Its expanded state starts
                // collapsed each time the tab is shown.
                deptAdapter?.setData(lhbHotList?.tabs?.get(currentTab)?.departments, true)
                deptAdapter?.expanded = false

                if ((lhbHotList?.tabs?.get(tab)?.total_count ?: 0) > 0) {
                    recyclerview.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_empty).setVisibility(View.GONE)
                    findViewById<IconFontTextView>(R.id.tv_lhb_hot_more).setText("共" + lhbHotList?.tabs?.get(tab)?.total_count + "只，查看更多 \ue610")
                } else {
                    recyclerview.setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tv_empty).setVisibility(View.VISIBLE)
                    findViewById<IconFontTextView>(R.id.tv_lhb_hot_more).setText("查看更多 \ue610")
                }
            }

            "winretail" -> {
                val recyclerview = findViewById<WSCNRecycler>(R.id.recyclerview_lhb_hot)
                recyclerview.setAdapter(winretailAdapter)
                // This tab reads stocks and also starts collapsed on every switch.
                winretailAdapter?.setData(lhbHotList?.tabs?.get(currentTab)?.stocks, true)
                winretailAdapter?.expanded = false

                if ((lhbHotList?.tabs?.get(tab)?.total_count ?: 0) > 0) {
                    recyclerview.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_empty).setVisibility(View.GONE)
                    findViewById<IconFontTextView>(R.id.tv_lhb_hot_more).setText("共" + lhbHotList?.tabs?.get(tab)?.total_count + "只,查看更多 \ue610")
                } else {
                    recyclerview.setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tv_empty).setVisibility(View.VISIBLE)
                    findViewById<IconFontTextView>(R.id.tv_lhb_hot_more).setText("查看更多 \ue610")
                }
            }
            else -> {
                // Any other key, such as "org", "org_winretail", "org_shsz" or "shsz", lands here.
                // It uses initData on the hot adapter, which already received the tab key as
                // sortType above.
                val recyclerview = findViewById<WSCNRecycler>(R.id.recyclerview_lhb_hot)
                recyclerview.setAdapter(hotAdapter)
                hotAdapter?.initData(lhbHotList?.tabs?.get(currentTab)?.stocks, true)

                // Same rule as the other branches: a count above 0 shows the list with the total
                // in the "more" text, otherwise the empty view is shown.
                if ((lhbHotList?.tabs?.get(tab)?.total_count ?: 0) > 0) {
                    recyclerview.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_empty).setVisibility(View.GONE)
                    findViewById<IconFontTextView>(R.id.tv_lhb_hot_more).setText("共" + lhbHotList?.tabs?.get(tab)?.total_count + "只，查看更多 \ue610")
                } else {
                    recyclerview.setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tv_empty).setVisibility(View.VISIBLE)
                    findViewById<IconFontTextView>(R.id.tv_lhb_hot_more).setText("查看更多 \ue610")
                }
            }

        }
    }
}
