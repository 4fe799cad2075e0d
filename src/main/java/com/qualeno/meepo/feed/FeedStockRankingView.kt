/*
 * Binds one ranking record into a feed card. setData sets a click that opens the stock page and
 * logs a tracking event, then fills the title, buy and sell totals, the date, two side-by-side
 * lists of sales departments and an optional list of extra reasons. fillStockContainer pads the
 * shorter of the buy and sell lists with placeholder items so both columns get the same number of
 * rows, capped at five. formatChange turns each amount into a signed, colored text, or a grey dash
 * when the amount is negative. View lookups go through a lazily created map from id to view, which
 * clearViewCache empties.
 */
package com.qualeno.meepo.feed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatLargeNumber
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.bean.feeds.XGBStockRanking
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dip

import unnamed.getColor

class FeedStockRankingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsFeedComponentView(context, attrs, defStyleAttr) {

    /**
     * The ids that findCachedView looks up later come from the layout inflated here into the
     * container the base class supplies.
     */
    override fun inflateContent(context: Context, container: ViewGroup) {
        View.inflate(context, R.layout.fiance_feed_ranking_view, container)
    }

    @SuppressLint("SetTextI18n")
    fun setData(ranking: XGBStockRanking) {
        // Any exception thrown while binding is caught and dropped, so the card keeps whatever
        // fields were set before the failure.
        try {
            // The listener captures this ranking, and calling setData again replaces it with a
            // listener for the new record.
            setOnClickListener {
                Router.open("https://stockapp.example/stock/${ranking.stock_symbol}")
                TrackMultiple.trackEventPairs(
                    "Recommender_AI_Stockrelated_Dragontiger_Click",
                    Pair("stock_id", ranking.stock.uniqueCode())
                )
            }

            // Visibility is set in both branches, so a reused card that hid its title shows it
            // again for a record that has one.
            if(TextUtils.isEmpty(ranking.abnormal_type_str)){
                findCachedView<TextView>(R.id.tv_title).visibility = View.GONE
            }else {
                findCachedView<TextView>(R.id.tv_title).text = "龙虎榜：${ranking.abnormal_type_str}"
                findCachedView<TextView>(R.id.tv_title).visibility = View.VISIBLE
            }
            setStock(ranking.stock)
            findCachedView<FianceTextView>(R.id.tv_buy_total).text = Spanny().append("买入总计: ", StyleSpan(Typeface.BOLD))
                .append(ranking.buy_list.total_buy_sum.formatLargeNumber(), ForegroundColorSpan(getColor(context, R.color.xgb_stock_up)))
            findCachedView<FianceTextView>(R.id.tv_sale_total).text = Spanny().append("卖出总计: ", StyleSpan(Typeface.BOLD))
                .append(ranking.sale_list.total_sale_sum.formatLargeNumber(), ForegroundColorSpan(getColor(context, R.color.xgb_stock_down)))
            findCachedView<TextView>(R.id.tv_time).text = DateUtil.format(ranking.trading_day, "yyyy-MM-dd")
            // Each side is passed the other side's size, so the shorter list is padded to match.
            // With 3 buys and 5 sells, both columns get 5 rows.
            fillStockContainer(findCachedView(R.id.stock_buy_container), ranking.buy_list.items, ranking.sale_list.items.size)
            fillStockContainer(findCachedView(R.id.stock_sale_container), ranking.sale_list.items, ranking.buy_list.items.size)

            if(ranking.abnormal_type_strs.isNotEmpty()){
                findCachedView<LinearLayout>(R.id.layout_more_reason).visibility = View.VISIBLE
                // Old reason rows are removed first, so rebinding does not add to rows left by a
                // previous record.
                findCachedView<LinearLayout>(R.id.layout_more_reason_group).removeAllViews()
                for(abnormal in ranking.abnormal_type_strs){
                    val reasonTv = IconFontTextView(context)
                    reasonTv.setTextColor(getColor(context, R.color.black_main_75))
                    // Extra spacing is 1.2 dp converted to pixels, combined with a 1.2 multiplier.
                    reasonTv.setLineSpacing(context.dip(1.2f).toFloat(), 1.2f)
                    reasonTv.textSize = 12f
                    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    lp.topMargin = context.dip(8)
                    reasonTv.layoutParams = lp
                    reasonTv.text = "\ue669 $abnormal"
                    findCachedView<LinearLayout>(R.id.layout_more_reason_group).addView(reasonTv)
                }

            }else{
                findCachedView<LinearLayout>(R.id.layout_more_reason).visibility = View.GONE
            }

        } catch (ignore: Exception) {

        }
    }

