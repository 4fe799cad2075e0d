/*
 * Shows a stock's name and subtitle in a toolbar, with optional flag badges and a light button.
 * setSymbol supplies the stock, and setShowDetail, setProperties and setStockLight store their
 * values. Each setter, like bindData2UI, re-runs hasNested, which redraws everything from the
 * current stock and those three fields, so the last value set for each field wins on the next
 * refresh.
 */
package com.qualeno.meepo.market.ui.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.utilities.BaoDecimalFormat
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.ZXLocalDataUtil
import com.qualeno.meepo.base.stock.BaseNormalStockView
import com.qualeno.meepo.bean.stock.NormalStock
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketStockLight
import com.qualeno.meepo.market.bean.StockProperties
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_custom_market_toolbar.view.*
import org.jetbrains.anko.textColor
import unnamed.compatColor

/** The trading status shown after the code: "停牌" while the stock is halted, else nothing. */
private fun NormalStock.getStatus(): String = if (trade_status == "HALT") "停牌" else ""

class MarketDDCToolbarInnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseNormalStockView(context, attrs, defStyleAttr) {


    override fun initView() {
        // The dialog gets a bare Stock with only name and code, both null if no stock is set yet;
        // stockLight is still null if setStockLight was never called.
        btn_stock_light.setOnClickListener {
            TrackMultiple.trackEvent("Stockpage_BrightSpot")
            val stock = Stock()
            stock.name = this.stock?.uniqueName()
            stock.symbol = this.stock?.uniqueCode()
            MarketStockLightDialog.show(context, stockLight, stock)
        }


    }

    fun setSymbol(symbol: String) {
        // Only symbol and prod_code are filled, so prod_name starts empty until changeData fills
        // it.
        val stock = NormalStock()
        stock.symbol = symbol
        stock.prod_code = symbol
        setStock(stock)
    }


    override fun changeData(oldStock: NormalStock, newStock: NormalStock) {
        // A stock made by setSymbol has no prod_name, so it borrows the new stock's unique name
        // before the base class handles the change.
        if (TextUtils.isEmpty(oldStock.prod_name)) {
            oldStock.prod_name = newStock.uniqueName()
        }
        super.changeData(oldStock, newStock)
    }

    override fun bindData2UI(stock: NormalStock, color: Int) {
        // The stock and color arguments are ignored: hasNested reads the stock field, and detail
        // mode takes its colour from getColor().
        hasNested()
    }

    override fun getLayoutId() = R.layout.view_custom_market_toolbar
    private var showDetail: Boolean = false
    private var properties: StockProperties? = null
    private var stockLight: MarketStockLight? = null
    fun setShowDetail(isShowDetail: Boolean) {
        showDetail = isShowDetail
        hasNested()
    }

    fun setProperties(properties: StockProperties?) {
        this.properties = properties
        hasNested()
    }

    fun setStockLight(light: MarketStockLight) {
        this.stockLight = light
        hasNested()
    }

    /**
     * Only the title colour changes here; hasNested sets the subtitle colour on each refresh.
     */
    fun setDarkMode(dark: Boolean) {
        if (dark) {
            tv_title.textColor = context.compatColor(R.color.white)
        } else {
            tv_title.textColor = context.compatColor(R.color.black_main)
        }
    }

    // Refreshes the title, subtitle, flag badges and light button from the current state
    private fun hasNested() {
        // This block is skipped until a stock is set, but the flags and light button below still
        // update.
        stock?.let {
            // This runs on every refresh, not once per stock, so each setter call adds the stock
            // to history again.
            if (it.market_type == "mdc") {
                ZXLocalDataUtil.addStockHistory(it.uniqueName(), it.symbol)
            }
            tv_title.text = it.uniqueName()
            val spanny = Spanny()
            // Detail mode shows price, signed change and signed percentage, each at two decimals
            // and separated by spaces. Otherwise the subtitle is the code followed by the halt
            // status, in a fixed colour.
            if (showDetail) {
                spanny.append(BaoDecimalFormat.Format(it.last_px).scale(2).format()).append(" ")
                        .append(BaoDecimalFormat.Format(it.px_change).positiveSign("+").scale(2).negativeSign("-").format()).append(" ")
                        .append(BaoDecimalFormat.Format(it.px_change_rate).positiveSign("+").scale(2).negativeSign("-").percent(true, true).format())
                tv_sub_title.textColor = getColor()
            } else {
                spanny.append(it.uniqueCode()).append(" ")
                        .append(it.getStatus())
                tv_sub_title.textColor = Color.parseColor("#9a9ca3")
            }
            tv_sub_title.text = spanny

        }

        //        flags
        if (properties == null) {
            layout_flags.visibility = View.GONE
        } else {
            layout_flags.visibility = View.VISIBLE
            properties?.let {
                // Each badge shows only when its field is a positive number or a true flag, so
                // zero hides it.
                if (it.hsgt.trading_type > 0) {
                    tv_flag_gang.visibility = View.VISIBLE
                } else {
                    tv_flag_gang.visibility = View.GONE
                }

                if (it.rzrq.is_rzrq) {
                    tv_flag_rong.visibility = View.VISIBLE
                } else {
                    tv_flag_rong.visibility = View.GONE
                }

                if (it.kcb > 0) {
                    tv_flag_kcb.visibility = View.VISIBLE
                } else {
                    tv_flag_kcb.visibility = View.GONE
                }

                if (it.cdr > 0) {
                    tv_flag_cdr.visibility = View.VISIBLE
                } else {
                    tv_flag_cdr.visibility = View.GONE
                }
            }
        }
        // A null stockLight leaves the button's visibility as it was, and a light with empty text
        // hides it.
        stockLight?.let {
            if (!TextUtils.isEmpty(it.text)) {
                btn_stock_light.visibility = View.VISIBLE
            } else {
                btn_stock_light.visibility = View.GONE
            }
        }
    }
}
