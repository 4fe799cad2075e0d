/*
 * Renders the header of a search result: three count lines with the number shown in the up color,
 * and up to three plate rows and three stock rows taken from TsSearchResult. setData is the single
 * entry point and can be called again for a new result. On each call it hides sections whose count
 * is zero, points the two labels at routes built from the keyword, and rebuilds the row lists. It
 * also moves a 12dp bottom padding onto whichever list ends the content, and passes the same
 * keyword to every row for highlighting.
 */
package com.qualeno.tuoshui.search.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.qualeno.framework.utilities.Spanny
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.search.bean.TsSearchPlate
import com.qualeno.tuoshui.search.bean.TsSearchResult
import com.qualeno.tuoshui.search.bean.TsSearchStock

import kotlinx.android.synthetic.main.ts_search_header_view.view.*

import org.jetbrains.anko.dip

import unnamed.getColorCompat

class TsSearchHeaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, and the synthetic view references used in setData resolve only after
        // this runs.
        View.inflate(context, R.layout.ts_search_header_view, this)
    }

    fun setData(data: TsSearchResult, keyword: String) {
        tv_plate_count.text = Spanny("共 ")
                .append("${data.plate_reports_stat.total_count}", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
                .append(" 个板块")

        tv_stock_count.text = Spanny("共 ")
                .append("${data.stock_reports_stat.total_count}", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
                .append(" 个股票")
        tv_reports_count.text = Spanny("已为您找到 ")
                .append("${data.reports.total_count}", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
                .append(" 篇相关研报")

        // Visibility follows total_count rather than the size of items, so a nonzero count always
        // shows its label and list.
        label_ts_plates.visibility = if (data.plate_reports_stat.total_count == 0) View.GONE else View.VISIBLE
        layout_ts_search_plates.visibility = if (data.plate_reports_stat.total_count == 0) View.GONE else View.VISIBLE
        label_ts_stocks.visibility = if (data.stock_reports_stat.total_count == 0) View.GONE else View.VISIBLE
        layout_ts_search_stocks.visibility = if (data.stock_reports_stat.total_count == 0) View.GONE else View.VISIBLE


        // The listeners are replaced on every call, so each tap uses the keyword from the latest
        // setData.
        label_ts_plates.setOnClickListener {
            Router.open("https://stocks.example/ts/search/platemore/$keyword")
            TrackMultiple.onEvent("TS_Search_PlateMore_Click")
        }
        label_ts_stocks.setOnClickListener {
            Router.open("https://stocks.example/ts/search/stockmore/$keyword")
            TrackMultiple.onEvent("TS_Search_StockMore_Click")
        }

        // At most three entries are shown per section
        if (data.plate_reports_stat.total_count > 0) {
            layout_ts_search_plates.removeAllViews()
            // With five items, only indices 0, 1 and 2 are added, with a spacer before 1 and
            // before 2: row, spacer, row, spacer, row.
            data.plate_reports_stat.items.forEachIndexed { index, plate ->
                if (index < 3) {
                    if (index != 0)
                        layout_ts_search_plates.addView(getSpacingView())
                    layout_ts_search_plates.addView(createPlateItemView(plate, keyword))
                }
            }
        }

        if (data.stock_reports_stat.total_count > 0) {
            layout_ts_search_stocks.removeAllViews()
            // The 12dp bottom padding goes to the stock list when it has entries and to the plate
            // list otherwise, so exactly one of the two lists carries it.
            layout_ts_search_plates.setPadding(0, 0, 0, 0)
            layout_ts_search_stocks.setPadding(0, 0, 0, dip(12))
            data.stock_reports_stat.items.forEachIndexed { index, stock ->
                if (index < 3) {
                    if (index != 0)
                        layout_ts_search_stocks.addView(getSpacingView())
                    layout_ts_search_stocks.addView(createStockItemView(stock, keyword))
                }
            }
        } else {
            layout_ts_search_plates.setPadding(0, 0, 0, dip(12))
            layout_ts_search_stocks.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Builds a row and binds it right away, so its click target and highlight are set before it is
     * attached.
     */
    private fun createPlateItemView(plate: TsSearchPlate, keyword: String): TsSearchPlateItemView {
        val view = TsSearchPlateItemView(context)
        view.setData(plate, keyword)
        return view
    }

    private fun createStockItemView(stock: TsSearchStock, keyword: String): TsSearchStockItemView {
        val view = TsSearchStockItemView(context)
        view.setData(stock, keyword)
        return view
    }

    /**
     * A new spacer is created for each gap because a view can belong to only one parent; it is
     * full width and 6dp tall.
     */
    private fun getSpacingView(): View {
        return View(context).apply {
            this.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.dip(6))
        }
    }
}
