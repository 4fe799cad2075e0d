/*
 * Builds the five-tab bottom bar of the index screen from a layout, labelling each item with local
 * default titles and icons that entries in the "apptabbarconfig" config can override, and tracks
 * which tab is selected. A host registers a TabView.TabClickListener, then calls setupTabs, which
 * binds all items and selects the starting position. Later taps either switch tabs through
 * setTabPosition or report a reselection. getFragments lists fragment classes in the same order as
 * the local tab table, so index i in both describes one tab.
 */
package com.qualeno.meepo.ui.index.conf

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.qualeno.framework.utilities.NoDoubleClickUtil
import com.qualeno.framework.widget.TabView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.ui.index.ding.DingMainFragment
import com.qualeno.meepo.ui.index.discover.DiscoverFragment
import com.qualeno.meepo.ui.index.live.MessageLiveFragment
import com.qualeno.meepo.ui.index.zixuan.ZXMainFragment
import org.json.JSONObject

/**
 * 首页配置化tab
 */

class IndexConfigTabsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        @JvmStatic
        fun prepare() {

        }

        /**
         * Keys of the per-tab objects inside the "apptabbarconfig" entry; a missing key leaves
         * that tab on its local defaults.
         */
        private const val DISCOVERY_KEY = "discovery"   //发现
        private const val LIVE_KEY = "livenews"   //快讯
        private const val ACTIVITY_KEY = "activity"   //活动
        private const val DING_KEY = "dingpan"   //盯盘
        private const val OPTIONAL_KEY = "optional"   //自选


        // 各tab的本地默认标题与图标
        private val tabsConfig: Array<Map<String, Any>> = arrayOf(
            mapOf(
                "title" to "发现",
                "icon" to R.mipmap.ic_index_tab_discover_normal,
                "icon_selected" to R.mipmap.ic_index_tab_discover_selected
            ),
            mapOf(
                "title" to "快讯",
                "icon" to R.mipmap.ic_index_tab_live_normal,
                "icon_selected" to R.mipmap.ic_index_tab_live_selected
            ),
            mapOf(
                "title" to "活动",
                "icon" to R.mipmap.ic_index_tab_active_normal,
                "icon_selected" to R.mipmap.ic_index_tab_active_selected
            ),
            mapOf(
                "title" to "盯盘",
                "icon" to R.mipmap.ic_index_tab_ding_normal,
                "icon_selected" to R.mipmap.ic_index_tab_ding_selected
            ),
            mapOf(
                "title" to "自选",
                "icon" to R.mipmap.ic_index_tab_zx_normal,
                "icon_selected" to R.mipmap.ic_index_tab_zx_selected

            )
        )

        /**
         * Indices 0 to 4 line up with the tabsConfig entries and with the order bindTabs binds the
         * items.
         */
        private val fragments: Array<Class<out Any>> = arrayOf(
            DiscoverFragment::class.java,
            MessageLiveFragment::class.java,
            IndexConfigActiveFragment::class.java,
            DingMainFragment::class.java,
            ZXMainFragment::class.java
        )

        @JvmStatic
        fun getFragments(): Array<Class<out Any>> = fragments
    }


    init {
        View.inflate(context, R.layout.view_index_tabs, this)
        // Lets child views draw outside their own bounds.
        clipChildren = false;
    }

    private var tabClickListener: TabView.TabClickListener? = null
    /**
     * Index of the selected child of R.id.tabs; it starts at 0, so the first setTabPosition
     * unselects child 0 before selecting the target.
     */
    private var currentPosition:Int = 0

    fun setTabClickListener(tabClickListener: TabView.TabClickListener) {
        this.tabClickListener = tabClickListener
    }

    /**
     * Call setTabClickListener first: the initial onTabChanged goes through the listener, and with
     * no listener set that notification is lost.
     */
    fun setupTabs(position: Int) {
        bindTabs()
        setTabPosition(position)
    }

    private fun bindTabs() {
        val tabValue = KVConfig.get("apptabbarconfig");
        //发现
        val tab1View = findViewById<IndexTabItemView>(R.id.item_tab_discover)
        bindTabItem(tab1View, JSONObject(tabsConfig[0]), tabValue.optJSONObject(DISCOVERY_KEY))
        //快讯
        val tab2View = findViewById<IndexTabItemView>(R.id.item_tab_live)
        bindTabItem(tab2View, JSONObject(tabsConfig[1]), tabValue.optJSONObject(LIVE_KEY))
//        活动
        val tab3View = findViewById<IndexTabItemView>(R.id.item_tab_active)
        bindTabItem(tab3View, JSONObject(tabsConfig[2]), tabValue.optJSONObject(ACTIVITY_KEY))
//       盯盘
        val tab4View = findViewById<IndexTabItemView>(R.id.item_tab_ding)
        bindTabItem(tab4View, JSONObject(tabsConfig[3]), tabValue.optJSONObject(DING_KEY))
//        自选
        val tab5View = findViewById<IndexTabItemView>(R.id.item_tab_zx)
        bindTabItem(tab5View, JSONObject(tabsConfig[4]), tabValue.optJSONObject(OPTIONAL_KEY))
        // Only with an activity entry does the activity item get weight 1 and its over icon;
        // otherwise it keeps the layout params it was inflated with.
        if (tabValue.has(ACTIVITY_KEY)){
            val linearLayout = findViewById<IndexTabItemView>(R.id.item_tab_active).layoutParams as LinearLayout.LayoutParams
            linearLayout.weight = 1.0F
            findViewById<IndexTabItemView>(R.id.item_tab_active).layoutParams = linearLayout
            findViewById<IndexTabItemView>(R.id.item_tab_active).showOverIcon()
        }
        val count = findViewById<LinearLayout>(R.id.tabs).childCount

        // Each click listener captures its own index, so positions follow the child order in
        // R.id.tabs.
        for (position in 0 until count) {
            val child = findViewById<LinearLayout>(R.id.tabs).getChildAt(position)
            child.setOnClickListener {
                // Reselection needs isFastClick to be true and the tapped index to equal
                // currentPosition; any other tap, including one on the current tab while
                // isFastClick is false, runs setTabPosition and fires onTabChanged again.
                if (NoDoubleClickUtil.isFastClick && position == currentPosition) {
                    tabClickListener?.onTabReselected(position)
                } else {
                    setTabPosition(position)
                }
            }
            (child as? IndexTabItemView)?.setTabSelected(false)
        }
    }

    /**
     * Local title and icons are applied first, then a remote object replaces them; optString
     * yields an empty string for a missing "title", so a remote object without one blanks the
     * name.
     */
    private fun bindTabItem(tabItem: IndexTabItemView, bundleLocal: JSONObject, bundleRemote: JSONObject?) {
        tabItem.setItemName(bundleLocal.optString("title"))

        val local = bundleLocal.opt("icon")
        val localSelect = bundleLocal.opt("icon_selected")
        tabItem.setIcons(local, localSelect)

        if (bundleRemote != null) {
            //加载image
            loadIcon(bundleRemote.opt("icon"))
            loadIcon(bundleRemote.opt("icon_selected"))
            tabItem.setItemName(bundleRemote.optString("title"))

            val remote = bundleRemote.opt("icon")
            val remoteSelect = bundleRemote.opt("icon_selected")
            tabItem.setIcons(remote, remoteSelect)
        }
    }

    private fun loadIcon(model: Any) {
        Glide.with(this).load(model).diskCacheStrategy(DiskCacheStrategy.ALL).preload()
    }

    /**
     * Deselect must run before currentPosition is overwritten; e.g. moving from 1 to 3 unselects
     * child 1, stores 3, calls onTabChanged(3), then selects child 3.
     */
    fun setTabPosition(pos: Int) {
        deselectCurrentTab()
        currentPosition = pos
        tabClickListener?.onTabChanged(pos)
        highlightTabAtPosition(pos)
    }

    private fun deselectCurrentTab() {
        // getChildAt returns null for an index out of range, and the safe cast turns that into no
        // change.
        val lastTab = findViewById<LinearLayout>(R.id.tabs).getChildAt(currentPosition)
        (lastTab as? IndexTabItemView)?.setTabSelected(false)
    }

    private fun highlightTabAtPosition(i: Int) {
        val newTab = findViewById<LinearLayout>(R.id.tabs).getChildAt(i)
        (newTab as? IndexTabItemView)?.setTabSelected(true)
    }

}
