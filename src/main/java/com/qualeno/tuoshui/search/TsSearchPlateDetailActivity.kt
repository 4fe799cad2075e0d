/*
 * Shows a plate's market chart beside a list of report messages for that plate, and keeps the two
 * in step. The chart reports its visible start and end days. After a 300 ms debounce, those days
 * drive a presenter request for messages in that range. When the presenter calls showReports, the
 * list is filled and each message's day is sent to the chart to get marker positions, which the
 * overlay draws. Picking a marker scrolls the list to its message and selects it, while scrolling
 * the list with nothing selected highlights the first visible message on the overlay.
 */
package com.qualeno.tuoshui.search

import android.graphics.Color
import android.graphics.PointF
import android.os.Handler
import android.util.Log

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.widget.R as WidgetR
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.search.adapter.TsSearchDetailAdapter
import com.qualeno.tuoshui.search.bean.TsSearchResult
import com.qualeno.tuoshui.search.business.TsSearchPresenter
import com.qualeno.tuoshui.search.view.MarketKOverlayView
import com.qualeno.tuoshui.search.view.TsPlateTitleBar
import com.qualeno.tuoshui.view.TsWaterMarkHelper
import com.zaltenia.marketlibrary.callback.OnChartStartEndTimeCallback
import com.zaltenia.marketlibrary.callback.OnMarketUnusualPointsCallback

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.ts_activity_plate.*

import org.jetbrains.anko.textColor

import unnamed.getColor

/**
 * Two route patterns are registered, one with id and name placeholders and one bare; initView
 * reads only the id and name extras, so the bare form ends up with empty strings.
 */
@RouterMap(
        value = [
            "https://stockapp.example/ts/plate/:s{id}/:s{name}",
            "https://stockapp.example/ts/plate/"
        ]
)
class TsSearchPlateDetailActivity : BusinessActivity<TsSearchPresenter>(), TsSearchPresenter.TsSearchReportsView {

    override fun onCreatePresenter(): TsSearchPresenter? {
        return TsSearchPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.ts_activity_plate
    }

    private var adapter: TsSearchDetailAdapter? = null

    /**
     * Both bounds are in seconds and start as zero and now; the chart callback overwrites them,
     * and they also serve to detect whether the range actually changed.
     */
    private var startTime = 0L
    private var endTime = System.currentTimeMillis() / 1000

