/*
 * A fragment that draws a trend or K-line chart for one symbol and opens that stock's page when
 * the view is tapped. As the stock-warn view, it receives warn messages, asks the chart to place
 * their timestamps as points, and hands those points and the messages to an overlay.
 */
package com.qualeno.meepo.ui.index.zixuan.fiance

import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.meepo.R
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.market.bean.MarketWarnMessage
import com.qualeno.meepo.market.business.IStockWarnContract
import com.zaltenia.marketlibrary.callback.OnTrendUnusualPointsCallback

import com.qualeno.robin.Router

import kotlinx.android.synthetic.main.fragment_bottom_fiance.*

import org.jetbrains.anko.bundleOf

class BottomFianceFragment : WSCNFragment(), IStockWarnContract.IStockWarnView {
    private val presenter = IStockWarnContract.StockWarnPresenter(this)

    private var klineMode = false

    companion object {
        const val EXTRA_SYMBOL = "extra_symbol"
        const val EXTRA_IS_KLINE = "extra_is_kline"
        /**
         * The symbol and mode stored here are read back in onViewCreated.
         */
        fun newInstance(symbol: String, isKline: Boolean): BottomFianceFragment {
            return BottomFianceFragment().apply {
                arguments = bundleOf(EXTRA_SYMBOL to symbol, EXTRA_IS_KLINE to isKline)
            }
        }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_fiance, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // If arguments are null, nothing is loaded and no tap handling is installed.
        val symbol = arguments?.getString(EXTRA_SYMBOL, "000001.SS")
        arguments?.let {
            klineMode = it.getBoolean(EXTRA_IS_KLINE, false)
            // Mode 2 is used for K-line and 0 otherwise, and the chart's own touch handling is
            // turned off.
            stock_k_line.isDealTouch(false).loadData(symbol, if (klineMode) 2 else 0)

            var downX = 0f
            var downY = 0f
            contentView?.let {
                // A touch that ends close to where it started counts as a tap and opens the stock page
                it.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_DOWN -> {
                            downX = event.rawX
                            downY = event.rawY
                        }
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            // A gesture counts as a tap when both axes moved less than 10 px. For
                            // example, a press at (100, 200) and a release at (105, 208) opens the
                            // page, but a release at (115, 200) does not. A cancel is judged the
                            // same way.
                            if (Math.abs(downX - event.rawX) < 10 && Math.abs(downY - event.rawY) < 10) {
                                Router.open("https://market.example/stock/$symbol")
                                XGBTrack.instance.track3("Watchlist_Index_Click")
                            }
                        }
                    }
                    // Every event is consumed, so the view receives no other touch handling.
                    true
                }
            }
        }
    }

    override fun showWarnMessages(messages: MutableList<MarketWarnMessage>?) {
        // A null list is ignored, but an empty list still reaches the chart.
        messages ?: return
        val times = arrayListOf<Long>()
        messages.forEach {
            // One timestamp is taken per message, kept in message order.
            times.add(it.compatCreateAt())
        }
        stock_k_line.trendUnusualPoints(times, object : OnTrendUnusualPointsCallback {
            override fun getUnusualPoints(visible: Boolean, unusualPoints: MutableList<PointF>?, timestamps: MutableList<Long>?) {
                // The overlay receives the chart's computed points along with the full message
                // list, while the visible flag and the returned timestamps are ignored.
                market_event_overlay.setOverlayData(unusualPoints, messages)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
