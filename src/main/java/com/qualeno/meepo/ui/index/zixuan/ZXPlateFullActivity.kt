/*
 * Shows plates full screen in a table, fed by ZXPresenter: initView asks it for plates and for
 * column items, and the results arrive in showPlates and showColumns. Column names are copied into
 * the shared ZXPlateQueue.fields on showColumns and again on each onResume. While a finger is down
 * the shared ZXPlateQueue.flag is set. Lifting it clears the flag and asks the polling manager to
 * refresh the ZXPlatePolling task.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.view.MotionEvent
import android.view.View

import com.qualeno.business.BusinessActivity
import com.qualeno.business.polling.PollingManagerImpl
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.fiance.business.ZXPlatePolling
import com.qualeno.meepo.fiance.business.ZXPlateQueue
import com.qualeno.meepo.fiance.business.getColumns
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.activity_zixuan_stocklist_full.*

import org.jetbrains.anko.dip

@RouterMap("https://xuangubao.cn/plate/full/")
class ZXPlateFullActivity : BusinessActivity<ZXPresenter>(), ZXPresenter.IPlatesView, ZXPresenter.IZXColumnsView {
    var plates: MutableList<BasePlate> = mutableListOf()
    var columns: List<ZXColumn>? = mutableListOf()

    override fun onCreatePresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    override fun initView() {
        super.initView()
        UIUtil.setFullScreen(this, true, true)
        presenter?.loadPlates()
        presenter?.loadColumnItems(2, true)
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


    override fun showPlates(plates: MutableList<BasePlate>) {
        this.plates = plates
        // Replaces columns with getColumns(2) before binding, but does not rebuild
        // ZXPlateQueue.fields; only showColumns and onResume do that.
        columns = getColumns(2)
        columns?.let {
            stock_tableview.bindPlates(plates, it)
        }
    }

    override fun showColumns(columns: MutableList<ZXColumn>) {
        this.columns = columns
        refreshColumnNames()
    }

    /**
     * ZXPlateQueue.fields is static state rebuilt from this screen's columns, and left as is
     * while columns is null.
     */
    private fun refreshColumnNames() {
        if (columns != null) {
            // Cleared first so fields holds exactly this screen's column names in order, with none
            // left over from an earlier set.
            ZXPlateQueue.fields.clear()
            columns?.forEach {
                ZXPlateQueue.fields.add(it.name)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        refreshColumnNames()
    }

    // holds the plate queue while touching and refreshes polling once the touch ends
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                ZXPlateQueue.flag = true
            }
            MotionEvent.ACTION_MOVE -> {
                // The shadow shows only once the scroll view's xOff passes 2dp; at a density of 3
                // that is 6 px, so an xOff of 5 hides it.
                view_shadow.visibility = if (content_scrollview.xOff > dip(2)) View.VISIBLE else View.GONE
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                ZXPlateQueue.flag = false
                // The polling task to refresh is picked by the hash code of the ZXPlatePolling
                // class.
                PollingManagerImpl.getInstance().refresh(ZXPlatePolling::class.java.hashCode())
            }
        }
        // super is always called, so touches still reach the views after these checks.
        return super.dispatchTouchEvent(ev)
    }
}
