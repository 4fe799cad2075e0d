/*
 * Shows the insufficient-balance notice by stacking the inflated warning layout vertically.
 */
package com.qualeno.meepo.wallet.icharge

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.qualeno.meepo.wallet.R
import kotlinx.android.synthetic.main.wallet_amount_header_warning.view.*

/**
 * 充值顶部的余额不足提示
 */
internal class AmountHeaderWarn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.wallet_amount_header_warning, this)
    }


    fun setText(less: Float) {
        // The shortfall is inserted with Float's default formatting, so 3f reads as 3.0 and 12.5f
        // as 12.5.
        tv_not_sufficient_funds.text = "当前账户余额不足,还差 $less 元宝"
    }

}
