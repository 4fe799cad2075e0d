/*
 * A frame layout that inflates a header holding three stock views and binds one stock code to each
 * of them, all under the same market type.
 */
package com.qualeno.meepo.ui.index.ding.hk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.NormalStock
import kotlinx.android.synthetic.main.view_ding_hk_header.view.*

class DingDDCHeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_ding_hk_header, this)
    }

    // The codes go in order to the first, second and third header views, so a caller must always
    // supply all three.
    fun setStockCodes(code1: String, code2: String, code3: String,
                      @NormalStock.MARKET_TYPE marketType: String) {
        view_header1.bindStock(code1, marketType)
        view_header2.bindStock(code2, marketType)
        view_header3.bindStock(code3, marketType)
    }
}
