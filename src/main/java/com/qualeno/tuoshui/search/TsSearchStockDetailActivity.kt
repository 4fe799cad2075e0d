/*
 * Shows a stock's K-line chart alongside a list of report messages for the time range the chart
 * currently displays. When the chart reports its visible start and end times, the activity stores
 * them and, after a 300 ms debounce through refreshHandler, asks the presenter for messages by
 * symbol; the presenter answers through showReports. showReports fills the list adapter, reduces
 * each message's publish time to a day-start epoch second so the chart can mark those days, and
 * sets up the overlay. Picking an overlay marker scrolls the list to that message and recolours
 * the previous/next buttons, while scrolling the list highlights the first visible message on the
 * overlay.
 */
package com.qualeno.tuoshui.search

import android.os.Handler
import android.util.Log

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.IView
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.search.adapter.TsSearchDetailAdapter
import com.qualeno.tuoshui.search.bean.TsSearchResult
import com.qualeno.tuoshui.search.business.TsSearchPresenter
import com.qualeno.tuoshui.search.view.MarketKOverlayView
import com.qualeno.tuoshui.search.view.TsStockTitleBar
import com.qualeno.tuoshui.view.TsWaterMarkHelper

import java.sql.Date
import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.ts_activity_stock.*

import org.jetbrains.anko.textColor

import unnamed.getColorCompat

@RouterMap(value = ["https://xuangubao.cn/ts/stock/:s{symbol}/:s{name}", "https://xuangubao.cn/ts/stock/"])
class TsSearchStockDetailActivity : BusinessActivity<TsSearchPresenter>(), TsSearchPresenter.TsSearchReportsView {



    private var adapter: TsSearchDetailAdapter? = null

    /**
     * Both bounds are epoch seconds and hold the last range requested, so the chart callback can
     * skip ranges that have not changed.
     */
    private var startTime: Long = 0
    private var endTime: Long = System.currentTimeMillis() / 1000

    private var symbol: String = ""
    private var stockName: String = ""

    /**
     * Only the title bar uses this name; the request sends stockName, which refreshHandler blanks
     * before every call.
     */
    private var intentName: String = ""

    override fun onCreatePresenter(): TsSearchPresenter? {
        return createTsSearchPresenter()
    }

    override fun getLayoutId(): Int = R.layout.ts_activity_stock

    fun createTsSearchPresenter(): TsSearchPresenter? {
        return TsSearchPresenter(this as IView)
    }

    companion object {
        const val SYMBOL_EXTRA = "symbol"
        const val NAME_EXTRA = "name"
    }

    // Reloads the reports for the chart's currently visible time range
    private val refreshHandler = Handler(Handler.Callback { msg ->
        stockName = ""
        // Reads symbol and the range at the moment the message fires, so after a burst of chart
        // callbacks only the newest range is requested.
        presenter?.messagesBySymbol(symbol, stockName, startTime, endTime);
        Log.e("getTsReportsBySymbol", symbol + "," + stockName + "," + startTime + "," + endTime)
        true
    })

    override fun showSearchResult(tsSearchResult: TsSearchResult) {
    }