    override fun initView() {
        super.initView()
        LightStatusBarCompat.setLightStatusBar(window, false)
        val id = intent.getStringExtra(EXTRA_ID)
        // A missing extra becomes an empty string, which is still passed to loadChart and later to
        // the presenter.
        plateId = id ?: ""
        val title = intent.getStringExtra(EXTRA_NAME)
        plateName = title ?: ""

        // The toolbar's own title is blanked because the custom TsPlateTitleBar shows the plate
        // name and id instead.
        toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar).title = ""
        toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar).setNavigationIcon(
                if (toolbar.darkTheme) {
                    WidgetR.mipmap.ic_back_theme_dark
                } else {
                    WidgetR.mipmap.ic_back_theme_light
                }
                )
        setSupportActionBar(toolbar.findCachedView<Toolbar>(WidgetR.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val titleBar = TsPlateTitleBar(this)
        toolbar.showCustom = true
        toolbar.setCustomView(titleBar)
        titleBar.setPlateInfo(plateName, plateId)

        platesets_view.setMarketAppearance(R.style.ts_PlateView)
        // loadChart comes last so the chart is loaded with all the settings chained before it.
        platesets_view.showHeaderInfoView(false)
                .showTabType(1)
                .showTabView(false)
                .isNoCompareView(false)// 是否有显示对比的具体的逻辑
                .isDrawTrendMidLine(true) // 是否处理中间线的逻辑
                .trendMidLineColor(getColor(this, R.color.xgb_stock_halt))//处理中间线颜色
                .compareViewCode("399300.SZ")// 对比指数 固定写死
                .compareViewLineColor(Color.parseColor("#FF8000"))// 大盘对比线的颜色
                .defaultDisplayNum(30)
                .loadChart(plateId) // 需要加载的k线

        adapter = TsSearchDetailAdapter(this)
        recyclerview.adapter = adapter
        tv_last.setOnClickListener {
            overlay_k_day.selectPrevious()
            TrackMultiple.trackEvent("TS_Plate_K-line_Click")
        }
        tv_next.setOnClickListener {
            overlay_k_day.selectNext()
            TrackMultiple.trackEvent("TS_Plate_K-line_Click")
        }
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // findFirstVisibleItemPosition returns a negative value when the list is empty,
                // which the check below filters out.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                // 未选中事件时，跟随列表首个可见条目
                if (firstVisiblePosition >= 0 && adapter != null && adapter!!.selectedId == 0L) {
                    overlay_k_day.highlightMessage(adapter?.getItem(firstVisiblePosition))
                }
            }
        })

        TsWaterMarkHelper(recyclerview).loadSubject()

        platesets_view.getStartEndTime(object : OnChartStartEndTimeCallback {
            // The array is read as at least two day-start values in seconds, the first and last
            // visible days.
            override fun startEndTime(ls: LongArray) {
                Log.d("@@@@@", "it.size:${ls.size} ")
                Log.d("@@@@@", "it:${JSON.toJSONString(ls)} ")
                val from = ls[0]
                // 结束时间取当天最后一秒
                val end = ls[1] + 24 * 3600 - 1
                // Example: ls = [1000, 5000] gives end = 5000 + 86400 - 1 = 91399; if both values
                // equal the stored ones, no request is made.
                if (from != startTime || end != endTime) {
                    startTime = from
                    endTime = end
                    // Dropping any pending message before posting a new one means only the last
                    // range change within 300 ms triggers a fetch.
                    refreshHandler.removeCallbacksAndMessages(null)
                    refreshHandler.sendEmptyMessageDelayed(1, 300)
                }
            }
        })


    }

    private var plateId: String=""
    private var plateName: String=""
    private var timeFilter:String=""
    // 延迟刷新，合并短时间内多次的时间区间变化
    private val refreshHandler = Handler(Handler.Callback { msg ->
        timeFilter=""
        // startTime and endTime are read when the message fires, so the fetch uses the latest
        // range; with no presenter nothing is requested.
        presenter?.messagesByPlateId(plateId,timeFilter,startTime,endTime)
        true
    })


    /**
     * The adapter's data is replaced with the new items before the chart markers are rebuilt.
     */
    override fun showReports(data: ListRespResult<TsReportMessage>) {
        adapter?.setData(data.items, true)
        // Each published_at in seconds is formatted as yyyy-MM-dd in the default time zone and
        // parsed back, which gives that day's midnight in seconds. Two messages on the same day
        // therefore share one timestamp, and toSet keeps one of them in the reversed order.
        val timestampList = data.items.map {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val date = sdf.format(java.sql.Date(it.published_at * 1000))
            Log.d("showMessage", "${it.published_at}: ${sdf.parse(date).time / 1000}")
            sdf.parse(date).time / 1000
        }.asReversed().toSet().toList()

        platesets_view.kLineUnusualPoints(1, timestampList, object : OnMarketUnusualPointsCallback {
            override fun getUnusualPoints(isCanDraw: Boolean, drawPoints: MutableList<PointF>, timestamps: MutableList<Long>, radius: Float) {
                Log.d("platesets_view", "isCanDraw: $isCanDraw")
                Log.d("platesets_view", "drawPoints: $drawPoints")
                Log.d("platesets_view", "timestamps: $timestamps")
                Log.d("platesets_view", "radius: $radius")
                // When the chart cannot draw the points, the overlay is hidden and the previous
                // and next labels turn grey.
                overlay_k_day.setShown(isCanDraw)
                if (isCanDraw) {
                    overlay_k_day.setData(drawPoints, timestamps, radius, data.items)
                    if (data.items != null && data.items.size > 0) {
                        // The first item of the response is highlighted once the markers are set.
                        overlay_k_day.highlightLatest(data.items[0])
                    }
                    tv_last.textColor = getColor(this@TsSearchPlateDetailActivity, R.color.white)
                    tv_next.textColor = getColor(this@TsSearchPlateDetailActivity, R.color.white)
                } else {
                    tv_last.textColor = getColor(this@TsSearchPlateDetailActivity, R.color.grey_hint)
                    tv_next.textColor = getColor(this@TsSearchPlateDetailActivity, R.color.grey_hint)
                }
            }

        })
        // The listener is set again on every showReports call, so it always refers to the newest
        // adapter data through the adapter field.
        overlay_k_day.setOnEventSelectedListener(object : MarketKOverlayView.OnEventSelectedListener {
            override fun onSelected(message: TsReportMessage, hasLast: Boolean, hasNext: Boolean) {
                if (adapter != null && adapter!!.data != null && adapter!!.data!!.size > 0) {
                    // This is a linear search by id that stops at the first match;
                    // scrollToPositionWithOffset with offset 0 puts the matched item at the top of
                    // the list.
                    for ((index, tsReportDetail) in adapter!!.data!!.withIndex()) {
                        if (tsReportDetail.id == message.id) {
                            adapter?.updateSelectedId(message.id)
                            Log.e("onSelected", "$index,${message.title}")
                            val layoutManager = recyclerview?.layoutManager as LinearLayoutManager
                            layoutManager.scrollToPositionWithOffset(index, 0)
                            break
                        }
                    }
                }

                // The label colours are refreshed on every selection from the hasLast and hasNext
                // flags that the overlay passes.
                tv_last.textColor = getColor(this@TsSearchPlateDetailActivity, if (hasLast) R.color.grey_hint else R.color.white)
                tv_next.textColor = getColor(this@TsSearchPlateDetailActivity, if (hasNext) R.color.grey_hint else R.color.white)
            }
        })
    }

    /**
     * This screen does not use search results, so the callback does nothing.
     */
    override fun showSearchResult(tsSearchResult: TsSearchResult) {

    }

    companion object {
        /**
         * These are the intent extra keys read in initView for the plate id and the plate name.
         */
        const val EXTRA_ID = "id"
        const val EXTRA_NAME = "name"
    }
}
