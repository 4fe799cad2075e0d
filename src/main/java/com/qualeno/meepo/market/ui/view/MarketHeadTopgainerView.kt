/*
 * Shows a one-line banner naming the plates related to a stock's surge and the reasons behind it.
 * A tap opens a dialog with the same data. setData stores the surge for the click handler and
 * builds the banner text.
 */
package com.qualeno.meepo.market.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketStockSurege
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_market_head_topgainer.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip

class MarketHeadTopgainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        backgroundResource = R.color.colorAccent
        setPadding(context.dip(10), context.dip(8), context.dip(10), context.dip(10))
        View.inflate(context, R.layout.view_market_head_topgainer, this)
        setOnClickListener {
            TrackMultiple.trackEvent("Stockpage_TopGainer_Click")
            // stockSurge is null until setData runs, so an early tap passes null to the dialog.
            MarketTopgainerDialog.show(context, stockSurge)
        }
    }

    private var stockSurge: MarketStockSurege? = null

    fun setData(surge: MarketStockSurege?) {
        try {
            this.stockSurge = surge
            surge?.let {
                val plates = it.related_plates.joinToString("+", transform = { it.uniqueName() })
                val reasons = it.related_plates.map { it.plate_reason }.toMutableList()
                reasons.add(it.stock_reason)
                // Plate reasons come first and the stock's own reason last, with empty ones
                // dropped. Plates A and B with reasons "x" and "", plus stock reason "y", give
                // "A+B | x；y".
                val reasonsStr = reasons.filter { !TextUtils.isEmpty(it) }.joinToString("；")
                val sb = StringBuilder()
                sb.append(plates)
                // Reason text of one character or less is left out, along with its separator.
                if (reasonsStr.length > 1) {
                    sb.append(" | ")
                    sb.append(reasonsStr)
                }
                tv_looper_title.text = sb.toString()
                // The title is selected five seconds after each call.
                postDelayed({ tv_looper_title.isSelected = true }, 5000)
            }
        } catch (e: Exception) {
            // Any failure leaves the title showing its previous text.
            e.printStackTrace()
        }
    }

}
