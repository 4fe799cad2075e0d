/*
 * Shows one Stock label in an inflated frame and keeps it current, keyed on uniqueCode(). setStock
 * stores the stock, derives its status, optionally binds it and adds the code to StockQueue.
 * EVENT_20001 results passed to onResult are merged into the stored object by changeData and
 * rebound. Queue entries follow window focus and temporary detach, and the status also weighs
 * trade_status and skips rates that do not parse.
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
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.business.StockQueue

abstract class BaseStockLabelView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), IStatusProvider {
    var stock: Stock? = null
        private set

    init {
        View.inflate(context, getLayoutId(), this)

        // Called from the superclass constructor, so getLayoutId and initView overrides run before
        // subclass property initializers.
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

    /**
     * uniqueCode() is the queue key here, the same value refresh compares.
     */
    override fun onRegister() {
        stock?.run {
            StockQueue.enqueue(uniqueCode())
        }
    }

    override fun onUnRegister() {
        stock?.run {
            StockQueue.remove(uniqueCode())
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            onRegister()
        } else {
            onUnRegister()
        }
    }

    override fun onResult(action: Int, params: Any?) {
        when (action) {
            EventID.EVENT_20001 -> {
                // Skipped when the direct parent is another BaseStockLabelView; the cast throws on
                // a null or non-Stock payload.
                if (!hasNested()) {
                    val data = params as Stock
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
        val has = parent != null && parent is BaseStockLabelView
        if (has) {
            Log.e("BaseStockLabelView", "检查父容器布局嵌套,当前BaseStockLabelView不支持多层嵌套")
        }
        return has
    }


    /**
     * 没有回调结果的情况下可以调用该方法设置数据
     */
    open fun setStock(stock: Stock?) {
        setStock(stock, false)
    }


    /**
     * 调用该方法设置数据，可以把 onlySetData 设置为 true 子类处理UI显示
     */
    open fun setStock(stock: Stock?, onlySetData: Boolean) {
        // With onlySetData true the stock is stored and its status set but bindData2UI is skipped,
        // leaving drawing to the subclass; a non-null stock's code is queued either way.
        this.stock = stock
        setStatus()
        if (onlySetData) {
            Log.d("BaseStockLabelView", "onlySetData... 子类处理UI")
        } else {
            stock?.let { bindData2UI(it, getColor()) }
        }
        stock?.let {
            StockQueue.addIfAbsent(it.uniqueCode())
        }
    }

    fun getSymbol(): String {
        // Falls back to a fixed code when no stock is set.
        return stock?.uniqueCode() ?: "000001.SZ"
    }


    private fun refresh(data: Stock) {
        val old = stock
        // Ignores updates that arrive before a stock is set or carry another code; matching ones
        // are merged into the held object.
        if (old == null || old.uniqueCode() != data.uniqueCode()) {
            return
        }
        changeData(old, data)
        bindData2UI(old, getColor())
    }

    open fun changeData(oldStock: Stock, newStock: Stock) {
        // Compares the rates before they are overwritten below.
        flashOnRateChange(oldStock.px_change_rate, newStock.px_change_rate)

        // The held name changes only when uniqueName() is non-empty.
        newStock.uniqueName().run {
            if (isNullOrEmpty().not()) {
                oldStock.name = this
            }
        }

        oldStock.trade_status = newStock.trade_status
        oldStock.px_change_rate = newStock.px_change_rate
        oldStock.px_change = newStock.px_change
        oldStock.last_px = newStock.last_px
        oldStock.turnover_value = newStock.turnover_value

        oldStock.m_days_n_boards_days = newStock.m_days_n_boards_days
        oldStock.m_days_n_boards_boards = newStock.m_days_n_boards_boards
        setStatus()
    }

    /**
     * 根据涨跌幅和交易状态设置状态值
     */
    open fun setStatus() {
        stock?.let {
            // A rate that does not parse as a float returns early and keeps the previous status.
            val c = it.px_change_rate.toFloatOrNull() ?: return
            // HALT takes precedence: "2.1" while halted gives 0; otherwise "0" and "2.1" give 1
            // and "-0.5" gives 2, so no change counts as up.
            it.currentInternalStatus = when {
                it.trade_status == "HALT" -> {
                    0
                }
                c >= 0 -> {
                    1
                }
                else -> {
                    2
                }
            }
        }
    }


    open fun getColor(): Int {
        // A null stock falls to the else branch and yields normalColor.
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
    abstract fun bindData2UI(stock: Stock, color: Int)
}
