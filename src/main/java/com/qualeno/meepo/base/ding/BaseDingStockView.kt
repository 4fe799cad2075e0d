/*
 * Base quote view that shows one Stock and keeps it current from polling results. A subclass
 * supplies the layout, initView and renderStock. setStock stores the stock, computes its status
 * and renders it, while window focus adds or removes the stock in DingStockQueue. Each EVENT_93001
 * result with the same uniqueCode is copied into the held stock, which then has its status
 * recomputed, its cache refreshed through DingDataUtil and its view redrawn in the colour that
 * status picks.
 */
package com.qualeno.meepo.base.ding

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout

import com.qualeno.business.EventID
import com.qualeno.business.polling.IPollingView
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.meepo.base.IStatusProvider
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.business.DingDataUtil
import com.qualeno.meepo.fiance.business.DingStockQueue

abstract class BaseDingStockView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), IStatusProvider {

    /**
     * Null until setStock is called; registration, updates and status checks all return early
     * while it is null.
     */
    var mStock: Stock? = null

    init {
        // getLayoutId and initView run from this constructor, before any subclass property
        // initialisers have run.
        inflate(context, getLayoutId(), this)
        addOnAttachStateChangeListener(PollingAttachListener(this as IPollingView))
        initView()
    }

    override fun onRegister() {
        mStock?.let {
            DingStockQueue.add(it)
        }
    }

    override fun onUnRegister() {
        mStock?.let {
            DingStockQueue.remove(it)
        }
    }

    /**
     * The stock stays in DingStockQueue only while the window has focus; losing focus removes it.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus)
            onRegister()
        else onUnRegister()
    }

    override fun onResult(action: Int, params: Any?) {
        when (action) {
            EventID.EVENT_93001 -> {
                if (hasNestedDingView()) return
                // The payload is cast to Stock, so any other type sent under this action throws.
                applyStockUpdate(params as Stock)
            }
        }
    }

    /**
     * 检查父容器布局嵌套,当前BaseDingStockView不支持多层嵌套
     * */
    private fun hasNestedDingView(): Boolean {
        val hasNested = parent != null && parent is BaseDingStockView
        if (hasNested) {
            Log.e("BaseDingStockView", "检查父容器布局嵌套,当前BaseDingStockView不支持多层嵌套")
        }
        return hasNested
    }

    abstract fun initView()

    abstract fun renderStock(stock: Stock, color: Int)

    open fun setStock(stock: Stock?) {
        mStock = stock
        // Status is computed before rendering so that getColor below reads the new stock's state;
        // a null stock is stored first and then rejected with NullPointerException.
        updateInternalStatus()
        if (stock == null) {
            throw NullPointerException()
        }
        renderStock(stock, getColor())
        DingStockQueue.enqueueIfAbsent(stock)
    }

    /**
     * 应用股票报价更新
     * */
    private fun applyStockUpdate(stock: Stock) {
        val curStock = mStock ?: return
        // Quotes for any other uniqueCode are dropped, and the held object is updated in place
        // rather than replaced.
        if (curStock.uniqueCode() != stock.uniqueCode()) return
        updateStock(curStock, stock)
        // getColor runs after updateStock, so it uses the status recomputed from the copied
        // fields.
        refreshStock(curStock, getColor())
    }

    /**
     * 刷新报价缓存并渲染
     * */
    open fun refreshStock(stock: Stock, color: Int) {
        DingDataUtil.addStock(stock)
        renderStock(stock, color)
    }

    open fun updateStock(oldStock: Stock, newStock: Stock) {
        // The direction is compared before any field is copied.
        flashOnRateChange(oldStock.px_change_rate, newStock.px_change_rate)
        oldStock.trade_status = newStock.trade_status
        oldStock.px_change_rate = newStock.px_change_rate
        oldStock.px_change = newStock.px_change
        oldStock.last_px = newStock.last_px
        oldStock.change_percent_to_history = newStock.change_percent_to_history
        oldStock.entity_pcp = newStock.entity_pcp
        oldStock.today_extreme_deficit = newStock.today_extreme_deficit
        oldStock.today_extreme_profit = newStock.today_extreme_profit
        oldStock.turnover_ratio = newStock.turnover_ratio
        oldStock.turnover_value = newStock.turnover_value
        oldStock.turnover_volume = newStock.turnover_volume
        oldStock.volume = newStock.volume
        oldStock.non_restricted_capital = newStock.non_restricted_capital
        oldStock.volume_bias_ratio = newStock.volume_bias_ratio
        oldStock.open_price = newStock.open_price
        oldStock.high_price = newStock.high_price
        oldStock.low_price = newStock.low_price
        oldStock.per = newStock.per
        oldStock.pcr = newStock.pcr
        oldStock.pbr = newStock.pbr
        oldStock.amplitude = newStock.amplitude
        oldStock.prev_close_price = newStock.prev_close_price
        oldStock.volume_trading_status = newStock.volume_trading_status
        oldStock.stock_reason = newStock.stock_reason
        oldStock.related_plates = newStock.related_plates
        oldStock.category = newStock.category
        oldStock.stock_label = newStock.stock_label
        oldStock.stock_labels = newStock.stock_labels
        oldStock.surge_related_plates = newStock.surge_related_plates
        oldStock.surge_reason = newStock.surge_reason
        oldStock.mtm = newStock.mtm
        // The name comes from uniqueName(), not from the new stock's name field.
        oldStock.name = newStock.uniqueName()
        updateInternalStatus()
    }

    /**
     * Maps px_change_rate to a status: a HALT trade status gives 0, "1.2" gives 1, "-0.5" gives 2
     * and "0" gives 0; a rate that does not parse as a float leaves the old status, even when the
     * stock is halted.
     */
    open fun updateInternalStatus() {
        val stock = mStock ?: return
        val newPrice = stock.px_change_rate.toFloatOrNull() ?: return
        stock.currentInternalStatus = when {
            stock.trade_status == "HALT" -> 0
            newPrice > 0 -> 1
            newPrice < 0 -> 2
            else -> 0
        }
    }

    open fun getColor(): Int {
        // Status 1 picks upColor and 2 picks downColor; 0, any other value or a null stock picks
        // normalColor.
        return when (mStock?.currentInternalStatus) {
            1 -> upColor()
            2 -> downColor()
            else -> normalColor()
        }
    }
}
