/*
 * Renders one calendar event as a vertical card with date, event and reason texts, a plate section
 * and a stock strip. setData stores the event and fills the texts. When the event has no stocks,
 * it asks the plate view for related ones, and the callback writes them onto the stored event
 * before filling the strip. Card taps open an article by message_id, and card, plate and stock
 * taps are each tracked.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.index.AmbushCalendar
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_calender.view.*

class DRCalenderItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IRecommendView {
    // The stock callback and click listener both read this field, and it stays null until setData
    // runs.
    private var calendar: AmbushCalendar? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.item_calender, this)
        id = R.id.card_recommend_calender
        plate_info.hasNestedParent()
        plate_info.setStockCallback(object : BasePlateSetView.StockCallback {
            override fun onTopStock(stocks: List<Stock>) {
                // Caching the fetched stocks on the event lets a later setData with the same
                // object show them without fetching again.
                calendar?.stocks = stocks

                //更新weestock
                stock_container.addStock(calendar?.stocks)
            }
        })
        stock_container.bgResource = R.drawable.default_stock_bg_dark

        setOnClickListener(View.OnClickListener {
            TrackMultiple.track("Recommender_Foresight_Article_Click")
            Router.open("https://news.example/article/${calendar?.message_id}")
        })


        plate_info.trackListener = { TrackMultiple.track("Recommender_Foresight_Plate_Click") }
        stock_container.setOnTrackListener { TrackMultiple.trackEvent("Recommender_Foresight_Stock_Click", it.uniqueCode()) }
    }

    fun setData(data: AmbushCalendar?) {
        calendar = data

        if (data != null) {
            tv_calender_date.text = data.time_desc
            tv_calender_event.text = data.event
            tv_calender_reason.text = data.reason

            plate_info.setPlateData(data)

            if (data.stocks != null && data.stocks.size > 0) {
                stock_container.addStock(data.stocks)
            } else {
                plate_info.getRelatedStock()
            }
        }
    }
}
