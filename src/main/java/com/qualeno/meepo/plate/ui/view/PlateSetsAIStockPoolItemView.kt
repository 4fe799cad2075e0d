/*
 * Renders one row of an AI stock pool. setData fills the symbol, entry price, entry date and total
 * change from a pool position, then builds a line of tags and description from the cached stock.
 * bindData2UI fills the name and live price. The row keeps the bound position so that a click can
 * send a tracking event and open that stock's page. The description's collapse state lives in a
 * map the caller can share across rows, keyed by symbol.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RoundBackgroundColorSpan
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.plate.ai.PlatePortfolioPosition
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.business.PlateDataUtil
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_plate_ai_stock_pool.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp
import unnamed.colorOf

class PlateSetsAIStockPoolItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseStockLabelView(context, attrs, defStyleAttr) {

    /**
     * Set by setData and read by the click listener; it is null until the first bind, when a click
     * only sends the tracking event.
     */
    private var assetPosition: PlatePortfolioPosition.AssetPosition? = null

    //展开隐藏的Map
    private var collapsedStatus: MutableMap<String, Boolean> = HashMap()

    override fun initView() {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(context.dip(16), 0, context.dip(16), 0)
        setOnClickListener {
            TrackMultiple.trackEventPairs("Theme_Strategy_Stock_Click", Pair("value", "Current"))
            assetPosition?.let {
                Router.open("https://stocks.example/stock/${it.asset_id}")
            }
        }
    }

    override fun bindData2UI(stock: Stock, position: Int) {
        tv_stock_name.text = stock.uniqueName()
        // The price gets two decimals on the first line, and the change rate goes on a second line
        // at 11sp.
        tv_stock_latest_price.text = Spanny(stock.last_px.formatTwoDecimalsString()).append("\n").append(formatPercent(stock.px_change_rate), AbsoluteSizeSpan(context.sp(11)))
    }

    /**
     * Replaces the local map with the caller's, so expand or collapse state survives when rows are
     * rebound; the map is stored, not copied.
     */
    fun setCollapsedStatus(collapsedStatus: MutableMap<String, Boolean>) {
        this.collapsedStatus = collapsedStatus
    }

    override fun getLayoutId(): Int {
        return R.layout.item_plate_ai_stock_pool
    }

    fun setData(data: PlatePortfolioPosition.AssetPosition) {
        assetPosition = data
        tv_stock_symbol.text = data.asset_id
        tv_stock_base_price.text = data.open_price.formatTwoDecimals()
        // The open timestamp is formatted as a year-month-day date followed by the 进入股池 suffix.
        tv_date_added.text = DateUtil.formatTimestamp(data.open_ts, "yyyy-MM-dd") + " 进入股池"
        tv_stock_total_change.text = formatPercent(data.inc_margin)

        // A cache miss clears all tags, the description and the related plates, so views recycled
        // from an earlier row do not keep that row's text and visibility.
        val stock = PlateDataUtil.getCachedStock(data.asset_id)
        stock?.let {
            // Tags are appended in a fixed order, each followed by a space, before the description
            // text.
            var sp = Spanny()
            // A limit_up_days of 1 gives 首板 and a value of 3 gives 3连板; zero or less adds no tag.
            if (stock.limit_up_days == 1) {
                sp.append("首板", RoundBackgroundColorSpan(context.colorOf(R.color.xgb_stock_up), context.colorOf(R.color.xgb_stock_up)
                        , context.colorOf(R.color.white), context.sp(12).toFloat(), context.dip(2).toFloat()))
                        .append(" ")
            } else if (stock.limit_up_days > 1) {
                sp.append("${stock.limit_up_days}连板", RoundBackgroundColorSpan(context.colorOf(R.color.xgb_stock_up), context.colorOf(R.color.xgb_stock_up)
                        , context.colorOf(R.color.white), context.sp(12).toFloat(), context.dip(2).toFloat()))
                        .append(" ")
            }
            if (stock.is_nearly_new) {
                sp.append("次新", RoundBackgroundColorSpan(context.colorOf(R.color.xgb_stock_up), context.colorOf(R.color.xgb_stock_up)
                        , context.colorOf(R.color.white), context.sp(12).toFloat(), context.dip(2).toFloat()))
                        .append(" ")
            }
            // Leader ranks count only from 1 to 3, so a rank of 2 gives 行业龙头2. These leader tags
            // swap the second and third colour arguments relative to the tags above.
            if (stock.industry_leader in setOf(1, 2, 3)) {
                //行业龙头
                sp.append("行业龙头${stock.industry_leader}", RoundBackgroundColorSpan(context.colorOf(R.color.xgb_stock_up), context.colorOf(R.color.white),
                        context.colorOf(R.color.xgb_stock_up), context.sp(12).toFloat(), context.dip(2).toFloat()))
                        .append(" ")
            }
            if (stock.coreleader in setOf(1, 2, 3)) {
                //人气龙头
                sp.append("人气龙头${stock.coreleader}", RoundBackgroundColorSpan(context.colorOf(R.color.xgb_stock_up), context.colorOf(R.color.white),
                        context.colorOf(R.color.xgb_stock_up), context.sp(12).toFloat(), context.dip(2).toFloat()))
                        .append(" ")
            }
            if (stock.today_coreleader in setOf(1, 2, 3)) {
                //今日龙头
                sp.append("今日龙头${stock.today_coreleader}", RoundBackgroundColorSpan(context.colorOf(R.color.xgb_stock_up), context.colorOf(R.color.white),
                        context.colorOf(R.color.xgb_stock_up), context.sp(12).toFloat(), context.dip(2).toFloat()))
                        .append(" ")
            }
            if (!TextUtils.isEmpty(stock.desc)) {
                // trim drops every leading and trailing char at or below a space, which covers
                // control characters as well as blanks.
                sp = sp.append(stock.desc.trim { it <= ' ' })
            }
            // The collapse state for this row is looked up under the stock's symbol.
            tv_desc.setTextWithCollapsedStatus(sp, collapsedStatus, stock.symbol)
            // A null plate list counts as size 0, so the plates view is hidden.
            if (stock.surge_stock_related_plates?.size ?: 0 > 0) {
                plates_fengkou.setData(stock.surge_stock_related_plates)
                plates_fengkou.visibility = View.VISIBLE
            } else {
                plates_fengkou.visibility = View.GONE
            }

        }
        if (stock == null) {
            // Without cached data, the key is the pool position's asset_id instead of the stock's
            // symbol.
            tv_desc.setTextWithCollapsedStatus(Spanny(), collapsedStatus, data.asset_id)
            plates_fengkou.visibility = View.GONE
        }

        // Hands the base class a new Stock holding only the symbol taken from asset_id.
        var stock_tmp = Stock()
        stock_tmp.symbol = data.asset_id
        setStock(stock_tmp)


    }
}