    private fun fillStockContainer(container: LinearLayout, list: List<XGBStockRanking.XGBRankingItem>, maxSize: Int) {
        // Clearing first keeps rows from an earlier bind from piling up.
        container.removeAllViews()
        // Placeholders are added to this copy, so the record's own list is left unchanged.
        val modifyList = ArrayList(list)
        // pad with placeholders so both columns show the same number of rows
        if (list.size < maxSize) {
            val miss = maxSize - list.size
            for (i in 0 until miss) {
                modifyList.add(XGBStockRanking.XGBRankingItem().apply { isPlaceHolder = true })
            }
        }
        modifyList.forEachIndexed() { index, item ->
            // at most five rows are shown
            if (index <= 4) {
                // Because the item is inflated with a null parent, layout_ attributes on the item
                // layout's root are not applied.
                val v = LayoutInflater.from(context).inflate(R.layout.fiance_feed_ranking_item_view, null)
                if (item.isPlaceHolder) {
                    v.findViewById<TextView>(R.id.tv_item_desc).text = Spanny().append("- -", ForegroundColorSpan(getColor(context, R.color.grey_cc)))
                    v.findViewById<FianceTextView>(R.id.tv_item_price).text = Spanny().append("- -万\n", ForegroundColorSpan(getColor(context, R.color.grey_cc)))
                        .append("- -万", ForegroundColorSpan(getColor(context, R.color.grey_cc)))
                } else {
                    v.findViewById<TextView>(R.id.tv_item_desc).text = Spanny().append(item.sales_department_name, ForegroundColorSpan(getColor(context, R.color.black_main_75)))
                    // The buy sum goes on the first line with "+" in the up color, and the sale
                    // sum on the second line with "-" in the down color.
                    v.findViewById<FianceTextView>(R.id.tv_item_price).text = Spanny().append(formatChange(item.buy_sum, true))
                        .append("\n").append(formatChange(item.sale_sum, false))
                }
                container.addView(v)
            }
        }
    }

    private fun formatChange(d: Double, isPositive: Boolean): Spanny {
        // Only negative values become a grey dash, so zero still shows with a sign.
        // formatChange(-1.0, true) gives "- -", while formatChange(2.0, false) gives "-" plus the
        // formatted 2.0 in the down color.
        return if (d < 0) {
            Spanny().append("- -", ForegroundColorSpan(getColor(context, R.color.grey_cc)))
        } else {
            val symbol = if (isPositive) "+" else "-"
            val color = if (isPositive) {
                getColor(context, R.color.xgb_stock_up)
            } else {
                getColor(context, R.color.xgb_stock_down)
            }
            Spanny().append(symbol + d.formatLargeNumber(), ForegroundColorSpan(color))
        }
    }

    /**
     * The map stays null until the first lookup, then maps each layout id to the view found for
     * it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun <T : View> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // When a lookup misses, the tree is searched with findViewById and the result is stored,
        // so later calls for the same id skip the search.
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        // The cast is unchecked, so the type argument the caller gives must match the actual view
        // behind the id.
        return view as T
    }

    override fun getContentType() = "dragon_tiger"

    override fun clearViewCache() {
        // After the map is emptied, the next lookup for each id searches the view tree again.
        viewCache?.clear()
    }

}
