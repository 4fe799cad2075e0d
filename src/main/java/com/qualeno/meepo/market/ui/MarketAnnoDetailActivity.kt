/*
 * Reads the announcement and its list type from the intent in dealIntent. Then initView titles the
 * toolbar by that type and fills four text views from the bean, or shows the empty state when no
 * bean came.
 */
package com.qualeno.meepo.market.ui

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketAnnouncementData
import kotlinx.android.synthetic.main.activity_market_anno_detail.*

/**
 * One announcement or report of a stock, handed on whole in "data"; "type" is the list it was
 * opened from (MarketAnnouncementData.AnnoType).
 */
class MarketAnnoDetailActivity : BusinessActivity<IPresenterLifecycle>() {

    private var data: MarketAnnouncementData? = null
    private var type = 0

    override fun getLayoutId() = R.layout.activity_market_anno_detail

    override fun dealIntent() {
        data = intent.getSerializableExtra("data") as MarketAnnouncementData?
        type = intent.getIntExtra("type", 0)
    }

    override fun initView() {
        super.initView()
        toolbar.attachToActivity(this)
        toolbar.setTitle(if (type == MarketAnnouncementData.AnnoType.TYPE_REPORT) "研报详情" else "公告详情")
        // Copied into a local val so Kotlin can smart-cast the mutable field to non-null.
        val anno = data
        if (anno == null) {
            showEmpty()
            return
        }
        tv_anno_title.text = anno.title
        tv_anno_source.text = anno.org_name_disc
        // The publish date is cut to year, month and day, and the time of day is dropped.
        tv_anno_time.text = DateUtil.formatDate(anno.pub_date, "yyyy-MM-dd")
        tv_anno_content.text = anno.content
    }
}
