/*
 * start serializes the summary to JSON for the intent, and dealIntent parses it back into a new
 * bean. initView then titles the toolbar and fills the title, date, participants and content, or
 * shows the empty state when nothing arrived.
 */
package com.qualeno.meepo.market.ui

import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.data.toJson
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.bean.feeds.XGBStockResearchSummary
import com.qualeno.meepo.market.R
import kotlinx.android.synthetic.main.activity_market_research_detail.*

/**
 * One research summary (调研纪要) of a stock (/market/researchSummary), handed on as JSON in
 * "extra_research_json".
 */
class MarketResearchDetailActivity : BusinessActivity<IPresenterLifecycle>() {

    companion object {
        const val EXTRA_RESEARCH_JSON = "extra_research_json"

        @JvmStatic
        fun start(context: Context, summary: XGBStockResearchSummary?) {
            val intent = Intent(context, MarketResearchDetailActivity::class.java)
            // Passing JSON text keeps the extra a plain String, so the bean needs to be neither
            // Parcelable nor Serializable.
            intent.putExtra(EXTRA_RESEARCH_JSON, summary.toJson())
            context.startActivity(intent)
        }
    }

    private var summary: XGBStockResearchSummary? = null

    override fun getLayoutId() = R.layout.activity_market_research_detail

    override fun dealIntent() {
        // A missing extra leaves summary null, which initView turns into the empty page.
        summary = intent.getStringExtra(EXTRA_RESEARCH_JSON)?.let {
            JSON.parseObject(it, XGBStockResearchSummary::class.java)
        }
    }

    override fun initView() {
        super.initView()
        toolbar.attachToActivity(this)
        toolbar.setTitle("调研纪要")
        // A local val lets Kotlin smart-cast the mutable field.
        val data = summary
        if (data == null) {
            showEmpty()
            return
        }
        tv_research_title.text = data.info_title
        // Only the date part of pub_time is shown.
        tv_research_time.text = DateUtil.formatDate(data.pub_time, "yyyy-MM-dd")
        tv_research_participants.text = data.participants
        tv_research_content.text = data.main_content
    }
}
