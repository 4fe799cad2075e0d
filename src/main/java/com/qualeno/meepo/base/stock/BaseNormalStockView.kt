/*
 * Shows one NormalStock in an inflated frame and keeps it current from event results. setStock or
 * setStock2 stores the stock, derives its status, optionally binds it and adds its prod_code to
 * NormalStockQueue. EVENT_97001 results passed to onResult are merged into the stored object by
 * changeData and rebound. The code is enqueued or removed as window focus and temporary detach
 * change, and subclasses supply initView and bindData2UI.
 */
package com.qualeno.meepo.base.stock

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.qualeno.business.EventID
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.meepo.base.IStatusProvider
import com.qualeno.meepo.bean.stock.NormalStock
import com.qualeno.meepo.fiance.business.NormalStockQueue

abstract class BaseNormalStockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), IStatusProvider {
    /**
     * Set only through setStock2; later updates mutate this same object rather than replacing it.
     */
    var stock: NormalStock? = null
        private set

    /**
     * Runs inside the superclass constructor, so getLayoutId and initView overrides run before the
     * subclass's own property initializers.
     */
    init {
        View.inflate(context, getLayoutId(), this)

        addOnAttachStateChangeListener(PollingAttachListener(this))
        initView()
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        onRegister()
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()

        onUnRegister()
    }

    override fun onRegister() {
        stock?.run {
            NormalStockQueue.enqueue(prod_code)
        }
    }

    override fun onUnRegister() {
        stock?.run {
            NormalStockQueue.remove(prod_code)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Gaining focus enqueues the code and losing it removes it; with no stock set, neither
        // hook does anything.
        if (hasWindowFocus) {
            onRegister()
        } else {
            onUnRegister()
        }
    }

    override fun onResult(action: Int, params: Any?) {
        when (action) {
            EventID.EVENT_97001 -> {
                // Updates are ignored when the direct parent is itself a BaseNormalStockView; the
                // cast throws if params is null or not a NormalStock.
                if (!hasNested()) {
                    val data = params as NormalStock
                    refresh(data)
                }
            }
            else -> {

            }
        }
    }

    /**
     * 检查父容器布局嵌套
     */
    private fun hasNested(): Boolean {
        val has = parent != null && parent is BaseNormalStockView
        if (has) {
            Log.e("BaseNormalStockView", "检查父容器布局嵌套,当前BaseStockLabelView不支持多层嵌套")
        }
        return has
    }


    /**
     * 没有回调结果的情况下可以调用该方法设置数据
     */
    open fun setStock(stock: NormalStock?) {
        setStock2(stock, false)
    }


    /**
     * 调用该方法设置数据，可以把 onlySetData 设置为 true 子类处理UI显示
     */
    open fun setStock2(stock: NormalStock?, onlySetData: Boolean) {
        // Status is derived before binding because getColor reads it; a null stock clears the
        // field but binds nothing.
        this.stock = stock
        setStatus()
        if (onlySetData) {
            Log.d("BaseNormalStockView", "onlySetData... 子类处理UI")
        } else {
            stock?.let { bindData2UI(it, getColor()) }
        }
        stock?.let {
            NormalStockQueue.addIfAbsent(it.prod_code)
        }
    }


    private fun refresh(data: NormalStock) {
        val old = stock
        // Only an update for the already held prod_code is applied; the old object is merged and
        // rebound, and the incoming one is dropped.
        if (old == null || old.prod_code != data.prod_code) {
            return
        }
        changeData(old, data)
        bindData2UI(old, getColor())
    }

    open fun changeData(oldStock: NormalStock, newStock: NormalStock) {
        // Rates are compared before being overwritten: 1.2 then 1.5 calls onCurrentMarket(true),
        // 1.5 then 1.2 calls onCurrentMarket(false), and equal rates call neither.
        val oldW = oldStock.px_change_rate.toFloat()
        val newW = newStock.px_change_rate.toFloat()

        when {
            oldW > newW -> {
                onCurrentMarket(false)
            }
            oldStock.px_change_rate.toFloat() < newStock.px_change_rate.toFloat() -> {
                onCurrentMarket(true)
            }
            else -> {
            }
        }

        newStock.prod_name.run {
            if (isNullOrEmpty().not()) {
                oldStock.prod_name = this
            }
        }

        oldStock.trade_status = newStock.trade_status
        oldStock.px_change_rate = newStock.px_change_rate
        oldStock.px_change = newStock.px_change
        oldStock.last_px = newStock.last_px
        oldStock.turnover_value = newStock.turnover_value

        oldStock.market_type = newStock.market_type
        oldStock.securities_type = newStock.securities_type
        oldStock.symbol = newStock.symbol
        oldStock.circulation_value = newStock.circulation_value
        // Recomputed because px_change_rate was just replaced.
        setStatus()
    }

    /**
     * 根据涨跌幅设置状态值
     */
    open fun setStatus() {
        stock?.let {
            val c = it.px_change_rate
            // A rate of 1.5 gives 1, -0.3 gives 2 and exactly 0 gives 0.
            it.currentInternalStatus = when {
                c > 0 -> {
                    1
                }
                c < 0 -> {
                    2
                }
                else -> {
                    0
                }
            }
        }
    }


    open fun getColor(): Int {
        // 1 maps to upColor, 2 to downColor, and anything else, including no stock, to
        // normalColor.
        return stock?.currentInternalStatus.let {
            when (it) {
                1 -> {
                    upColor()
                }
                2 -> {
                    downColor()
                }
                else -> {
                    normalColor()
                }
            }
        }
    }


    abstract fun initView()

    abstract fun bindData2UI(stock: NormalStock, color: Int)
}
