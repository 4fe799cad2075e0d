/*
 * Fills a single withdrawal-record row from a DistributionModify: the gross amount, the formatted
 * time, a fee label, the net amount after a 0.5% deduction, and a status text with a matching
 * amount colour. The header view shows this row when outType is 2. The whole fill runs inside a
 * try that swallows every exception, so a failure partway through leaves the fields set before it
 * and skips the rest.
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
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.proceeds.DistributionModify

import kotlinx.android.synthetic.main.item_proceeds_list_ali.view.*

import unnamed.getColor

class ProceedsItemAliView : ProceedsBaseItemView {

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_proceeds_list_ali, this)
    }

    override fun setData(modify: DistributionModify) {
        try {
            txt_dis_amount.text = Spanny("¥", AbsoluteSizeSpan(15, true))
                    .append(modify.amount.formatTwoDecimals())
            // createdAt is multiplied by 1000 before being formatted with the year/month/day
            // hour:minute pattern.
            txt_created_at.text = DateUtil.formatDate(modify.createdAt * 1000, "yyyy/MM/dd HH:mm")
            txt_type.text = Spanny("提现 ")
                    .append("(手续费0.5%)", ForegroundColorSpan(getColor(context, R.color.pinkishGrey)), AbsoluteSizeSpan(12, true))

            // The net amount is the gross amount less the fee shown above, e.g. 100 × 0.995 =
            // 99.50.
            txt_real_amount.text = Spanny("实际到账").append("¥" + (modify.amount * 0.995f).formatTwoDecimals(),
                    ForegroundColorSpan(getColor(context, R.color.black)))

            // outStatus 2 shows a pending text in grey and 3 shows failure. Any other value,
            // including unknown ones, is shown as success.
            if (modify.outStatus == 2) {
                txt_out_status.text = "到账中..."
                txt_dis_amount.setTextColor(getColor(context, R.color.pinkishGrey))
            } else if (modify.outStatus == 3) {
                txt_dis_amount.setTextColor(getColor(context, R.color.xgb_stock_down))
                txt_out_status.text = "提现失败"
            } else {
                txt_dis_amount.setTextColor(getColor(context, R.color.xgb_stock_down))
                txt_out_status.text = "成功"
            }

        } catch (ignored: Exception) {

        }
    }
}