    override fun initView() {
        super.initView()
        LightStatusBarCompat.setLightStatusBar(window, false)
        // Missing extras become empty strings, which keeps symbol and intentName non-null.
        symbol = intent.getStringExtra(SYMBOL_EXTRA) ?: ""
        intentName = intent.getStringExtra(NAME_EXTRA) ?: ""
        val toolbar: WSCNToolbar = toolbar as WSCNToolbar
        (toolbar.findCachedView(R.id.internel_toolbar) as Toolbar).title =""
        toolbar.setTitleStyle(R.style.Toolbar_TitleText)
        (toolbar.findCachedView(R.id.internel_toolbar) as Toolbar).setNavigationIcon(if (toolbar.darkTheme) R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light)
        setSupportActionBar(toolbar.findCachedView(R.id.internel_toolbar) as Toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val titleBar = TsStockTitleBar(this)
        toolbar.showCustom = true
        toolbar.setCustomView(titleBar)
        titleBar.bindStockByName(intentName,symbol)

        a_single_detial_view.isDealTouch(true).thumbnailNeedMove(true)
        a_single_detial_view.chartView().isOnlyKCandle(true)
        a_single_detial_view.loadData(symbol,2)
        a_single_detial_view.chartView().defaultDisplayNum(30)
        a_single_detial_view.chartView().getStartEndTime { ls ->
            Log.d("@@@@@", "it.size:" + "${ls.size}" + " ")
            Log.d("@@@@@", "it:" + "${JSON.toJSONString(ls)}" + " ")
            // ls is indexed as [start, end] in seconds, so the callback needs at least two
            // elements. For example, ls[1] = 1700006400 gives an endTime of 1700006400 + 86399 =
            // 1700092799.
            val startTimeMillis = ls[0]
            // Extend the end to the last second of that day
            val endTimeMillis = ls[1] + 86400 - 1L
            // Reschedules only when the range changed. Clearing pending messages first means
            // repeated changes less than 300 ms apart produce a single request.
            if (startTimeMillis != startTime || endTimeMillis != endTime) {
                this@TsSearchStockDetailActivity.startTime = startTimeMillis
                this@TsSearchStockDetailActivity.endTime = endTimeMillis
                refreshHandler.removeCallbacksAndMessages(null)
                refreshHandler.sendEmptyMessageDelayed(1, 300)
            }
        }

        adapter = TsSearchDetailAdapter(this)
        recyclerview.adapter = adapter

        tv_last.setOnClickListener {
            overlay_k_day.selectPrevious()
            TrackMultiple.onEvent("TS_Stock_K-line_Click")
        }
        tv_next.setOnClickListener {
            overlay_k_day.selectNext()
            TrackMultiple.onEvent("TS_Stock_K-line_Click")
        }
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val pos = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // pos is -1 when nothing is visible. The overlay follows the scroll only while the
                // adapter's selectedId is 0.
                if (pos >= 0 && adapter?.selectedId == 0L) {
                    overlay_k_day.highlightMessage(adapter?.getItem(pos))
                }
            }

        })
        val waterMarkHelper = TsWaterMarkHelper(recyclerview)
        waterMarkHelper.loadSubject()

    }

    override fun showReports(data: ListRespResult<TsReportMessage>) {
        adapter?.setData(data.items, true)
        // published_at is in seconds, so it is multiplied by 1000 for Date. Formatting it to
        // yyyy-MM-dd and parsing it back truncates the time to midnight in the default time zone;
        // a message from 15:30 maps to 00:00 of that day, in seconds. Reversing the list and then
        // building a set keeps one entry per day.
        val messageList1 = data.items.map {
            val time = SimpleDateFormat("yyyy-MM-dd").format(Date(1000 * it.published_at)).apply {
                Log.d("showMessage", "${it.published_at}: ${SimpleDateFormat("yyyy-MM-dd").parse(this)!!.time / 1000}")
            }
            return@map SimpleDateFormat("yyyy-MM-dd").parse(time)!!.time / 1000
        }.asReversed().toSet().map { it.toLong()}
        // The overlay appears only when the chart finds matching points, and it then highlights
        // the first item in the response.
        a_single_detial_view.chartView().kLineUnusualPoints(messageList1){ hasUnusualPoints, pointList, timeList, scale ->
            overlay_k_day.setShown(hasUnusualPoints)
            if (hasUnusualPoints) {
                overlay_k_day.setData(pointList, timeList, scale, data.items)
                data.items?.let {
                    if (it.size > 0) {
                        overlay_k_day.highlightLatest(it[0])
                    }
                }
            }
        }
        // The listener is replaced on every showReports call, so only the newest data set handles
        // selections.
        overlay_k_day.setOnEventSelectedListener(object : MarketKOverlayView.OnEventSelectedListener {
            override fun onSelected(message: TsReportMessage, isFirst: Boolean, isLast: Boolean) {
                adapter?.apply {
                    this.data?.let { items ->
                        for (i in items.indices) {
                            if (items[i].id == message.id) {
                                adapter?.updateSelectedId(message.id)
                                Log.e("onSelected", "${i},${message.title}")
                                recyclerview.layoutManager.let {
                                    (it as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                                }
                                break
                            }
                        }
                    }
                }
                // The button colours are updated even when no list item matched. A button turns
                // grey_hint when the selected marker is the first or last, and white otherwise.
                tv_last.textColor = getColorCompat(if (isFirst) R.color.grey_hint else R.color.white)
                tv_next.textColor = getColorCompat(if (isLast) R.color.grey_hint else R.color.white)
            }
        })


    }
}
