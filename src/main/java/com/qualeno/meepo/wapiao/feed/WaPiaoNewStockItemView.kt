/*
 * Renders one feed row for a stock. The row shows either the stock's change rate, name, symbol and
 * description, or, when the stock needs payment, a locked panel with an unlock button. initView
 * registers the click handlers once. bindStock later stores the plate id, the payment flag and the
 * tracking name in fields that those handlers read at click time, then fills the texts and passes
 * the stock to the base class through setStock. bindData2UI is the base-class hook that writes the
 * change rate, name and symbol from a plain Stock.
 */
package com.qualeno.meepo.wapiao.feed

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.base.stock.BaseStockLabelView
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.wapiao.WaPiaoStock
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.item_wapiao_new_stock.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColor

class WaPiaoNewStockItemView @JvmOverloads constructor(
    context: Context?, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : BaseStockLabelView(context, attrs, defStyleAttr) {

    /**
     * Both listeners read trackName, plateId and needPay only when clicked, so rebinding a
     * recycled row with bindStock changes their behaviour without registering them again.
     */
    override fun initView() {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv_unlock_rightnow.backgroundDrawable = ShapeDrawable.create(0, context.dip(999), 0, Color.parseColor("#DB3E49"))
        tv_unlock_rightnow.setOnClickListener {
            // When checkLogin returns false, nothing is opened or tracked from this button.
            if (AccountAdmin.checkLogin(context)) {
                // The subject id comes from the KV config entry nested under the two keys; optInt
                // yields 0 when the inner key is missing.
                Router.open("https://stocks.example/subject/subscribe/" +
                    KVConfig.get("specialsubjectids").optJSONObject("wa_piao_bao").optInt("subject_id"))
                TrackMultiple.trackEventPairs("Digstock_Dynamic_Stock_Unlock_Click", Pair("position", trackName))
            }
        }
        // While needPay is true, a row click does nothing, so a locked row responds only through
        // the unlock button.
        setOnClickListener { if(needPay) return@setOnClickListener; Router.open("https://stocks.example/theme/$plateId?symbol=${stock?.uniqueCode()}"); TrackMultiple.trackEventPairs("Digstock_Dynamic_Stock_Click", Pair("position", trackName)) }
    }

    override fun bindData2UI(stock: Stock, position: Int) {
        tv_stock_pcp.text = formatPercent(stock.px_change_rate)
        tv_stock_name.text = stock.uniqueName()
        tv_stock_symbol.text = stock.uniqueCode()
    }

    override fun getLayoutId(): Int = R.layout.item_wapiao_new_stock

    /**
     * These fields keep these defaults until bindStock runs.
     */
    private var trackName = "Homepage_Follow"
    private var plateId = ""
    private var needPay = false

    /**
     * Sets state and visible content for one stock; the track name defaults to the same value as
     * the field.
     */
    fun bindStock(stock: WaPiaoStock, plate_id: String, track_name: String = "Homepage_Follow") {
        this.plateId = plate_id
        this.needPay = stock.need_pay
        this.trackName = track_name
        if (stock.need_pay) {
            // A null premium_desc gives null == false and an empty one gives true == false; both
            // are false, so both cases fall back to the built-in text.
            tv_desc.text = stock.premium_desc.let { if ((it?.isEmpty()) == false) it else "最新挖掘纯正标的，潜在板块小龙头" }
            layout_unpremium.visibility = View.VISIBLE
            layout_stock.visibility = View.GONE
        } else {
            layout_unpremium.visibility = View.GONE
            layout_stock.visibility = View.VISIBLE
        }
        // createdAt is multiplied by 1000 before formatting, e.g. 1_700_000_000 becomes
        // 1_700_000_000_000, shown as hours and minutes, followed by a label span in the up
        // colour.
        tv_stock_added_at.text = Spanny(DateUtil.longToDate(stock.createdAt * 1000, "HH:mm")).append(
            "  新挖股票", ForegroundColorSpan(getColor(context, R.color.xgb_stock_up))
        )
        tv_stock_name.text = stock.uniqueName()
        tv_stock_symbol.text = stock.uniqueCode()
        tv_stock_desc.text = stock.desc
        setStock(stock, true)
    }

    fun setFromVisibility(isVisible: Boolean) {
        tv_from.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
