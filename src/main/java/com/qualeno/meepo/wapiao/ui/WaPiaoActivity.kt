/*
 * Shows one subject's screen: its header, latest message and a pager of daily records, with
 * buttons to follow, toggle push and share. initView reads the subject id from remote config,
 * wires the views and asks the presenter for messages and details. The presenter answers through
 * showMessages, showSubjectDetails, onError or onApiError, and each of these stops the refresh
 * spinner. Follow and push taps only send requests; the icons and labels change later, when the
 * matching events come back through subscribeAllEvents. The filter menu and pull-to-refresh both
 * drive the single record fragment through changeRecordType, using selectedIndex to pick the type.
 */
package com.qualeno.meepo.wapiao.ui

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.qualeno.business.EventID
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.showToast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.ViewPagerCompat
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.base.business.BusinessPresenter
import com.qualeno.meepo.base.business.SubjectFollowEvent
import com.qualeno.meepo.base.business.SubjectPushEvent
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.bean.wapiao.WaPiaoDailyRecord
import com.qualeno.meepo.growth.coupon.GrowthRewardView
import com.qualeno.meepo.growth.coupon.GrowthShareView
import com.qualeno.meepo.market.R
import com.qualeno.meepo.wapiao.business.WaPiaoPresenter
import com.qualeno.meepo.wapiao.business.WaPiaoPresenter.IWaPiaoView
import com.qualeno.meepo.wapiao.share.WapiaoShareParamsProvider
import com.qualeno.meepo.wapiao.ui.view.WaPiaoDescView
import com.qualeno.meepo.wapiao.ui.view.WaPiaoHeaderView
import com.qualeno.meepo.wapiao.ui.view.WaPiaoLabelView
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

/**
 * @desc: 挖票宝
 */
@RouterMap("https://app.example/wapiao")
class WaPiaoActivity : BusinessActivity<WaPiaoPresenter>(), OnRefreshListener, IWaPiaoView {
    /**
     * Filter menu entries. Only the label is shown, and a filter is chosen by its position here:
     * index 0 maps to "", 1 to "renew_plate", and 2 ("新挖股票") falls into the else branch, giving
     * "renew_plate_stock".
     */
    private val menuItems = arrayOf(
        Pair<String, Int>("全部", 0),
        Pair<String, Int>("新挖题材", 1),
        Pair<String, Int>("新挖股票", 3)
    )

    /**
     * Stays empty until initView reads the config, and the same value is passed to every presenter
     * load.
     */
    private var subjectId = ""
    /**
     * Null until showSubjectDetails runs. Until then the follow, push and share taps do nothing,
     * and the event handlers leave it null.
     */
    private var subject: SubjectV2? = null

    /**
     * Holds one page. The adapter overwrites this entry with the instance the fragment manager
     * actually attaches, so changeRecordType reaches the fragment that is visible.
     */
    private var fragments: Array<WaPiaoRecordFragment> = arrayOf(WaPiaoRecordFragment())

    override fun onCreatePresenter(): WaPiaoPresenter? {
        return newPresenter()
    }

    fun newPresenter(): WaPiaoPresenter? {
        return WaPiaoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wapiao
    }

