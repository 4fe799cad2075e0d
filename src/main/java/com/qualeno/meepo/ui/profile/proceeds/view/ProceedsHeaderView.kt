/*
 * Shows the proceeds header: it inflates its layout, routes clicks from four children to itself,
 * and renders a DistributionInfo as balance, level, upgrade progress and withdrawal status.
 * setData stores the info, and setUpgrade later reuses it to swap the level texts for a
 * congratulation, so setUpgrade only has an effect after a non-null setData. setDistributionModify
 * hides every record row and the empty-record image, then shows and fills the one
 * ProceedsBaseItemView chosen by the modify's type fields. The upgraded flag set by setUpgrade
 * makes later tv_level clicks do nothing, and onClick drops fast repeat clicks before starting the
 * detail, rule or share activities.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.content.Context
import android.content.Intent
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.image.loadImageSized
import com.qualeno.framework.utilities.NoDoubleClickUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.base.MBrowserActivity
import com.qualeno.meepo.bean.proceeds.DistributionModify
import com.qualeno.meepo.bean.user.DistributionInfo
import com.qualeno.meepo.ui.profile.proceeds.ProceedsDetailActivity
import com.qualeno.meepo.ui.profile.proceeds.ProceedsShareActivity

import kotlinx.android.synthetic.main.view_proceeds_header.view.*

import unnamed.getColor

class ProceedsHeaderView : RelativeLayout, View.OnClickListener {
    /**
     * Holds the last non-null info passed to setData; a null call never clears it, so setUpgrade
     * can still use older data.
     */
    private var distributionInfo: DistributionInfo? = null
    /**
     * The row picked by the latest setDistributionModify; it keeps its old value when a new modify
     * matches no branch.
     */
    private var currentItem: ProceedsBaseItemView? = null

    /**
     * Only ever set to true, by setUpgrade(true); nothing here resets it.
     */
    private var upgraded = false

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : super(context, attrs, defStyleAttr) {
        // The synthetic child references used below resolve only after the layout is inflated into
        // this view, so the listeners must be attached after this call.
        View.inflate(context, R.layout.view_proceeds_header, this)

        tv_level.setOnClickListener(this)
        label_detail.setOnClickListener(this)
        tv_share_for_money.setOnClickListener(this)
        img_no_proceeds_record.setOnClickListener(this)

        img_no_proceeds_record.loadImageSized(R.mipmap.ic_no_proceeds_record, 4)
    }

    fun setData(data: DistributionInfo?) {
        // On null only the transfer prompt changes; balance, level and progress keep whatever they
        // showed before, and distributionInfo is left untouched.
        if (null == data) {
            tv_can_transfer.text = Spanny("您还没有收入，快去分享赚钱吧！", ForegroundColorSpan(getColor(context, R.color.lipstick)))
            return
        } else {
            distributionInfo = data
        }

        // `it` and `data` are the same object here, and the block uses both.
        distributionInfo?.let {
            setLevelIcon(it.level)
            updateTransferStatus(it.balance)


            tv_balance.text = Spanny("¥", AbsoluteSizeSpan(UIUtil.dp2px(context, 20f)))
                    .append(it.balance.formatTwoDecimals())

            // The commission ratio becomes a truncated percentage, e.g. 0.155 × 100 = 15.5 → 15.
            tv_level.text = Spanny("等级 ${it.level} ", AbsoluteSizeSpan(UIUtil.dp2px(context, 14f)))
                    .append("(返现${(it.commissionRatio * 100).toInt()}%)  ",
                            ForegroundColorSpan(getColor(context, R.color.pinkishGrey)))
                    .append(" ", CenteredImageSpan(context, R.mipmap.ic_help))

            // Level 5 or above counts as the top level, so the bar is forced full instead of using
            // upgradeProgress.
            if (data.level >= 5) {
                tv_upgrade_needs.text = "恭喜你已满级!"
                lv_progress.max = 100
                lv_progress.progress = 100
            } else {
                tv_upgrade_needs.text = Spanny("距离升级还有 ")
                        .append(it.nextLevelAmount.formatTwoDecimals(), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                        .append("元")

                // upgradeProgress is a fraction scaled to 0–100, e.g. 0.376 → 37.
                lv_progress.progress = (it.upgradeProgress * 100).toInt()
                lv_progress.max = 100
            }

            // totalBalance is inserted as is, without the two-decimal formatting applied to
            // balance.
            tv_proceeds_amount.text = "（累计收入${data.totalBalance}）"
        }
    }

    /**
     * A false argument is ignored, so an upgrade state can't be undone through this method.
     */
    fun setUpgrade(upgrade: Boolean) {
        if (!upgrade)
            return

        this.upgraded = upgrade

        // Does nothing until setData has received non-null data, and a later setData call
        // overwrites both texts again.
        distributionInfo?.let {
            tv_level.text = Spanny("恭喜！您已成功升为 " +
                    "等级${it.level}", AbsoluteSizeSpan(UIUtil.dp2px(context, 14f)),
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.lipstick)))
            tv_upgrade_needs.text = Spanny("享受${(it.commissionRatio * 100).toInt()}%返现折扣",
                    AbsoluteSizeSpan(UIUtil.dp2px(context, 14f)), ForegroundColorSpan(ContextCompat.getColor(context, R.color.lipstick)))
        }
    }

    fun setDistributionModify(modify: DistributionModify?) {
        if (null == modify)
            return

        /*重置全部条目*/
        proceeds_ali.visibility = View.GONE
        proceeds_baobi.visibility = View.GONE
        proceeds_earn.visibility = View.GONE
        // The empty-record image is hidden too, even when no row ends up chosen.
        img_no_proceeds_record.visibility = View.GONE

        // modifyType 1 selects the earn row. Otherwise outType 1 selects baobi and outType 2
        // selects ali. Any other outType leaves currentItem unchanged, so the previous row is
        // shown again with the new data.
        if (modify.modifyType == 1) {
            currentItem = proceeds_earn
        } else {
            if (modify.outType == 1)
                currentItem = proceeds_baobi
            else if (modify.outType == 2)
                currentItem = proceeds_ali
        }
        currentItem?.visibility = View.VISIBLE
        currentItem?.setData(modify)
    }

    /**
     * Levels outside 1..5 return early and leave the previous icon in place.
     */
    private fun setLevelIcon(level: Int) {
        val drawableRes: Int
        when (level) {
            1 -> drawableRes = R.mipmap.ic_proceeds_lv1
            2 -> drawableRes = R.mipmap.ic_proceeds_lv2
            3 -> drawableRes = R.mipmap.ic_proceeds_lv3
            4 -> drawableRes = R.mipmap.ic_proceeds_lv4
            5 -> drawableRes = R.mipmap.ic_proceeds_lv5
            else -> return
        }
        img_proceeds_lv.setImageResource(drawableRes)
    }

    /**
     * There are three bands with 50 as the threshold. For example, a balance of 20 gives a pie of
     * 20 × 100 / 50 = 40 and a shortfall of 30.
     */
    private fun updateTransferStatus(balance: Float) {
        when {
            balance <= 0 -> {
                tv_can_transfer.text = Spanny("您还没有收入，快去分享赚钱吧！",
                        ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
                piev_percent.visibility = View.GONE
                img_can_transfer.visibility = View.GONE
            }
            balance < 50 -> {
                val leftMoney = (50f - balance).formatTwoDecimals()
                piev_percent.setPercent((balance * 100 / 50).toInt())
                piev_percent.visibility = View.VISIBLE
                // INVISIBLE keeps the icon's space in the layout, unlike the GONE used in the
                // zero-balance branch.
                img_can_transfer.visibility = View.INVISIBLE
                tv_can_transfer.text = "还差${leftMoney}就可以提现啦！"
            }
            else -> {
                piev_percent.visibility = View.INVISIBLE
                img_can_transfer.visibility = View.VISIBLE
                tv_can_transfer.text = "恭喜！您已达可提现金额"
            }
        }
    }

    override fun onClick(v: View?) {
        if (NoDoubleClickUtil.isFastClick)
            return

        // A null view maps to id 0, which matches no branch, so nothing starts.
        val id = v?.id ?: 0
        val intent = Intent()
        when (id) {
            // The detail page opens only if AccountAdmin.checkLogin returns true.
            R.id.label_detail -> if (AccountAdmin.checkLogin(context)) {
                intent.setClass(context, ProceedsDetailActivity::class.java)
                context.startActivity(intent)
            }

            R.id.tv_level -> {
                // Once an upgrade has been shown, tapping the level text does nothing.
                if (upgraded)
                    return
                intent.setClass(context, MBrowserActivity::class.java)
                // The rule page's address comes from a string resource and is passed under the
                // "url" extra.
                intent.putExtra("url", context.resources.getString(R.string.url_release_proceeds_rule))
                context.startActivity(intent)
            }

            R.id.tv_share_for_money, R.id.img_no_proceeds_record -> {
                intent.setClass(context, ProceedsShareActivity::class.java)
                context.startActivity(intent)
            }

        }

    }
}
