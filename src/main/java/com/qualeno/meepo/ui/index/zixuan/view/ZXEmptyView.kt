/*
 * Shows the empty watchlist state for one group: a hint, an add button that opens search and, in
 * stock mode only, a batch-import entry, a one-tap add of hot stocks and up to three hot stock
 * rows. On construction it inflates its layout and asks SearchApi for the hot-search pool. When
 * the reply arrives it stores the stocks and plates and calls refresh with the last plate flag, so
 * the hot rows appear only after the request returns. Callers set the group with setGroup and
 * switch modes with refresh, which rebuilds the hot list each time.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.business.search.SearchApi
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_zixuan_empty.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class ZXEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Null until the hot-search reply arrives; while it is null, refresh shows no hot rows.
     */
    var hotStocks: List<Stock>? = null
    var hotPlates: List<BasePlate>? = null
    /**
     * Last mode passed to refresh; the network callback re-renders with it, so a late reply keeps
     * the mode the caller chose.
     */
    var plate = false
    /**
     * Click listeners read these fields when they fire, not when refresh runs, so a setGroup call
     * made after refresh still reaches the navigation extras.
     */
    private var groupId = 0
    private var groupName = ""

    var api: SearchApi = ApiFactory.create(SearchApi::class.java)

    init {
        View.inflate(context, R.layout.view_zixuan_empty, this)
        api.hotSearchPool()
                .toWscnResponse()
                .subscribe({
                    hotStocks = it.stocks
                    hotPlates = it.plates
                    refresh(plate)
                }, {
                })
        layout_hots.backgroundDrawable = ShapeDrawable.create(0, context.dip(10), 0, context.getColorCompat(R.color.grey))
    }

    fun setGroup(groupId: Int, groupName: String) {
        this.groupId = groupId
        this.groupName = groupName
    }

    fun refresh(plate: Boolean) {
        this.plate = plate
        // This listener is replaced on every refresh. The captured plate parameter decides whether
        // search opens in plate or stock mode.
        img_zx_add.setOnClickListener {
            Router.build("https://xuangubao.cn/zixuan/search")
                    .putExtra("extra_group_id", groupId)
                    .putExtra("extra_group_name", groupName)
                    .putExtra("extra_type", if (plate) "type_plate" else "type_stock")
                    .navigate()

            XGBTrack.track("Watchlist_Defaultpage_Search")
        }
        if (plate) {
            tv_hint.text = "暂无板块，点击添加"
            tv_add_batch.visibility = View.GONE
            layout_hots.removeAllViews()
        } else {
            tv_hint.text = "添加自选，追踪持股收益"
            tv_add_batch.visibility = View.VISIBLE
            tv_add_batch.setOnClickListener {
                if (!AccountAdmin.checkLogin(context)) {
                    return@setOnClickListener
                }
                Router.build("https://xuangubao.cn/zixuan/ocr/course")
                        .putExtra("extra_group_id", groupId)
                        .putExtra("extra_group_name", groupName)
                        .navigate()

                XGBTrack.track("Watchlist_Defaultpage_Bulkimport")
            }
            // Cleared before rebuilding so repeated refresh calls don't stack duplicate rows and
            // dividers.
            layout_hots.removeAllViews()

            val viewParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dip(64))
            if (hotStocks == null) {
                return
            }

            val stocks = hotStocks!!
            tv_hot.text = "热门股票"
            // Filled with the unique codes of the rows added below. The direct-add listener reads
            // it only on click, after the loop has run, so it sends exactly the listed stocks, at
            // most three.
            val list = ArrayList<String>()

            if (stocks.isNotEmpty()) {
                layout_hint.visibility = View.VISIBLE
                layout_hots.visibility = View.VISIBLE
                tv_auto_add.setOnClickListener {
                    if (!AccountAdmin.checkLogin(context)) {
                        return@setOnClickListener
                    }
                    XGBTrack.track("Watchlist_Defaultpage_Directadd")
                    // Sends the listed symbols with one group entry marked checked. On success it
                    // posts EVENT_31004 on RxBus and toasts; on failure it only toasts.
                    ApiFactory.create(ZiXuanApi::class.java)
                            .regroupStocks(mutableMapOf("symbols" to list,
                                    "belong_to_group" to arrayListOf(mutableMapOf("group_id" to groupId as Any, "checked" to true as Any))))
                            .toWscnResponse()
                            .subscribe({
                                RxBus.post(EventID.EVENT_31004)
                                context.toast("添加成功")
                            }, {
                                context.toast("添加失败")
                            })
                }
            }

            // Only the first three hot stocks are listed
            stocks.take(3).forEachIndexed { index, stock ->
                if (index != 0) {
                    // A divider comes before every row except the first, so three stocks give five
                    // children: row, line, row, line, row.
                    val line = View(context)
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dip(1))
                    layoutParams.setMargins(context.dip(20), 0, context.dip(20), 0)
                    line.setBackgroundColor(Color.parseColor("#D9DADE"))
                    line.layoutParams = layoutParams
                    layout_hots.addView(line)
                }

                val stockView = ZXHotStockItemView(context)
                stockView.setStock(stock)
                list.add(stock.uniqueCode())
                stockView.setOnClickListener {
                    Router.build("https://xuangubao.cn/stock/" + stock.uniqueCode())
                            .putExtra("name", stock.uniqueName())
                            .navigate()
                }
                layout_hots.addView(stockView, viewParams)
            }
        }
    }
}
