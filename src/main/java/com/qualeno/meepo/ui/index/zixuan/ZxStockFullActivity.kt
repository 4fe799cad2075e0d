/*
 * Loads a group's stocks and the column list through ZXPresenter, binds the table once both are
 * there, and mirrors the displayed column names into the shared ZXStockQueue.fields. Touches are
 * watched at dispatch level to hold polling during a gesture, refresh it afterwards and show the
 * edge shadow once the table is scrolled sideways.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.view.MotionEvent
import android.view.View

import com.qualeno.business.BusinessActivity
import com.qualeno.business.polling.PollingManagerImpl
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.fiance.business.ZXStockPolling
import com.qualeno.meepo.fiance.business.ZXStockQueue
import com.qualeno.meepo.fiance.business.getColumns
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.activity_zixuan_stocklist_full.*

import org.jetbrains.anko.dip

/**
 * The stocks of one watchlist group as a full-screen table, opened from the sort bar of a stock
 * group (`/stock/full/:s{extra_group_id}`, the group id as a path segment).
 */
@RouterMap("https://xuangubao.cn/stock/full/:s{extra_group_id}")
class ZxStockFullActivity : BusinessActivity<ZXPresenter>(), ZXPresenter.IStockListView, ZXPresenter.IZXColumnsView {
    var stocks: MutableList<Stock> = mutableListOf()
    var columns: List<ZXColumn>? = mutableListOf()
    private var groupId = 0

    override fun onCreatePresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    override fun initView() {
        super.initView()
        UIUtil.setFullScreen(this, true, true)
        // The id may come as a string extra, where "12" gives 12; if that is missing or not a
        // number, the int extra is used, or else 0.
        groupId = intent.getStringExtra("extra_group_id")?.toIntOrNull() ?: intent.getIntExtra("extra_group_id", 0)
        presenter?.loadStockList(groupId)
        presenter?.loadColumnItems(1, true)
    }

    override fun supportWindowAnimation(): Boolean {
        return false
    }

    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zixuan_stocklist_full
    }

    fun useLandscape(): Boolean {
        return true
    }

    override fun showStocks(result: MutableList<Stock>) {
        stocks = result
        // Columns are taken from getColumns(1) here, so the table can bind even before showColumns
        // arrives.
        columns = getColumns(1)
        columns?.let {
            stock_tableview.bindStocks(result, it)
        }
    }

    override fun showColumns(result: MutableList<ZXColumn>) {
        columns = result
        refreshColumnNames()
        // the table waits for both the stocks and the columns, whichever comes last binds it
        if (stocks.isNotEmpty()) {
            stock_tableview.bindStocks(stocks, result)
        }
    }

    private fun refreshColumnNames() {
        if (columns != null) {
            // fields is shared, so it is rebuilt from scratch, in column order, from the columns
            // marked is_display; a null list leaves it untouched.
            ZXStockQueue.fields.clear()
            columns?.forEach {
                if (it.is_display) {
                    ZXStockQueue.fields.add(it.name)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on resume so the shared list matches this screen's columns again after the
        // screen was away.
        refreshColumnNames()
    }

    // holds the stock queue while touching and refreshes polling once the touch ends
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // action is compared whole, so the pointer events of a second finger match no branch; a
        // null event only reaches super.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                ZXStockQueue.isPollingActive = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Shown while xOff is over 2dp, hidden otherwise.
                view_shadow.visibility = if (content_scrollview.xOff > dip(2)) View.VISIBLE else View.GONE
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                ZXStockQueue.isPollingActive = false
                // The polling job is addressed by the hashCode of the ZXStockPolling class.
                PollingManagerImpl.getInstance().refresh(ZXStockPolling::class.java.hashCode())
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
