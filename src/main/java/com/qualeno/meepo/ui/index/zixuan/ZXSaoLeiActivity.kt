/*
 * Shows a paged ZXRiskList through ZXPresenter.loadRiskList, keyed by a cursor. The first request
 * comes from initView and later ones from the recycler's load-more listener, each sending the
 * current cursor. showRiskList fills the header count and date and hands the items to the adapter.
 */
package com.qualeno.meepo.ui.index.zixuan

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.showToast
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.ZXRiskList
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.meepo.ui.index.zixuan.saolei.ZXSaoLeiAdapter
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.activity_zx_saolei.*

import org.jetbrains.anko.dip

@RouterMap("https://xuangubao.cn/zixuan/saolei")
class ZXSaoLeiActivity : BusinessActivity<ZXPresenter>(), ZXPresenter.IRiskView {

    private var adapter: ZXSaoLeiAdapter? = null
    // paging cursor, empty for the first page
    private var cursor: String = ""

    override fun onCreatePresenter(): ZXPresenter? {
        return ZXPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zx_saolei
    }

    override fun initView() {
        super.initView()
        toolbar.attachToActivity(this)
        toolbar.setTitle("自选扫雷")
        adapter = ZXSaoLeiAdapter(this)
        recycler_view.setAdapter(adapter)
        recycler_view.addDivider(dip(8), 0)
        recycler_view.useDefaultLoadMoreView().setLoadMoreListener {
            // Sends whatever cursor the last response left, which is still empty if no later page
            // was recorded.
            presenter?.loadRiskList(cursor)
        }
        presenter?.loadRiskList(cursor)
    }

    override fun showRiskList(data: ZXRiskList) {
        // The total is the sum of the high, medium and low counts; 2, 3 and 1 give 6.
        tv_count.text = "自选雷股：${data.high_count + data.medium_count + data.low_count}只"
        // updated_at is multiplied by 1000 before the millisecond formatter, so it is read as
        // seconds.
        tv_update_at.text = "${DateUtil.formatMillisWithPattern(data.updated_at * 1000, "yyyy-MM-dd")}更新"
        // The second argument is true only while cursor is still empty, that is, for the first
        // page.
        adapter?.setData(data.items, cursor == "")

        // a next_cursor of "0" or "" means there are no more pages
        if (data.next_cursor == "0" || data.next_cursor == "") {
            recycler_view.setLoadMoreEnabled(true)
            showToast("已加载全部数据!")
        } else {
            recycler_view.setLoadMoreEnabled(false)
            // Stored so the next load-more asks for the following page, and later setData calls
            // then get false.
            cursor = data.next_cursor
        }

    }

}
