/*
 * Displays the account balance as a fixed-height header with horizontal padding and a dark
 * background. setBalance writes the amount in large text followed by the currency unit.
 */
package com.qualeno.meepo.wallet.icharge

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.wallet.R
import kotlinx.android.synthetic.main.wallet_amount_header.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp
import unnamed.getColorCompat

/**
 * 充值顶部的余额显示
 */
internal class AmountHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        this.context.dimen(R.dimen.xgb_padding_large).apply {
            setPadding(this, 0, this, 0)
        }
        inflate(context, R.layout.wallet_amount_header, this)
        setBackgroundColor(this.context.getColorCompat(R.color.dark_blue_01))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's height spec and forces exactly 160dp; width is measured as the
        // parent asks.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(context.dip(160), MeasureSpec.EXACTLY))
    }

    fun setBalance(latestBalance: String) {
        // Only the balance digits get the 36sp span; the appended unit keeps the layout's text
        // size.
        tv_amount_yuanbao.text = Spanny().append(latestBalance, AbsoluteSizeSpan(context.sp(36f))).append("元宝")
    }
}
