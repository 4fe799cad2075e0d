/*
 * Renders one withdrawal-style proceeds row from a DistributionModify. It shows the amount after a
 * 15dp ¥ sign, the creation time, and a status label whose text and amount color depend on
 * outStatus. The layout is inflated once at construction, and setData fills it on each bind.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.proceeds.DistributionModify
import kotlinx.android.synthetic.main.item_proceeds_list_baobi.view.*
import unnamed.getColor

class ProceedsItemBaobiView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ProceedsBaseItemView(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.item_proceeds_list_baobi, this)
    }

    override fun setData(modify: DistributionModify) {
        // Any exception thrown while formatting or filling the views is printed and swallowed,
        // which can leave the row only partly updated.
        try {
            val outStatusFAILED = 3 // 失败
            val outStatusPROCESSING = 2 // 处理中

            txt_dis_amount.text = Spanny("¥", AbsoluteSizeSpan(15, true))
                .append(modify.amount.formatTwoDecimals())
            // createdAt is multiplied by 1000 before being formatted with the yyyy/MM/dd HH:mm
            // pattern.
            txt_created_at.text = DateUtil.formatDate(modify.createdAt * 1000, "yyyy/MM/dd HH:mm")

            // Status 2 shows the pending label in pinkishGrey and status 3 shows the failure
            // label. Every other value, including unknown codes, falls through to the success
            // label; the last two cases both use xgb_stock_down.
            if (modify.outStatus == outStatusPROCESSING) {
                txt_out_status.text = "到账中..."
                txt_dis_amount.setTextColor(getColor(context, R.color.pinkishGrey))

            } else if (modify.outStatus == outStatusFAILED) {
                txt_dis_amount.setTextColor(getColor(context, R.color.xgb_stock_down))
                txt_out_status.text = "充值失败"

            } else {
                txt_dis_amount.setTextColor(getColor(context, R.color.xgb_stock_down))
                txt_out_status.text = "成功"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
