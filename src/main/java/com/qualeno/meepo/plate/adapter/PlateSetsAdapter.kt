/*
 * Shows plate stocks in a RecyclerView. Each row opens a market detail screen for the stocks that
 * need no payment. applyFilter and sortStocks set the filterType and sorted flags. Every rebind
 * passes those flags to the row view through updateTypeface. All rows share one collapsedStates
 * map for their expandable descriptions. Clicks are rate-limited, then turned into an intent. A
 * caller-supplied listener then gets the clicked symbol.
 */
package com.qualeno.meepo.plate.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.utilities.NoDoubleClickUtil
import com.qualeno.framework.widget.text.ExpandableTextView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.stock.ZXStock
import com.qualeno.meepo.business.stocksets.PlateSetsUtil
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.ui.MarketDetailActivity
import com.qualeno.meepo.plate.bean.PlateStock
import com.qualeno.meepo.plate.ui.view.PlateSetsItemView
import com.qualeno.track.TrackMultiple

class PlateSetsAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, PlateStock>(context) {

    init {
        // The item id is the position itself, as getItemId below returns it.
        this.setHasStableIds(true)
    }

    /**
     * Receives the symbol of a clicked stock, after the detail activity has been started.
     */
    private var stockClickListener: ((String) -> Unit)? = null
    /**
     * True only after sortStocks; any applyFilter call resets it to false.
     */
    private var sorted = false
    private var filterType: String = "none"
    /**
     * The constructor gives this one map to every row view, so a row's collapsed state does not
     * depend on which holder draws it.
     */
    private var collapsedStates: MutableMap<String, Boolean> = HashMap()

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createStockPlateHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindStockPlateHolder(holder as StockPlateHolder, position)
    }

    fun createStockPlateHolder(parent: ViewGroup, viewType: Int): StockPlateHolder {
        return StockPlateHolder(PlateSetsItemView(context))
    }

    fun bindStockPlateHolder(holder: StockPlateHolder, position: Int) {
        holder.bindStock(mData[position])
    }

    /**
     * Stores the filter and clears the sort flag. It rebinds every row so each one redraws its
     * typeface with the new pair.
     */
    fun applyFilter(type: String) {
        filterType = type
        sorted = false
        notifyDataSetChanged()
    }

    fun sortStocks() {
        sorted = true
        // Sorts mData in place before the rebind, so positions used by later clicks refer to the
        // sorted order.
        PlateSetsUtil.sortPlateDefault(mData)
        notifyDataSetChanged()
    }

    fun setOnStockClickListener(l: ((String) -> Unit)?) {
        stockClickListener = l
    }

    /**
     * name is ignored; only the symbol goes into the intent.
     */
    fun createDetailIntent(context: Context?, name: String?, symbol: String?): Intent {
        return createSingleStockIntent(context, ZXStock(symbol))
    }

    private fun createSingleStockIntent(context: Context?, stock: ZXStock): Intent {
        val stocks = ArrayList<ZXStock>()
        stocks.add(stock)
        return createStocksIntent(context, stocks, 0)
    }

    /**
     * stocks must not be empty. The trailing comma is removed by index, so an empty list leaves
     * nothing to delete and the call throws. Two stocks A and C with positon 1 give the extra
     * "A,C" and position 1.
     */
    fun createStocksIntent(context: Context?, stocks: List<ZXStock>, positon: Int): Intent {
        val stringStocks = StringBuilder()
        stocks.forEach {
            stringStocks.append(it.symbol + ",")
        }
        stringStocks.deleteCharAt(stringStocks.length - 1)
        val intent = Intent(context, MarketDetailActivity::class.java)
        intent.putExtra("position", positon)
        intent.putExtra("extra-stocks", stringStocks.toString())
        return intent
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class StockPlateHolder(itemView: View) :
            CleverHolder<PlateStock>(itemView) {

        private var stock: PlateStock? = null

        init {
            itemView.setOnClickListener(View.OnClickListener {
                if (NoDoubleClickUtil.isFastClick) {
                    return@OnClickListener
                }
                // Nothing happens until bindStock has set stock. Rows whose item has need_pay set
                // do nothing.
                stock?.let { clicked ->
                    try {
                        if (!mData[adapterPosition].need_pay) {
                            val stocks = ArrayList<ZXStock>()
                            // Starts at the adapter position. If no free stock's symbol matches
                            // the clicked uniqueCode, that raw position is sent.
                            var realPosition = adapterPosition
                            // For mData = [A free, B paid, C free], clicking C at position 2
                            // builds [A, C]. The loop below sets realPosition to 1.
                            mData.forEach {
                                val itemStock = it
                                if (!itemStock.need_pay)
                                    stocks.add(ZXStock(itemStock.symbol))
                            }

                            // position of the clicked stock within the list of stocks that need no payment
                            stocks.forEachIndexed { index, element ->
                                if (mData[adapterPosition].uniqueCode() == element.symbol)
                                    realPosition = index
                            }
                            val intent = createStocksIntent(context, stocks, realPosition)
                            context?.startActivity(intent)
                            stockClickListener?.invoke(clicked.symbol)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val intent = createDetailIntent(context, clicked.name, clicked.symbol)
                        context?.startActivity(intent)
                    }
                }
            })
            val stock1: PlateSetsItemView = itemView as PlateSetsItemView
            stock1.setCollapsedStatus(collapsedStates)
            val expandableTextView = stock1.findViewById<ExpandableTextView>(R.id.tv_desc)
            expandableTextView.setOnTrackListener {
                TrackMultiple.trackEvent("Theme_Stock_Summary_Click")
            }
        }

        override fun setData(data: PlateStock) {
            bindStock(data)
        }

        fun bindStock(data: PlateStock) {
            stock = data
            val stock1: PlateSetsItemView = itemView as PlateSetsItemView
            stock1.setData(data)
            // Called on every bind, so a filter or sort change shows on the row once
            // notifyDataSetChanged rebinds it.
            stock1.updateTypeface(filterType, sorted)
        }

    }

}
