/*
 * Binds one stock row of a plate's stock list and keeps its quote fresh while on screen. setData
 * picks a cached copy of the stock when there is one, chooses between the locked and unlocked
 * layouts, builds the tag and description text, and then calls refreshViews for the price columns.
 * refreshViews fills the last two columns according to plate_id. Attach and detach drive
 * onRegister and onUnRegister, which add or remove the symbol in StockQueue. onResult copies
 * incoming quote fields into the same plateStock object and redraws through refreshViews.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat

import com.qualeno.business.EventID
import com.qualeno.business.polling.IPollingView
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.framework.app.showToast
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RoundBackgroundColorSpan
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatLargeNumber
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatSignedLargeNumber
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.business.StockQueue
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.bean.PlateStock
import com.qualeno.meepo.plate.business.PlateDataUtil
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import java.util.Date

import kotlinx.android.synthetic.main.item_platesets_stock.view.*

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp
import org.jetbrains.anko.textColor

import unnamed.getColor

class PlateSetsItemView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IPollingView {

    /**
     * Starts as an empty PlateStock, so the first setData compares against that object's default
     * symbol.
     */
    private var plateStock = PlateStock()
    /**
     * Holds only this view's own map until setCollapsedStatus swaps in a map from the caller,
     * which lets the expanded or collapsed state of descriptions be shared across rows.
     */
    private var collapsedStatus: MutableMap<String, Boolean> = HashMap()
    /**
     * Either typeface may be null if the font does not load; assigning null gives the default
     * typeface.
     */
    private val dinMediumTypeface: Typeface?
    private val dinBoldTypeface: Typeface?

    init {
        inflate(context, R.layout.item_platesets_stock, this)
        addOnAttachStateChangeListener(PollingAttachListener(this))
        dinMediumTypeface = ResourcesCompat.getFont(getContext(), com.qualeno.framework.widget.text.R.font.din_medium)
        dinBoldTypeface = ResourcesCompat.getFont(getContext(), com.qualeno.framework.widget.text.R.font.din_bold)
        // Builds the background of the unlock button in code, so the layout does not need a
        // drawable for it.
        tv_unlock.backgroundDrawable = ShapeDrawable.create(0, 999, 0, Color.parseColor("#DB3E49"))
        tv_unlock.setOnClickListener {
            // The subscription id comes from a JSON object in KVConfig; optInt gives 0 when the
            // key is missing.
            Router.navigate("https://app.example/subject/subscribe/${KVConfig.get("specialsubjectids").optJSONObject("wa_piao_bao").optInt("subject_id")}")
            TrackMultiple.trackEventPairs("Theme_Stockpool_Unlock_Click", Pair("value", plateStock.plate_id ?: ""), Pair("type", "Stock"))
        }
    }

    fun setCollapsedStatus(collapsedStatus: MutableMap<String, Boolean>) {
        this.collapsedStatus = collapsedStatus
    }

    /**
     * Sets all four columns back to medium before making any one bold, so a recycled row never
     * keeps an old bold column. When need_pay is true, or the type matches no branch, every column
     * stays medium.
     */
    fun updateTypeface(type: String, need_pay: Boolean) {
        tv_stock_latest_price.typeface = dinMediumTypeface
        tv_stock_latest_change.typeface = dinMediumTypeface
        tv_fund_flow.typeface = dinMediumTypeface
        tv_circulation_value.typeface = dinMediumTypeface
        if (need_pay) {
            return
        }
        when (type) {
            "last_px"           -> tv_stock_latest_price.typeface = dinBoldTypeface
            "pcp"               -> tv_stock_latest_change.typeface = dinBoldTypeface
            "fund_flow"         -> tv_fund_flow.typeface = dinBoldTypeface
            "circulation_value" -> tv_circulation_value.typeface = dinBoldTypeface
        }
    }

    fun setData(data: PlateStock) {
        try {
            val previousSymbol = plateStock.symbol
            // A cached entry for the same unique code takes precedence over the passed data. Later
            // fields are read from plateStock, but the need_pay, limit_up_days, nearly-new and
            // related-plates checks read the argument.
            plateStock = PlateDataUtil.getCachedStock(data.uniqueCode()) ?: data
            // The subscription is only moved while attached and when the symbol really changes.
            // Rebinding the same symbol does not enqueue it twice.
            if (isAttachedToWindow && previousSymbol != plateStock.symbol) {
                StockQueue.remove(previousSymbol)
                onRegister()
            }
            if (data.need_pay) {
                layout_unpremium.visibility = View.VISIBLE
                tv_premium_desc.text = if (data.premium_desc.isNullOrEmpty()) "最新挖掘纯正标的，潜在板块小龙头" else data.premium_desc
                layout_content.visibility = View.GONE
                // This return exits setData from inside the try. It skips refreshViews and the
                // auto-size setup below, and leaves the content layout hidden.
                return
            } else {
                layout_unpremium.visibility = View.GONE
                layout_content.visibility = View.VISIBLE
            }
            // refreshViews sets this text again from plateStock.uniqueName(), so the value written
            // here is overwritten.
            tv_stock_name.text = PlateDataUtil.getCachedStock(plateStock.uniqueCode())?.uniqueName() ?: plateStock.uniqueName()
            val symbolSpanny = Spanny()
            // Shows only the first six characters of the unique code. A shorter code throws here,
            // and the catch below turns that into a toast.
            symbolSpanny.append(plateStock.uniqueCode().substring(0, 6), ForegroundColorSpan(getColor(context, R.color.black_main_45)))
            tv_stock_symbol.text = symbolSpanny
            // Collects the tags in a fixed order (limit-up days, nearly new, then the three leader
            // ranks), each followed by a space, and puts the description after them.
            var spanny = Spanny()
            //标签
            if (data.limit_up_days == 1) {
                // limit_up_days of 1 gets the first-board tag. A value such as 3 gives "3连板". Zero
                // or negative values get no tag.
                spanny.append("首板", RoundBackgroundColorSpan(getColor(context, R.color.xgb_stock_up), getColor(context, R.color.xgb_stock_up), getColor(context, R.color.white), sp(12).toFloat(), dip(2).toFloat()))
                spanny.appendText(" ")
            } else if (data.limit_up_days > 1) {
                spanny.append("${data.limit_up_days}连板", RoundBackgroundColorSpan(getColor(context, R.color.xgb_stock_up), getColor(context, R.color.xgb_stock_up), getColor(context, R.color.white), sp(12).toFloat(), dip(2).toFloat()))
                spanny.appendText(" ")
            }
            if (data.is_nearly_new) {
                spanny.append("次新", RoundBackgroundColorSpan(getColor(context, R.color.xgb_stock_up), getColor(context, R.color.xgb_stock_up), getColor(context, R.color.white), sp(12).toFloat(), dip(2).toFloat()))
                spanny.appendText(" ")
            }
            // Only ranks 1 to 3 produce a tag. These tags pass the colours in a different order
            // than the tags above, so they are styled differently.
            if (plateStock.industry_leader == 1 || plateStock.industry_leader == 2 || plateStock.industry_leader == 3) {
                spanny.append("行业龙头${plateStock.industry_leader}", RoundBackgroundColorSpan(getColor(context, R.color.xgb_stock_up), getColor(context, R.color.white), getColor(context, R.color.xgb_stock_up), sp(12).toFloat(), dip(2).toFloat())).appendText(" ")
            }
            if (plateStock.coreleader == 1 || plateStock.coreleader == 2 || plateStock.coreleader == 3) {
                spanny.append("人气龙头${plateStock.coreleader}", RoundBackgroundColorSpan(getColor(context, R.color.xgb_stock_up), getColor(context, R.color.white), getColor(context, R.color.xgb_stock_up), sp(12).toFloat(), dip(2).toFloat())).appendText(" ")
            }
            if (plateStock.today_coreleader == 1 || plateStock.today_coreleader == 2 || plateStock.today_coreleader == 3) {
                spanny.append("今日龙头${plateStock.today_coreleader}", RoundBackgroundColorSpan(getColor(context, R.color.xgb_stock_up), getColor(context, R.color.white), getColor(context, R.color.xgb_stock_up), sp(12).toFloat(), dip(2).toFloat())).appendText(" ")
            }
            // 描述
            if (!TextUtils.isEmpty(plateStock.desc)) {
                spanny = spanny.appendText(plateStock.desc.trim())
            }
            // Passes the shared map with the symbol as key, so the description view can restore
            // this row's expanded or collapsed state.
            tv_desc.setTextWithCollapsedStatus(spanny, collapsedStatus, plateStock.symbol)
            // A null list counts as size 0, so the strip of related plates is hidden.
            if (data.surge_stock_related_plates?.size ?: 0 > 0) {
                plates_fengkou.setData(data.surge_stock_related_plates)
                plates_fengkou.visibility = View.VISIBLE
            } else {
                plates_fengkou.visibility = View.GONE
            }
            refreshViews()
            requestLayout()
        } catch (e: Exception) {
            showToast(context, "item重新赋值异常")
        }
        Log.e("涨跌停", "name=${data.uniqueName()},limit_status=${data.limit_status},pcp=${data.pcp}")
        // 开始自动等比例缩小
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_fund_flow, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // Text shrinks uniformly from 14 sp down to 10 sp in 1 sp steps to fit the width. This
        // runs on every bind, even after the catch above.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_fund_flow, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_circulation_value, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_circulation_value, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
        TextViewCompat.setAutoSizeTextTypeWithDefaults(tv_stock_name, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_stock_name, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
    }

    /**
     * The later steps override the earlier ones. The change text first gets plain percent and
     * colour, then placeholders for a zero price, then a limit time, and last the halt text.
     */
    private fun refreshViews() {
        try {
            tv_stock_name.text = plateStock.uniqueName()
            tv_stock_latest_price.text = plateStock.last_px.formatTwoDecimalsString()
            // A pcp of exactly 0 counts as up and uses the up colour.
            if (plateStock.pcp >= 0) {
                tv_stock_latest_change.text = formatPercent(plateStock.pcp)
                tv_stock_latest_price.textColor = getColor(context, R.color.xgb_stock_up)
            } else {
                tv_stock_latest_change.text = formatPercent(plateStock.pcp)
                tv_stock_latest_price.textColor = getColor(context, R.color.xgb_stock_down)
            }
            // A zero last price means there is no quote. Both fields show placeholders in a
            // neutral colour, which replaces the colour set just above.
            if (plateStock.last_px.toDouble() == 0.0) {
                tv_stock_latest_change.text = "--/--"
                tv_stock_latest_price.text = "--/--"
                tv_stock_latest_change.textColor = getColor(context, R.color.black_main_75)
                tv_stock_latest_price.textColor = getColor(context, R.color.black_main_75)
            }
            if (plateStock.limit_status == "1") {
                // last_limit_up is multiplied by 1000 before building a Date, so it is read as
                // seconds. The cell shows the time in hours and minutes, and the percent goes on a
                // second, smaller line.
                tv_stock_latest_change.text = Spanny(DateUtil.convertDataToString(Date(plateStock.last_limit_up * 1000), "HH:mm"),
                        ForegroundColorSpan(getColor(context, R.color.black_main)),
                        AbsoluteSizeSpan(sp(15)))
                        .appendText("\r\n")
                        .append(formatPercent(plateStock.pcp), AbsoluteSizeSpan(sp(10)))
            }
            // Each case pairs two plate ids that share one column layout. Any other plate falls to
            // the default of fund flow and circulation value.
            when (plateStock.plate_id) {
                "17136297",
                "51" -> {
                    // 除息日
                    tv_fund_flow.text = DateUtil.formatDate(plateStock.ex_divi_date * 1000, "yyyy-MM-dd")
                    // 除息后涨跌
                    tv_circulation_value.text = formatPercent(plateStock.pcp_after_divi)
                }
                "17290881",
                "63" -> {
                    // 撤销日
                    tv_fund_flow.text = DateUtil.formatDate(plateStock.revoked_date * 1000, "yyyy-MM-dd")
                    // 撤销后涨跌
                    tv_circulation_value.text = formatPercent(plateStock.pcp_since_revoked * 100)
                }

                "17864537",
                "101" -> {
                    // Most percent fields here are multiplied by 100 first, so a fraction such as
                    // 0.05 is passed as 5.0. pcp_after_divi above is passed unchanged.
                    tv_fund_flow.text = "${plateStock.open_board_day}天"
                    tv_circulation_value.text = formatPercent(plateStock.accumulated_pcp * 100)
                }
                "152",
                "19322062" -> {
                    // 送转方案
                    tv_fund_flow.text = run {
                        // The text starts at "10" and adds each ratio only when it is positive.
                        // Ratios 5 and 3 give "10转5送3", and two zero ratios leave just "10".
                        var change = "10"
                        if (plateStock.tran_add_share_ratio > 0) {
                            change += "转" + plateStock.tran_add_share_ratio
                        }
                        if (plateStock.bonus_share_ratio > 0) {
                            change += "送" + plateStock.bonus_share_ratio
                        }
                        change
                    }
                    tv_circulation_value.text = formatPercent(plateStock.pcp_after_advance * 100)
                }
                "259",
                "24291465" -> {
                    // 复牌日
                    tv_fund_flow.text = DateUtil.formatDate(plateStock.resumption_date * 1000, "yyyy-MM-dd")
                    // 复牌后累计涨跌
                    tv_circulation_value.text = formatPercent(plateStock.pcp_since_resume * 100)
                }
                "267",
                "24898553" -> {
                    // 特别处理日
                    tv_fund_flow.text = DateUtil.formatDate(plateStock.special_treated_date * 1000, "yyyy-MM-dd")
                    // 最新净利润
                    tv_circulation_value.text = plateStock.latest_net_profit.formatSignedLargeNumber()
                }
                else                            -> {
                    // 当日主力净流入
                    tv_fund_flow.text = plateStock.fund_flow.formatSignedLargeNumber()
                    // 流通市值
                    tv_circulation_value.text = plateStock.circulation_value.formatLargeNumber()
                    // A row counts as halted only when the status is HALT and both pcp and fund
                    // flow are exactly 0.0. Only this default case replaces the fund-flow cell.
                    if (plateStock.trade_status == "HALT" && plateStock.pcp == 0.0 && plateStock.fund_flow == 0.0) {
                        tv_fund_flow.text = "停牌"
                        tv_fund_flow.textColor = 0xFF404149.toInt()
                    }
                }
            }
            // This check runs after every case, so the change cell and price colour show the halt
            // state whatever the plate_id.
            if (plateStock.trade_status == "HALT" && plateStock.pcp == 0.0 && plateStock.fund_flow == 0.0) {
                tv_stock_latest_change.text = "停牌"
                tv_stock_latest_change.textColor = 0xFF404149.toInt()
                tv_stock_latest_price.textColor = 0xFF404149.toInt()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            showToast(context, "item重新赋值异常refresh")
        }
    }

    /**
     * Polling starts and stops with window attach and detach through PollingAttachListener; a
     * rebind to another symbol while attached moves the subscription in setData.
     */
    override fun onRegister() {
        // Uses the current plateStock symbol, which is why setData swaps plateStock before calling
        // this.
        StockQueue.enqueue(plateStock.symbol)
    }

    override fun onUnRegister() {
        StockQueue.remove(plateStock.symbol)
    }


    /**
     * Handles only EVENT_20001, and params must be a Stock. Quotes for other symbols are ignored,
     * so one queue can serve many rows.
     */
    override fun onResult(action: Int, params: Any?) {
        if (action == EventID.EVENT_20001) {
            val stock: Stock = params as Stock
            if (plateStock.symbol != stock.symbol) return
            // px_change_rate is multiplied by 100, so pcp holds percent units; a rate of 0.0123
            // becomes 1.23.
            plateStock.pcp = stock.px_change_rate.toDouble() * 100
            plateStock.last_px = stock.last_px
            // Only these five fields change. Plate-specific fields such as dates and the second
            // column keep their bound values until the next setData.
            plateStock.circulation_value = stock.non_restricted_capital.toDouble()
            plateStock.trade_status = stock.trade_status
            plateStock.name = stock.uniqueName()
            refreshViews()
        }
    }
}
