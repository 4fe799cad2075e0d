/*
 * Renders one commission-earnings row from a DistributionModify. The amount and time are formatted
 * the same way as in the other proceeds rows, and the view adds a source line and a purchase-price
 * line built from styled spans.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.proceeds.DistributionModify
import kotlinx.android.synthetic.main.item_proceeds_list_earn.view.*
import unnamed.getColor

/**
 * 佣金收益
 */
class ProceedsItemEarnView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ProceedsBaseItemView(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.item_proceeds_list_earn, this)
    }

    override fun setData(modify: DistributionModify) {
        txt_dis_amount.text = Spanny("¥", AbsoluteSizeSpan(15, true))
            .append(modify.amount.formatTwoDecimals())
        txt_created_at.text = DateUtil.formatDate(modify.createdAt * 1000, "yyyy/MM/dd HH:mm")
        // Builds 来自 #title# 返现N%. The title is trimmed of spaces and control characters and drawn
        // in black. The ratio is scaled by 100 and truncated, so 0.129 shows as 12%.
        txt_from.text = Spanny("来自")
            .append(" #${modify.subjectTitle.trim { it <= ' ' }}# ", ForegroundColorSpan(getColor(context, R.color.black)))
            .append("返现")
            .append("${modify.commissionRatio.times(100).toInt()}%")

        // The single space only carries the centered icon span, which sits between the label and
        // the two-decimal price.
        txt_sales_amount.text = Spanny("购买价 ")
            .append(" ", CenteredImageSpan(context, R.mipmap.ic_recharge_unable_small))
            .append(modify.salesAmount.formatTwoDecimals())
    }
}
