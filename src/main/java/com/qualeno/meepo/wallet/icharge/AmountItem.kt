/*
 * Renders one charge-amount tile. ChargeAdapter sets normalColor, then calls bindBean for either a
 * regular amount or the custom more slot, then setSelectedStyle to switch the border.
 */
package com.qualeno.meepo.wallet.icharge

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.wallet.R
import com.qualeno.meepo.wallet.bean.ChargeBean
import kotlinx.android.synthetic.main.wallet_item_amount.view.*
import org.jetbrains.anko.sp

/**
 * 定义金额选项的数据绑定显示逻辑
 */
internal class AmountItem @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Hex literals above Int.MAX_VALUE are Long in Kotlin, so toInt() keeps the ARGB bit pattern
     * as an Int color.
     */
    var normalColor: Int = 0xfff2f2f4.toInt()
    private val selectedBorderColor = 0xffef444e.toInt()
    private val normalBorderColor = 0xfff2f2f4.toInt()

    init {
        inflate(context, R.layout.wallet_item_amount, this)
    }

    fun bindBean(bean: ChargeBean?, isMore: Boolean) {
        if (isMore) {
            nami_amount_summary.text = "更多金额 \ue61a"
            nami_amount_title.visibility = View.GONE
        } else {
            nami_img_more.visibility = View.GONE
            nami_amount_title.visibility = View.VISIBLE
        }

        // When a bean is given, the summary is overwritten with its price even in more mode, so
        // the more label remains only when the bean is null.
        bean?.let {
            // 调整文字显示
            nami_amount_title.text = Spanny().append(bean.baobiAmount, AbsoluteSizeSpan(context.sp(17f))).append("元宝")
            nami_amount_summary.text = "${bean.rmbPrice}元"
        }
    }

    fun setRecommendVisible(visible: Boolean) {
        tv_amount_recommend.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSelectedStyle(selected: Boolean) {
        // Only the border color differs between the two states; the summary text always takes
        // normalColor.
        if (selected) {
            nami_amount_layout.setBorderColorInt(selectedBorderColor)
            nami_amount_summary.setTextColor(normalColor)
        } else {
            nami_amount_layout.setBorderColorInt(normalBorderColor)
            nami_amount_summary.setTextColor(normalColor)
        }
    }


}
