/*
 * Shows a pull-to-refresh list of abnormal-move messages for one symbol on one day, loaded through
 * ZXPresenter with the symbol, the date as yyyy-MM-dd and a comma-separated type filter.
 * newInstance puts those values into the arguments, onViewCreated reads them and starts the first
 * load, and results return through showStockAbnormals or onError. The loading flag starts true,
 * each callback clears it, and onRefresh does nothing while it is set.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.pulltorefresh.PullToRefreshView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.AbnormalMessage
import com.qualeno.meepo.business.zixuan.ZXPresenter

import io.reactivex.functions.Consumer

import java.util.Date

import kotlinx.android.synthetic.main.fragment_zx_abnormal.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

import unnamed.dpToPx
import unnamed.getColorCompat

class ZXStockAbnormalFragemnt : PullToRefreshBusinessFragment2<IPresenterLifecycle>(),
        PullToRefreshView.OnRefreshListener, ZXPresenter.IStockAbnormalView {
    override fun onCreatePresenter(): IPresenterLifecycle = createPresenter() as IPresenterLifecycle

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_zx_abnormal, container, false)
    }

    fun createPresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }


    private var adapter: ZXStockAbnormalAdapter? = null

    var currentDate = Date()

    private var typeIds: String = "1,2,3"
    private var symbol = ""

    /**
     * True while a load is outstanding; it starts true because onViewCreated issues the first load
     * without going through onRefresh.
     */
    private var loading: Boolean = true

    private fun updateTypeIds(ids: String) {
        // Equal ids are ignored, so a repeated filter event sends no request; the new ids are
        // stored first so later refreshes and retries use them.
        if (this.typeIds == ids) return
        this.typeIds = ids
        (presenter as ZXPresenter?)?.loadStockAbnormals(symbol, DateUtil.formatData(currentDate, "yyyy-MM-dd"), ids)
    }

    override fun onRefresh() {
        if (loading) {
            return
        }
        loading = true
        // The flag is set at once but the request is posted to the main looper after 1000 ms, so
        // any pull during the delay or the load is dropped, not queued.
        Handler(Looper.getMainLooper()).postDelayed(
                {
                    (presenter as ZXPresenter?)?.loadStockAbnormals(symbol, DateUtil.formatData(currentDate, "yyyy-MM-dd"), typeIds)
                }, 1000)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = ZXStockAbnormalAdapter(activity as Context)
        // Only onChanged is observed, so the empty or content state follows whole data-set
        // changes, not range notifications.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter != null) {
                    if (adapter!!.itemCount <= 0) {
                        showEmpty()
                    } else {
                        showContent()
                    }
                }
            }
        })

        recycler_view?.adapter = adapter
        recycler_view.backgroundColor = (activity as Context).getColorCompat(R.color.white)
        recycler_view.setPadding((activity as Context).dpToPx(20f), (activity as Context).dpToPx(4F),
                (activity as Context).dpToPx(20f), (activity as Context).dpToPx(20f))
        // Arguments are read before the first load; when they are absent, the date falls back to
        // now, the symbol to empty and the filter to 1,2,3.
        currentDate = Date(arguments?.getLong(ARG_DATA) ?: System.currentTimeMillis())
        symbol = arguments?.getString(ARG_SYMBOL) ?: ""
        typeIds = arguments?.getString(ARG_TYPE_IDS) ?: "1,2,3"
        (presenter as ZXPresenter?)?.loadStockAbnormals(symbol, DateUtil.formatData(currentDate, "yyyy-MM-dd"), typeIds)

        // Reload when the abnormal type filter changes elsewhere
        RxBus.toObservable().subscribe(Consumer<RxBusEvent> { event ->
            if (event.action == EventID.EVENT_31013) {
                // The payload is cast straight to String and used as the new comma-separated
                // filter.
                updateTypeIds(event.params as String)
            }
        }).bindTo(viewLifecycleOwner)
    }

    /**
     * Clearing the flag before stopping the refresh lets the next pull through; the data change
     * then fires the observer that picks the empty or content state.
     */
    override fun showStockAbnormals(abnormals: MutableList<AbnormalMessage>) {
        loading = false
        stopRefresh()
        adapter?.setData(abnormals, true)
    }


    override fun getTarget(): View? = recycler_view

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        // INVISIBLE keeps the tip's space in the layout, and the change is also reported to
        // VdsAgent.
        tipView.visibility = View.INVISIBLE
        VdsAgent.onSetViewVisibility(tipView, View.INVISIBLE)
        actionButton.background = null
        actionButton.text = "今日暂无异动"
        actionButton.textColor = (activity as Context).getColorCompat(R.color.xgb_txt_80)
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun onError(throwable: Throwable): Boolean {
        loading = false
        stopRefresh()
        showError()
        return super<ZXPresenter.IStockAbnormalView>.onError(throwable)
    }

    override fun onErrorRetry() {
        // Retries with the current symbol, date and filter; the loading flag stays false as
        // onError left it.
        showLoading()
        (presenter as ZXPresenter?)?.loadStockAbnormals(symbol, DateUtil.formatData(currentDate, "yyyy-MM-dd"), typeIds)
    }

    companion object {

        const val ARG_DATA = "data"
        const val ARG_SYMBOL = "symbol"
        const val ARG_TYPE_IDS = "type_ids"

        /**
         * time is epoch milliseconds and becomes currentDate; these keys must match the ones read
         * in onViewCreated.
         */
        fun newInstance(symbol: String, time: Long, type_ids: String): ZXStockAbnormalFragemnt {
            val bundle = Bundle()
            bundle.putLong(ARG_DATA, time)
            bundle.putString(ARG_SYMBOL, symbol)
            bundle.putString(ARG_TYPE_IDS, type_ids)

            val fragemnt = ZXStockAbnormalFragemnt()
            fragemnt.arguments = bundle
            return fragemnt
        }

    }
}
