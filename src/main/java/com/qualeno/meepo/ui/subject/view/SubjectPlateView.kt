/*
 * Plate card for topic pages, built on BasePlateSetView, that shows the plate name, its change
 * percent, a row of stock labels and a link to the full plate. Top stocks arrive through the
 * StockCallback registered in initViews and are cached in topStocks. setPlateData reuses that
 * cache when it is present and otherwise calls getTopPcpStock to load them. Clicks on the link and
 * on single stock labels send tracking events.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.util.AttributeSet

import com.qualeno.meepo.R
import com.qualeno.meepo.base.plate.BasePlateSetView
import com.qualeno.meepo.bean.plate.SubjectBkjInfo
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.view_subject_plate.view.*

/**
 *  专题用的板块控件
 */
class SubjectPlateView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BasePlateSetView<SubjectBkjInfo>(context, attrs, defStyleAttr) {

    // This stays null until the first callback. After that, every later setPlateData call reuses
    // it instead of loading again.
    private var topStocks: List<Stock>? = null

    override fun initViews() {
        tv_all_plate_set.setOnClickListener {
            // With no plate set, a click sends no event and opens nothing.
            plate?.let {
                TrackMultiple.sendEvent("Subject_Stock_More_Click")
                Router.open("https://stocks.example/theme/${it.uniqueId()}")
            }
        }

        setStockCallback(object : StockCallback {
            override fun onTopStock(stocks: List<Stock>) {
                topStocks = stocks
                stock_label_container.addPlateStocks(stocks)
            }
        })

        stock_label_container.setOnTrackListener { TrackMultiple.sendEventWithValue("Subject_Stock_Click", it.uniqueCode()) }

    }

    override fun setPlateData(plate: SubjectBkjInfo) {
        super.setPlateData(plate)
        // This runs after super so the base class has stored the new plate before the stocks are
        // loaded or shown.
        if (topStocks != null) {
            stock_label_container.addPlateStocks(topStocks!!)
        } else {
            getTopPcpStock()
        }

    }

    // The caller picks the up or down color; this method only applies it along with the name and
    // percent text.
    override fun refreshPlate(plate: SubjectBkjInfo, upOrDownColor: Int) {
        tv_plate_name.text = plate.uniqueName()
        tv_plate_percent.text = formatNumWithPercent("${plate.core_pcp}", 2, "+", "-")
        tv_plate_percent.setTextColor(upOrDownColor)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_subject_plate
    }
}
