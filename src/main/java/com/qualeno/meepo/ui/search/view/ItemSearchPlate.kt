/*
 * Shows one search result row for a plate: its highlighted name, a colored change badge, a trend
 * thumbnail, and its first top stock with that stock's change. bind fills the row and records
 * which plate and stock it tracks. onRegister and onUnRegister add those ids to PlateQueue and
 * StockQueue or remove them, and onResult applies only updates whose id matches. bind does not
 * queue anything, so it must run before onRegister for the ids to be queued.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.business.EventID
import com.qualeno.business.polling.IPollingView
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.pcpFormat
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.business.PlateQueue
import com.qualeno.meepo.fiance.business.StockQueue
import com.qualeno.robin.Router
import com.zaltenia.marketlibrary.ui.national.TrendThumbnailDetailView
import kotlinx.android.synthetic.main.item_search_plate.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class ItemSearchPlate @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IPollingView {
    private var currentStock: Stock? = null
    private var currentPlate: BasePlate? = null

    init {
        View.inflate(context, R.layout.item_search_plate, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // This listener receives the view's window attach and detach events.
        addOnAttachStateChangeListener(PollingAttachListener(this))
        // Sets 4dp of horizontal and 1dp of vertical padding around the badge text, converted to
        // pixels for the screen density.
        tv_plate_pcp.setPadding(this.context.dip(4), this.context.dip(1), this.context.dip(4), this.context.dip(1))

        // Clicks do nothing until bind has stored a plate; after that they route with the plate's
        // uniqueId.
        setOnClickListener {
            currentPlate?.apply {
                Router.navigate("https://stocks.example/theme/${uniqueId()}")
            }
        }

    }

    /**
     * keyWords are highlighted in the plate name in the up color. The thumbnail is not loaded
     * here; only a matching plate update in onResult loads it.
     */
    fun bind(keyWords: String, plate: BasePlate) {
        this.currentPlate = plate

        StringUtil.highlight(keyWords, plate.uniqueName(), tv_plate_name, R.color.xgb_stock_up)

        // A change of zero counts as up: a core_pcp of 0.0 picks the up color and -0.5 picks the
        // down color.
        tv_plate_pcp.backgroundDrawable = ShapeDrawable.create(0, context.dip(2), 0, context.getColorCompat(if (plate.core_pcp >= 0) R.color.xgb_stock_up else R.color.xgb_stock_down))

        tv_plate_pcp.text = Spanny(pcpFormat(plate.core_pcp).toString(), ForegroundColorSpan(context.getColorCompat(R.color.white)))

        // Clearing before top_stocks is read means a null list also leaves no stock from an
        // earlier bind.
        currentStock = null
        tv_stock_info.text = ""
        plate.top_stocks?.apply {
            // An empty top_stocks list returns early, so tv_stock_info stays cleared.
            if (size <= 0) {
                return
            }

            // Only the first top stock is shown and tracked; an empty or null list leaves no
            // stock tracked.
            currentStock = get(0)
            tv_stock_info.text = Spanny("${get(0).name} ").appendText(formatPercent(get(0).px_change_rate.toFloat()))
        }
    }


    override fun onResult(action: Int, params: Any?) {
        // plate price update
        if (action == EventID.EVENT_30001) {
            // A plate with a different uniqueId leaves the row unchanged.
            val newPlate = (params as BasePlate)
            this.currentPlate?.apply {
                if (uniqueId() != newPlate.uniqueId()) {
                    return
                }
                // Writing into currentPlate changes the same object that was passed to bind, so
                // the caller sees the new value too.
                core_pcp = newPlate.core_pcp

                tv_plate_pcp.backgroundDrawable = ShapeDrawable.create(0, context.dip(2), 0, context.getColorCompat(if (core_pcp >= 0) R.color.xgb_stock_up else R.color.xgb_stock_down))

                tv_plate_pcp.text = Spanny(pcpFormat(core_pcp).toString(), ForegroundColorSpan(context.getColorCompat(R.color.white)))

                // The thumbnail is reloaded on every matching update, and its trend line uses the
                // same sign rule as the badge.
                plate_thumbnail
                        .isAPlateCode(true)
                        .isDrawMidLine(true)
                        .midLineColor(context.getColorCompat(R.color.black_main_45))
                        .trendLineColor(context.getColorCompat(if (core_pcp >= 0) R.color.xgb_stock_up else R.color.xgb_stock_down))
                        .isFullScreen(true)
                        .loadTrendThumbnailData(this.uniqueId())
            }
        }
        // stock price update
        if (action == EventID.EVENT_20001) {
            val newStock = (params as Stock)
            this.currentStock?.apply {
                if (symbol != newStock.symbol) {
                    return
                }
                // The rate is written in place as for the plate; the name still comes from the
                // stored stock.
                px_change_rate = newStock.px_change_rate
                tv_stock_info.text = Spanny("${name} ").appendText(formatPercent(px_change_rate.toFloat()))
            }
        }


    }

    /**
     * When no plate is bound, null is passed to PlateQueue. The stock symbol is only queued if
     * bind found a top stock.
     */
    override fun onRegister() {
        PlateQueue.enqueue(currentPlate?.uniqueId())
        currentStock?.apply {
            StockQueue.enqueue(symbol)
        }

    }

    /**
     * The ids are read from the current state, so a bind between onRegister and this call removes
     * the new ids, not the ones that were queued.
     */
    override fun onUnRegister() {
        PlateQueue.remove(currentPlate?.uniqueId())
        currentStock?.apply {
            StockQueue.remove(symbol)
        }

    }

}