    /**
     * Must run before any refresh, because it sets subjectId and registers the event handlers that
     * keep subject in sync.
     */
    override fun initView() {
        super.initView()
        // Subject id comes from remote config. If "wa_piao_bao" is absent, optJSONObject returns
        // null and subjectId is left empty; a present object without
        // "subject_id" yields "0".
        subjectId = KVConfig.getJson("specialsubjectids")
            .optJSONObject("wa_piao_bao")
            ?.optInt("subject_id")?.toString() ?: ""
        findViewById<WSCNToolbar>(R.id.toolbar).attachToActivity(this)
        // subject is still null here, so the button starts as "关注" until showSubjectDetails sets
        // the real state.
        updateFollowButton(subject?.following ?: false)
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener(this)
        findViewById<BaseMessageItemView>(R.id.base_message_card)?.hideHeader()
        // Fades the header out as the app bar collapses. With D = dip(80), an offset of -D/2 gives
        // alpha 0.5. Once |offset| reaches D, the toolbar gets the title and a white background;
        // below that it turns transparent with a blank title.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                findViewById<AppBarLayout>(R.id.appbar).post {
                    findViewById<WaPiaoHeaderView>(R.id.header_view)?.alpha =
                        1 - Math.abs(verticalOffset * 1f / dip(80))
                    if (Math.abs(verticalOffset) >= Math.abs(dip(80))) {
                        findViewById<WSCNToolbar>(R.id.toolbar)?.setTitle("挖票宝")
                        findViewById<WSCNToolbar>(R.id.toolbar).backgroundColor =
                            getColor(this, R.color.white)
                    } else {
                        findViewById<WSCNToolbar>(R.id.toolbar)?.setTitle(" ")
                        findViewById<WSCNToolbar>(R.id.toolbar).backgroundColor =
                            getColor(this, R.color.transparent)
                    }
                }
            }
        )

        findViewById<ViewPagerCompat>(R.id.viewpager).apply to@{
            this@to.adapter = WaPiaoPageAdapter(supportFragmentManager)
        }
        // Equals the page count (1), so no page is dropped while the pager is off screen.
        findViewById<ViewPagerCompat>(R.id.viewpager).offscreenPageLimit = fragments.size
        findViewById<IconFontTextView>(R.id.tv_look_all).setOnClickListener {
            TrackMultiple.trackEvent("Digstock_Article_More_Click")
            Router.navigate("https://app.example/wapiao/message")
        }
        // The anchor view is looked up again on click and passed to showFilterMenu, where it is
        // both the popup anchor and the label that gets rewritten.
        findViewById<WaPiaoLabelView>(R.id.view_filter).findViewById<IconFontTextView>(R.id.tv_filter)
            .setOnClickListener {
                findViewById<WaPiaoLabelView>(R.id.view_filter)
                    .findViewById<IconFontTextView>(R.id.tv_filter).let { text ->
                        showFilterMenu(text)
                    }
            }

        // 操作按钮
        findViewById<TextView>(R.id.action_flow)
            .setOnClickListener {
                // Sends the current state, not the new one. The label only changes when
                // EVENT_50001 arrives, and the tracked value is "ON" when the tap follows and
                // "OFF" when it unfollows.
                subject?.apply {
                    BusinessPresenter.followSubject(id, following)
                    TrackMultiple.trackEventPairs(
                        "Digstock_Follow_Click",
                        Pair("value", if (following) "OFF" else "ON")
                    )
                }
            }

        findViewById<ImageView>(R.id.action_push_setting)
            .setOnClickListener {
                subject?.apply {
                    // Like follow, this only sends the current pushOn; the icon is updated by the
                    // EVENT_50002 handler.
                    BusinessPresenter.pushSubject(id, pushOn)
                }
            }

        findViewById<ImageView>(R.id.action_share).setOnClickListener {
            subject?.let { subj ->
                RxBus.post(ShareEventBusiness(WapiaoShareParamsProvider(subj)))
                TrackMultiple.trackEventPairs("Digstock_Share_Click", Pair("value", "Top"))
            }
        }
        // 事件
        subscribeAllEvents { event ->
            when (event.action) {
                // 关注状态变化
                EventID.EVENT_50001 -> {
                    // If the params are not a SubjectFollowEvent, following is set to false, so
                    // the push button is hidden and the "已取消关注" toast is shown.
                    subject?.following = (event.params as? SubjectFollowEvent)?.isFollow ?: false
                    // The push toggle is only offered while the subject is followed.
                    findViewById<ImageView>(R.id.action_push_setting).setVisibility(
                        if (subject?.following == true) View.VISIBLE else View.GONE
                    )
                    updateFollowButton(subject?.following ?: false)
                    showToast(this, if (subject?.following == true) "关注成功" else "已取消关注")
                }
                // 推送状态变化
                EventID.EVENT_50002 -> {
                    // Params of another type turn push off in the same way.
                    subject?.pushOn = (event.params as? SubjectPushEvent)?.pushOn ?: false
                    findViewById<ImageView>(R.id.action_push_setting).setImageResource(
                        if (subject?.pushOn == true) R.mipmap.ic_wapiao_push_open else R.mipmap.ic_wapiao_push_closs
                    )
                    showToast(this, if (subject?.pushOn == true) "已打开推送" else "已关闭推送")
                }
                // 重新加载专题详情
                EventID.EVENT_88882,
                EventID.EVENT_91002 -> {
                    // Both events reload only the details; messages and records are left as they
                    // are.
                    presenter?.loadSubjectDetails(subjectId)
                }
            }
        }

        // Same calls and arguments as refreshData, so a first load and a pull-to-refresh ask for
        // the same data.
        presenter?.loadSubjectMessages(subjectId, "0", 0, 4)
        presenter?.loadSubjectDetails(subjectId)
        setupCouponView()
    }

    /**
     * Stops the spinner first, then uses the IWaPiaoView default handling through the qualified
     * super call instead of BusinessActivity's.
     */
    override fun onError(throwable: Throwable): Boolean {
        finishRefreshing()
        return super<IWaPiaoView>.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String): Boolean {
        finishRefreshing()
        return super<IWaPiaoView>.onApiError(code, msg)
    }

    /**
     * The text colour and the 1dp outline colour come from the same choice: black_main_45 when
     * followed, black_main when not.
     */
    private fun updateFollowButton(isFollow: Boolean) {
        findViewById<TextView>(R.id.action_flow).text = if (isFollow) {
            "已关注"
        } else {
            "关注"
        }
        findViewById<TextView>(R.id.action_flow).textColor =
            getColor(this, if (isFollow) R.color.black_main_45 else R.color.black_main)
        findViewById<TextView>(R.id.action_flow).backgroundDrawable = ShapeDrawable.create(
            dip(1),
            999,
            getColor(
                this, if (isFollow) R.color.black_main_45 else R.color.black_main
            ),
            0
        )
    }

    /**
     * Remembers the chosen filter so refreshData can apply it again after a pull-to-refresh.
     */
    private var selectedIndex = 0
    private fun showFilterMenu(v: View) {
        // The items are rebuilt on every open. The selected entry gets the check icon and
        // black_main; the others get no icon (0) and grey_hint.
        val items: MutableList<PopupItem> = mutableListOf()
        for ((index, item) in menuItems.withIndex()) {
            items.add(
                PopupItem(
                    item.first,
                    if (selectedIndex == index) R.mipmap.ic_menu_selected else 0,
                    getColor(
                        AppProvider.application,
                        if (selectedIndex == index) R.color.black_main else R.color.grey_hint
                    )
                ) {
                    // Saves the choice first, then rewrites the anchor label to the chosen name
                    // plus the same icon-font character.
                    selectedIndex = index
                    (v as IconFontTextView).text = menuItems[index].first + "\uE60D"

                    // Any exception thrown while switching the record type is dropped, so the
                    // label and selectedIndex stay changed.
                    try {
                        if (fragments[0] is WaPiaoRecordFragment) {
                            when (selectedIndex) {
                                0 -> {
                                    fragments[0].changeRecordType("")
                                    TrackMultiple.trackEventPairs(
                                        "Digstock_Dynamic_Filter_Click",
                                        Pair("value", "ALL")
                                    )
                                }
                                1 -> {
                                    fragments[0].changeRecordType("renew_plate")
                                    TrackMultiple.trackEventPairs(
                                        "Digstock_Dynamic_Filter_Click",
                                        Pair("value", "Newplate")
                                    )
                                }
                                else -> {
                                    fragments[0].changeRecordType("renew_plate_stock")
                                    TrackMultiple.trackEventPairs(
                                        "Digstock_Dynamic_Filter_Click",
                                        Pair("value", "Newstock")
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                })
        }
        PopupFactory.showMenu(items, R.style.WaPiao_Popmenu, v)
    }

    override fun showWaPiaoRecords(recordList: ListRespResult<WaPiaoDailyRecord>) {
    }

    /**
     * Also stops the spinner. The description view is shown only while the subject is not
     * subscribed, and the push icon follows pushOn but is visible only when the subject is
     * followed.
     */
    override fun showSubjectDetails(subject: SubjectV2) {
        finishRefreshing()
        this.subject = subject
        findViewById<WaPiaoDescView>(R.id.view_desc).visibility = if (subject.isSubscribed) {
            View.GONE
        } else {
            View.VISIBLE
        }
        updateFollowButton(subject.following)

        findViewById<WaPiaoHeaderView>(R.id.header_view).setData(subject)
        findViewById<ImageView>(R.id.action_push_setting).setImageResource(
            if (subject.pushOn) R.mipmap.ic_wapiao_push_open else R.mipmap.ic_wapiao_push_closs
        )
        findViewById<ImageView>(R.id.action_push_setting).visibility =
            if (subject.following) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.action_flow).text = if (subject.following) "已关注" else "关注"
    }

    /**
     * Both the message card and the "look all" row are hidden first. Only a non-empty items list
     * brings them back, filled from the first item, so a null or empty result leaves them hidden.
     */
    override fun showMessages(result: ListRespResult<Message>) {
        finishRefreshing()
        findViewById<BaseMessageItemView>(R.id.base_message_card).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.layout_look_all).visibility = View.GONE
        result.items?.let {
            if (it.size > 0) {
                findViewById<BaseMessageItemView>(R.id.base_message_card)?.setData(result.items[0])
                findViewById<BaseMessageItemView>(R.id.base_message_card).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.layout_look_all).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs on every initView and every refresh. If the reward view reports a coupon, the
     * share-for-free view is hidden; otherwise it is shown, and its share posts the same share
     * event as the toolbar button, tracked as "Award".
     */
    private fun setupCouponView() {
        try {
            findViewById<GrowthRewardView>(R.id.coupon_view).setInitCallback { hasCoupon ->
                if (hasCoupon) {
                    findViewById<GrowthShareView>(R.id.view_share_for_free).visibility = View.GONE
                } else {
                    findViewById<GrowthShareView>(R.id.view_share_for_free).visibility = View.VISIBLE
                    findViewById<GrowthShareView>(R.id.view_share_for_free).setShareCallBack {
                        subject?.let { subj ->
                            RxBus.post(ShareEventBusiness(WapiaoShareParamsProvider(subj)))
                            TrackMultiple.trackEventPairs(
                                "Digstock_Share_Click",
                                Pair("value", "Award")
                            )
                        }
                    }
                }
            }
            // This local shadows the field. It is read without null checks, so a missing
            // "wa_piao_bao" object throws, the catch prints the trace, and loadReward is not
            // called.
            val subjectId =
                KVConfig.getJson("specialsubjectids").optJSONObject("wa_piao_bao")
                    .optInt("subject_id")
            findViewById<GrowthRewardView>(R.id.coupon_view).loadReward(subjectId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the refresh state, then reruns every load plus the current record filter.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        startRefreshing()
        refreshData()
    }

    /**
     * Applies the same index-to-type mapping as the filter menu, so the records keep the filter
     * the user last chose.
     */
    fun refreshData() {
        presenter?.loadSubjectMessages(subjectId, "0", 0, 4)
        presenter?.loadSubjectDetails(subjectId)
        setupCouponView()
        when (selectedIndex) {
            0 -> {
                fragments[0].changeRecordType("")
            }
            1 -> {
                fragments[0].changeRecordType("renew_plate")
            }
            else -> {
                fragments[0].changeRecordType("renew_plate_stock")
            }
        }
    }

    private fun startRefreshing() {
        findViewById<SmartRefreshLayout>(R.id.refreshView)?.autoRefresh()
    }

    /**
     * Public and called from each presenter callback and error path; it stops the spinner whether
     * the load succeeded or failed.
     */
    fun finishRefreshing() {
        findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
    }

    /**
     * Serves pages from fragments, so getCount and the pager's offscreen limit both follow its
     * size.
     */
    inner class WaPiaoPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * After a state restore, the fragment manager can return a different instance than the one
         * stored in the array. Saving it back keeps changeRecordType aimed at the attached
         * fragment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (fragment is WaPiaoRecordFragment) {
                fragments[position] = fragment
            }
            return fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
