/*
 * Forms the shared frame of a stock feed card: construction inflates a base layout holding a stock
 * header and a content container, then asks the subclass to fill that container. Callers bind a
 * stock through setStock, which hands it to the header together with the subclass content type.
 * Views are found through a per-instance cache keyed by id.
 */
package com.qualeno.meepo.feed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.market.R

abstract class AbsFeedComponentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    abstract fun inflateContent(context: Context, container: ViewGroup)

    init {
        View.inflate(context, R.layout.fiance_feed_base_component_view, this)
        // Runs from the base init, so a subclass override executes before that subclass's own
        // properties are initialized.
        inflateContent(context, findCachedView(R.id.content_container) as LinearLayout);
    }

    fun setStock(stock: Stock) {
        (findCachedView(R.id.stock_header) as FeedStockHeaderView).setStock(stock)
        (findCachedView(R.id.stock_header) as FeedStockHeaderView).content_type = getContentType()
    }

    abstract fun getContentType(): String

    fun getColor() : Int{
        return (findCachedView(R.id.stock_header) as FeedStockHeaderView).getColor()
    }

    private var viewCache: HashMap<Int, View>? = null

    // Looks views up by id once and keeps them for later calls.
    open fun <T : View> findCachedView(resId: Int): T {
        val cache = viewCache ?: HashMap<Int, View>().apply { viewCache = this }

        return (cache[resId] ?: findViewById<View>(resId).apply { cache[resId] = this }) as T
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

}
