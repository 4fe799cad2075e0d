/*
 * Shows a list of holding records under a fixed header row, with an optional trailing footer that
 * says there is no more data. getItemCount, getItemViewType and getHolding all agree on one
 * layout: position 0 is the header, the data rows follow shifted by one, and the last position is
 * the footer only while showHeaderFooter is true. CleverV2Adapter's create and bind hooks pass
 * through to createItemHolder and bindItemHolder. Only ItemHolder fills its views from a
 * MarketHolding.
 */
package com.qualeno.meepo.market.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketHolding
import java.text.DecimalFormat
import java.util.Date
import org.jetbrains.anko.dip
import org.jetbrains.anko.setTextColorResource

/**
 * The three view types are chosen by position in getItemViewType, not stored with the data.
 */
private const val VIEW_TYPE_HEADER = 0

private const val VIEW_TYPE_ITEM = 1

private const val VIEW_TYPE_FOOTER = 2

class MarketHuShenAdapter(context: Context) : CleverV2Adapter<CleverHolder<*>, Any>(context) {

    /**
     * Decides whether a footer position is added after the data rows; changing it changes both
     * itemCount and which position is the footer.
     */
    var showHeaderFooter =false
    /**
     * Goes through getHolding so that callers using adapter positions get the holding shifted past
     * the header.
     */
    override fun getItem(position: Int): Any? {
        return getHolding(position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return createItemHolder(parent,viewType)
    }

    override fun onBindHolder(holder: CleverHolder<*>, position: Int) {
        bindItemHolder(holder,position)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): CleverHolder<*> {
        return when(viewType){
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_hushentong_head_view, parent, false)
                HeaderHolder(view)
            }
            VIEW_TYPE_FOOTER -> {
                val view = TextView(context).apply {
                    // The footer's height is 25dp when a context is present, otherwise it wraps
                    // its text.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context?.dip(25)?:ViewGroup.LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.CENTER
                    text= "暂无更多数据"
                }
                FooterHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_hushentong_view, parent, false)
                ItemHolder(view)
            }
        }
    }

    /**
     * The safe cast makes this a no-op for HeaderHolder and FooterHolder, since only ItemHolder
     * has bindHolding.
     */
    fun bindItemHolder(holder: CleverHolder<*> ,pos:Int){
        (holder as? ItemHolder)?.bindHolding(getHolding(pos))
    }

    // Header and footer positions carry no holding
    fun getHolding(pos: Int): MarketHolding {
        if(pos == 0 || (showHeaderFooter && pos == itemCount - 1)) return null!!
        // Adapter positions are one ahead of the data because of the header, so position 1 reads
        // data index 0.
        return super.getItem(pos-1)!! as MarketHolding
    }

    override fun getItemCount(): Int {
        // With 3 holdings and the footer on, there are 5 positions: 0 is the header, 1 to 3 are
        // holdings and 4 is the footer. With the footer off there are 4.
        return if(showHeaderFooter) super.getItemCount() + 2 else super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The header check comes first, so position 0 is always the header, even when there is no
        // data.
        return if(position==0){
            VIEW_TYPE_HEADER
        }else if(showHeaderFooter && position==itemCount-1){
            VIEW_TYPE_FOOTER
        }else{
            VIEW_TYPE_ITEM
        }
    }

    class ItemHolder(itemView: View):CleverHolder<MarketHolding>(itemView){
        override fun setData(data: MarketHolding) {
            bindHolding(data)
        }

        fun bindHolding(data: MarketHolding) {
            try {
                var txt_value = itemView.findViewById<TextView>(R.id.txt_end_date)
                // end_date is multiplied by 1000 before it goes into Date, which takes
                // milliseconds.
                txt_value.text = DateUtil.formatDate(Date((data.end_date * 1000)), "yyyy-MM-dd")

                txt_value = itemView.findViewById(R.id.txt_hold_ratio)
                // hold_ratio is divided by 100 because the % pattern multiplies by 100 again, so
                // 12.5 is shown as 12.50%.
                txt_value.text = DecimalFormat("#0.00%").format(data.hold_ratio.toDouble() / 100)

                txt_value = itemView.findViewById(R.id.txt_shares_holding)
                // Shares are shown in units of ten thousand with two decimals, so 1234567 becomes
                // 123.46.
                txt_value.text = DecimalFormat("#0.00").format(data.shares_holding / 10000f)

                txt_value = itemView.findViewById(R.id.txt_hold_ratio_incr)
                txt_value.text = DecimalFormat("#0.00").format(data.shares_holding_incr / 10000f)
                // Both the ratio and the change are coloured by the sign of shares_holding_incr.
                // Zero counts as a rise.
                if (data.shares_holding_incr >= 0) {
                    itemView.findViewById<TextView>(R.id.txt_hold_ratio).setTextColorResource(R.color.xgb_stock_up)
                    itemView.findViewById<TextView>(R.id.txt_hold_ratio_incr).setTextColorResource(R.color.xgb_stock_up)
                } else {
                    itemView.findViewById<TextView>(R.id.txt_hold_ratio).setTextColorResource(R.color.xgb_stock_down)
                    itemView.findViewById<TextView>(R.id.txt_hold_ratio_incr).setTextColorResource(R.color.xgb_stock_down)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    /**
     * Header and footer hold no data, so their setData paths do nothing.
     */
    class FooterHolder(itemView: View):CleverHolder<Unit>(itemView){
        override fun setData(data: Unit) {
            onBindFooter(data)
        }

        fun onBindFooter(data: Unit){}
    }
    class HeaderHolder(itemView: View):CleverHolder<Unit>(itemView){
        override fun setData(data: Unit) {
            onBindHeader(data)
        }

        fun onBindHeader(data: Unit){}
    }
}
