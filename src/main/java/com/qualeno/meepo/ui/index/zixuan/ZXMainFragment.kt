/*
 * Hosts the watchlist screen: the presenter loads the groups by name, and showResult turns them
 * into stock pages in a view pager with a header whose tabs follow that pager. Reloads come from
 * refreshData, error retry, tab reselection, forceRefresh and two event-bus actions, and all but
 * error retry also refresh the label engine. The logged-out banner is sized from the screen width
 * and shown or hidden by updateLoginView, which runs on view creation, forced refresh and those
 * bus events. Lifecycle callbacks toggle the abnormal-polling intercept and start or stop the
 * label engine.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.R
import com.qualeno.meepo.ZXLocalDataUtil
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.fiance.business.ZXAbnormalPolling
import com.qualeno.meepo.fiance.business.ZXLabelEngine
import com.qualeno.meepo.ui.index.ITabClickRefresh
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import kotlinx.android.synthetic.main.fragment_zixuan.*
import unnamed.getScreenWidth

class ZXMainFragment : BaseZXFragment<ZXPresenter>(), ZXPresenter.IGroupsView, ITabClickRefresh,
        ITaotieBlackListPV {

    override fun onCreatePresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_zixuan, container, false)
    }


    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Starts loading before the rest of the view is set up; the groups come back later through
        // showResult.
        presenter?.loadGroupsByName()

        val bottomSheet = bottom_fiance
        val behavior = BottomSheetBehavior.from<View>(bottom_fiance)
        bottomSheet.setBehavior(behavior)

        // Keeps two pages on each side of the current one alive, so the neighbouring stock
        // fragments are not torn down while swiping.
        viewpager.offscreenPageLimit = 2
        updateLoginView()
    }

    private fun updateLoginView() {
        if (!AccountAdmin.isLoggedIn()) {
            val width = (activity as Context).getScreenWidth()
            // Height keeps a fixed ratio to the width, and the multiplication runs before the
            // integer division, e.g. a width of 1080 gives 1080 * 861 / 1125 = 826.
            val height = (activity as Context).getScreenWidth() * 861 / 1125
            val layoutParams = LinearLayout.LayoutParams(width, height)
            img_unlogin.layoutParams = layoutParams
            view_unlogin.visibility = View.VISIBLE
            btn_login.setOnClickListener {
                AccountAdmin.checkLogin(activity)
            }
        } else {
            view_unlogin.visibility = View.GONE
        }
    }

    /**
     * Created once, on first use, with the child fragment manager, and reused by every later
     * showResult.
     */
    private val adapter: ZXStockFragmentAdapter<ZXStockFragment> by lazy { ZXStockFragmentAdapter<ZXStockFragment>(childFragmentManager) }

    override fun showResult(data: MutableList<ZXGroup>, nextMark: String) {
        // The adapter gets its data before it is put on the pager, and bindViewPager must run
        // after that assignment because it reads the page count from the pager's adapter.
        adapter.setData(ZXHelper.toStockPairs(data))
        viewpager.adapter = adapter
        header.bindViewPager(viewpager)
        header.updateGroups(data)
        showContent()
    }

    override fun refreshData() {
        super.refreshData()
        presenter?.loadGroupsByName()
        //刷新自选标签
        ZXLabelEngine.refresh()
    }

    override fun getTarget(): View? {
        return viewpager
    }

    override fun onError(throwable: Throwable): Boolean {
        showError()
        // The super call is qualified because more than one supertype supplies onError; the error
        // view is shown first, then the interface's default result is returned.
        return super<ZXPresenter.IGroupsView>.onError(throwable)
    }

    override fun onApiError(code: Int, msg: String) = super<BaseZXFragment>.onApiError(code, msg)

    override fun onErrorRetry() {
        showLoading()
        presenter?.loadGroupsByName()
    }


    override fun onTabClickRefresh() {
        try {
            // If the adapter cannot supply the current fragment and throws, the catch falls back
            // to a full reload through refreshData.
            var item = adapter.getFragment(viewpager.currentItem)
            if (item is ZXStockFragment) {
                item.onRefresh()
            }
            //主页面点击也刷新自选个股标签
            ZXLabelEngine.refresh()
        } catch (e: Exception) {
            refreshData()
        }
    }


    override fun forceRefresh() {
        super.forceRefresh()
        refreshData()
        updateLoginView()
    }

    override fun onResume() {
        super.onResume()
        // Polling is intercepted exactly while this fragment is paused: cleared on resume and set
        // again on pause.
        ZXAbnormalPolling.setIntercept(false)
        Log.e("ZXMainFragment", "onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.e("ZXMainFragment", "onPause")
        ZXAbnormalPolling.setIntercept(true)
    }

    init {
        // Subscribed in the constructor, before any view exists; bindLifecycle ties the
        // subscription's disposal to this fragment's lifecycle.
        RxBus.toObservable().subscribe {
            when (it.action) {
                // reset the watchlist state for these bus actions
                EventID.EVENT_10000, EventID.EVENT_10001 -> {
                    refreshData()
                    updateLoginView()
                    // The cached lists are dropped so they are built again after the reload.
                    ZXLocalDataUtil.riskList = null
                    ZXLocalDataUtil.stockAbnormal = null
                    ZXLabelEngine.refresh()
                }
            }
        }.bindLifecycle(this)
    }

    override fun realPause() {
        // The engine stops before the base pause runs and starts only after the base resume, so it
        // never runs outside the real-resumed state.
        ZXLabelEngine.stop()
        super.realPause()
    }

    override fun realResume() {
        super.realResume()
        ZXLabelEngine.start()
    }

    override fun onDestroyView() {
        // Stopped here too, so the engine does not keep running after the pager and header views
        // are gone.
        ZXLabelEngine.stop()
        super.onDestroyView()
    }
}
