/*
 * Shows one day's list of abnormal stock movements for a set of type ids, loaded through
 * ZXPresenter and shown with ZXAbnormalAdapter. onViewCreated reads the date and ids from the
 * arguments, attaches the adapter and starts the first load. It then listens on RxBus for
 * EVENT_31012 to switch ids. Results come back through showAbnormals or onError, and both clear
 * the refreshing flag so pull-to-refresh can load again.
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

import com.qualeno.business.EventID
import com.qualeno.business.PullToRefreshBusinessFragment2
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.pulltorefresh.PullToRefreshView
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.StockAbnormal
import com.qualeno.meepo.business.zixuan.ZXPresenter

import java.util.Date

import kotlinx.android.synthetic.main.fragment_zx_abnormal.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import unnamed.getColorCompat

class ZXAbnormalFragemnt : PullToRefreshBusinessFragment2<ZXPresenter>(), PullToRefreshView.OnRefreshListener, ZXPresenter.IAbnormalView {

    var date = Date()
    /**
     * Comma-separated type ids sent with every load; "1,2,3" is also the fallback when the
     * argument is missing.
     */
    var typeIds = "1,2,3"

    override fun onCreatePresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_zx_abnormal, container, false)
    }

    private fun changeTypeIds(ids: String) {
        // Equal ids skip the reload; otherwise the ids are stored first so later refreshes and
        // retries reuse them.
        if (this.typeIds == ids) return
        this.typeIds = ids
        presenter?.loadAbnormals(DateUtil.formatData(date, "yyyy-MM-dd"), ids)
    }


    companion object {
        const val ARG_DATE = "data"
        const val ARG_TYPE_IDS = "type_ids"

        /**
         * date is epoch milliseconds, turned back into a Date in onViewCreated.
         */
        fun newInstance(date: Long, typeIds: String): ZXAbnormalFragemnt {
            val args = Bundle().apply {
                putLong(ARG_DATE, date)
                putString(ARG_TYPE_IDS, typeIds)
            }
            val fragment = ZXAbnormalFragemnt().apply {
                arguments = args
            }
            return fragment
        }
    }

    // Set while a load is in flight; refreshes are ignored until data or an error arrives
    private var refreshing = true
    override fun onRefresh() {
        if (refreshing) {
            return
        }
        refreshing = true
        // The load runs 1000 ms later on the main looper and always uses the date fixed at
        // creation, so a refresh reloads the same day.
        Handler(Looper.getMainLooper()).postDelayed({
            presenter?.loadAbnormals(DateUtil.formatData(date, "yyyy-MM-dd"), typeIds)
        }, 1000)

    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The date comes from ARG_DATE as epoch millis, falling back to the current time.
        date = arguments?.getLong(ARG_DATE)?.let { Date(it) }
                ?: Date(System.currentTimeMillis())
        typeIds = arguments?.getString(ARG_TYPE_IDS) ?: "1,2,3"
        adapter = ZXAbnormalAdapter(activity as Context)
        // Only onChanged is overridden, so only whole-list change notifications switch between the
        // empty and content states.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                adapter?.run {
                    if (itemCount <= 0) {
                        showEmpty()
                    } else {
                        showContent()
                    }
                }
            }
        })
        recycler_view?.adapter = adapter
        recycler_view?.apply { addDivider(context.dip(8), 0) }
        val dateStr = DateUtil.formatData(date, "yyyy-MM-dd")
        // refreshing starts true, so pull-to-refresh is ignored until this first load answers.
        presenter?.loadAbnormals(dateStr, typeIds)
        // This subscription is disposed with the view and made again with the next view.
        RxBus.toObservable().subscribe {
            when (it.action) {
                EventID.EVENT_31012 -> {
                    // params is cast to a String of ids; any other type throws here.
                    val typeArray = it.params as String
                    changeTypeIds(typeArray)
                }
            }
        }.bindTo(viewLifecycleOwner)

    }


    private var adapter: ZXAbnormalAdapter? = null

    override fun showAbnormals(abnormals: MutableList<StockAbnormal>) {
        refreshing = false
        stopRefresh()
        adapter?.setData(abnormals, true)
    }

    override fun getTarget(): View? {
        return recycler_view
    }


    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        tipView.visibility = View.INVISIBLE
        // The action button serves as a plain "no movements today" label with no background, and
        // the tip is hidden.
        actionButton.text = "今日暂无异动"
        actionButton.textColor = (activity as Context).getColorCompat(R.color.xgb_txt_80)
        actionButton.background = null
        return super.emptyActionStyle(tipView, actionButton)
    }


    override fun onError(throwable: Throwable): Boolean {
        refreshing = false
        stopRefresh()
        showError()
        // After local handling, the return value comes from the interface's default onError.
        return super<ZXPresenter.IAbnormalView>.onError(throwable)
    }

    override fun onErrorRetry() {
        showLoading()
        // The retry reuses the current date and ids; refreshing is left as it is.
        presenter?.loadAbnormals(DateUtil.formatData(date, "yyyy-MM-dd"), typeIds)
    }
}
