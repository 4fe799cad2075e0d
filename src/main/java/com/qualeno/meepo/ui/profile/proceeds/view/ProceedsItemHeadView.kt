/*
 * Builds the header above the proceeds list as a vertical stack of icon, title and price rows.
 * setData and setTotals each clear the stack before adding rows, so whichever is called last
 * decides the content: either one cashback-total row, or two rows for the transfer and recharge
 * totals. Every row comes from createItemView and is added at full width with wrap-content height.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.R

/**
 * 收益页面中间列表的头部
 */
class ProceedsItemHeadView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun setData (price: Float) {
        removeAllViews()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // 佣金总额
        addView(createItemView(context, R.mipmap.ic_proceeds_count, "返现总额", price, R.color.lipstick), params)
    }

    fun setTotals(transferAmount: Float, rechargeAmount: Float) {
        removeAllViews()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // 提现总额
        addView(createItemView(context, R.mipmap.ic_transfer_count, "提现总额", transferAmount, R.color.xgb_stock_down), params)
        // 充元宝总额
        addView(createItemView(context, R.mipmap.ic_recharge_count, "充元宝总额", rechargeAmount, R.color.xgb_stock_down), params)
    }


    /**
     * Inflates item_proceeds_list_head without a parent, so the row root's own layout params are
     * dropped and the caller's addView params decide its size. The price gets a 12dp ¥ prefix,
     * two-decimal formatting and the color resolved from priceColor.
     */
    fun createItemView(context: Context, @DrawableRes iconId: Int, title:String, price: Float, @ColorRes priceColor: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.item_proceeds_list_head, null).apply {
            findViewById<ImageView>(R.id.icon).setImageResource(iconId)
            findViewById<TextView>(R.id.title).text = title
            findViewById<TextView>(R.id.price).text = Spanny("¥", AbsoluteSizeSpan(12, true)).append(price.formatTwoDecimals())
            price.let {
                findViewById<TextView>(R.id.price).setTextColor(ContextCompat.getColor(context, priceColor))
            }
        }
    }
}
