/*
 * Renders one stock search result as a row with a button that adds the stock to, or removes it
 * from, a watchlist group. bind stores the stock and group id, highlights the keyword in the name,
 * shows the code and sets the button state. A tap on the button or its surrounding layout runs
 * toggleFollow, which sends a regroup request. On success it flips the button and posts a bus
 * event; on failure it restores the old state. A tap anywhere else on the row opens a route built
 * from the stock's code.
 */
package com.qualeno.meepo.ui.index.zixuan.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.autoDispose
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.item_zixuan_search_stock.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

class ZXSearchStockItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var stock: Stock? = null
    private var groupId: Int = 0
    /**
     * Recreated when the bus delivers either of two event IDs, so later requests go through a
     * newly created client.
     */
    private var api = ApiFactory.create(ZiXuanApi::class.java)


    init {
        View.inflate(context, R.layout.item_zixuan_search_stock, this)
        // The subscription is passed to autoDispose together with this view, rather than being
        // kept in a field.
        autoDispose(RxBus.toObservable().subscribe({ event: RxBusEvent ->
            val action = event.action
            if (action == EventID.EVENT_10000 || action == EventID.EVENT_10001) {
                event.action
                api = ApiFactory.create(ZiXuanApi::class.java)
                refresh()
            }
        }), this)


        // The layout and the button both run the same toggle, so a tap on either changes the
        // state.
        layout_add_zixuan.setOnClickListener {
            toggleFollow()
        }
        btn_add_zixuan.setOnClickListener {
            toggleFollow()
        }
        setOnClickListener {
            Router.open("https://app.example/stock/${stock?.uniqueCode()}")
        }
    }

    /**
     * Does nothing while no stock is bound. The stock's current isFav decides the request, and the
     * UI changes only after the response. For example, with an unfollowed stock and groupId 3, the
     * request sends checked = true for group 3, and on success the button switches to its remove
     * state.
     */
    fun toggleFollow() {
        stock?.apply {
            val isFav = stock?.isFav == true
            // checked is the wanted new state, the opposite of the current one, for exactly one
            // group.
            val stockGroups = arrayListOf(mutableMapOf("group_id" to groupId, "checked" to !isFav))
            val symbols = arrayListOf(stock?.uniqueCode())
            api.regroupStocks(mutableMapOf("symbols" to symbols, "belong_to_group" to stockGroups)).toWscnResponse()
                    .subscribe({
                        stock?.isFav = !isFav
                        setIsFav(!isFav)
                        // The tracked value comes from the state before the toggle, so adding and
                        // removing are logged apart.
                        XGBTrack.trackWithParams("Watchlist_Search_Watchlistset", mutableMapOf("value" to if (isFav) "删自选" else "加自选"))
                        RxBus.post(EventID.EVENT_31010, stock)
                    }, {
                        // Puts back the value read before the request, so the button matches the
                        // server again.
                        stock?.isFav = isFav
                        setIsFav(isFav)
                    })


        }


    }

    fun bind(data: Stock, groupId: Int, keyWords: String) {
        this.stock = data
        this.groupId = groupId
        val stockName = data.uniqueName()
        StringUtil.highlight(keyWords, stockName, tv_stock_name, R.color.xgb_stock_up)
        tv_stock_symbol.text = data.uniqueCode()
        // Shows the stock as followed only if the user is also logged in; the stock's own isFav is
        // not changed.
        setIsFav(data.isFav == true && AccountAdmin.isLoggedIn())
        refresh()

    }


    private fun refresh() {

    }

    /**
     * Changes the label, the text colour and the background together: grey when followed, the
     * stock-up colour when not.
     */
    private fun setIsFav(isFav: Boolean) {
        btn_add_zixuan.text = if (isFav) "- 删自选" else "+ 加自选"
        btn_add_zixuan.textColor = getColor(context, if (isFav) R.color.black_main_75 else R.color.white)
        btn_add_zixuan.backgroundDrawable = ShapeDrawable.create(0, context.dip(4), 0, getColor(context, if (isFav) R.color.grey else R.color.xgb_stock_up))

    }
}
