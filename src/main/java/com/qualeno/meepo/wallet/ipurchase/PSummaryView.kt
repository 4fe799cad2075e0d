/*
 * A compound view that fills a purchase summary layout with a title, an item name and a picture
 * through setters that each return the view, so calls can be chained. Child views are fetched
 * through a lazily created cache keyed by id; clearCache empties it so later lookups search the
 * hierarchy again.
 */
package com.qualeno.meepo.wallet.ipurchase

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.framework.image.loadImage

import com.qualeno.meepo.wallet.R

import java.util.HashMap

class PSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Attaches the layout's children to this view, so the ids looked up by the setters exist
        // once construction ends.
        android.view.View.inflate(context, R.layout.wallet_purchase_summary, this)
    }

    fun setTitle(title: String): PSummaryView {
        (findCachedView(R.id.tv_purchase_title) as TextView).text = title
        return this
    }

    fun showItemName(name: String): PSummaryView {
        (findCachedView(R.id.tv_purchase_item) as TextView).text = name
        return this
    }

    fun showPic(url: String): PSummaryView {
        (findCachedView(R.id.iv_purchase_pic) as ImageView).loadImage(url)
        return this
    }

    // Views already looked up, keyed by id
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A stored null counts as a miss, so an id that is not found is searched for again on
        // every call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Keeps the map but removes every entry.
     */
    fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
