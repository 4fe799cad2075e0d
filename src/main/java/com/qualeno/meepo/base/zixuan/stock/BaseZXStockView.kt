/*
 * Base view for one stock. Subclasses supply the layout, initView and renderStock. setStock stores
 * the stock, derives its status, draws it in the matching color and enqueues a ZXStock built from
 * its code and history values. EVENT_31001 pushes reach onResult, where a stock with the same
 * uniqueCode is merged field by field into the stored object, passed to putStock and redrawn.
 * Window focus adds the stock to ZXStockQueue or removes it.
 */
package com.qualeno.meepo.base.zixuan.stock

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.qualeno.business.EventID
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.meepo.base.IStatusProvider
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.ZXStock
import com.qualeno.meepo.fiance.business.ZXStockQueue
import com.qualeno.meepo.fiance.business.putStock
import java.util.HashMap

abstract class BaseZXStockView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :FrameLayout(context,attrs,defStyleAttr), IStatusProvider{

    var mStock:Stock? = null

    /**
     * This block runs after mStock is initialised. It runs before viewCache below gets its initial
     * null and before any subclass property initializer.
     */
    init {
        View.inflate(context, getLayoutId(), this)
        addOnAttachStateChangeListener(PollingAttachListener(this))
        initView()
    }

    /**
     * The entry added here carries the history price and adjusting values, while onUnRegister
     * builds its entry from the unique code alone.
     */
    override  fun onRegister() {
        mStock?.let {
            ZXStockQueue.addStock(ZXStock(it.uniqueCode(),it.history_price,it.history_adjusting_factor,it.history_adjusting_const))

        }
    }

    override fun onUnRegister() {
        mStock?.let {
            ZXStockQueue.removeStock(ZXStock(it.uniqueCode()))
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

    /**
     * Only EVENT_31001 is handled, and params must then be a non-null Stock or the cast throws.
     */
    override fun onResult(action: Int, params: Any?) {
        when (action) {
            EventID.EVENT_31001 -> {
                if (!isNestedInParent()){
                    //如果检测到嵌套 就不处理股票数据推送了
                    var nearestBasePlate = params as Stock
                    updateStock(nearestBasePlate)

                }
            }
        }
    }



    /**
     * 检查是否嵌套了自己
     */
    private fun isNestedInParent():Boolean{
        var  nestNested  = parent != null && parent is BaseZXStockView
        if (nestNested){
            //检测父容器布局嵌套
            Log.e("BaseZXStockView","检查父容器布局嵌套,当前BaseStockLabelView不支持多层嵌套")
        }

        return nestNested
    }

    /**
     * 股票数据绑定到UI上
     */
    open fun setStock(baseZXStock: Stock?) {
        // mStock is set and its status derived before getColor reads it. A null argument is still
        // stored before the !! below throws.
        mStock = baseZXStock
        updateInternalStatus()
        val stock = baseZXStock!!
        val color = getColor()
        renderStock(stock,color)
        ZXStockQueue.addStockIfAbsent(ZXStock(stock.uniqueCode(),stock.history_price,stock.history_adjusting_factor,stock.history_adjusting_const))
    }

    /**
     * 股票数据更新 （检测当前股票是否匹配外部需要更新的股票）
     */
    private fun updateStock(baseZXStock: Stock){
        // A push for another code is ignored. On a match the stored object is updated in place and
        // redrawn in the color of its new status.
        if(mStock?.uniqueCode() == baseZXStock.uniqueCode()){
            val current = mStock ?:return
            applyStockChange(current, baseZXStock)
            refreshStock(current,getColor())
        }
    }

    /**
     * 股票数据发生变化后 接收新数据
     */
    open fun applyStockChange(oldStock: Stock, newStock: Stock) {
        // A non-numeric px_change_rate skips the market comparison, as in updateInternalStatus.
        flashOnRateChange(oldStock.px_change_rate, newStock.px_change_rate)
        // Fields not copied here, such as history_price and the adjusting values, keep their old
        // values. The name is taken from uniqueName() rather than the name field.
        oldStock.trade_status = newStock.trade_status
        oldStock.px_change_rate = newStock.px_change_rate
        oldStock.px_change = newStock.px_change

        oldStock.last_px =newStock.last_px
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
        oldStock.stock_label = newStock.stock_label
        oldStock.category = newStock.category
        oldStock.name =  newStock.uniqueName()
        // This reads mStock, which is oldStock when reached from updateStock.
        updateInternalStatus()
    }

    open fun updateInternalStatus() {
        mStock?.let {
            // px_change_rate is text. "1.25" gives status 1, "-0.5" gives 2 and "0" gives 0, while
            // text that is not a number leaves the previous status untouched.
            val px_change_rate = it.px_change_rate.toFloatOrNull()
            px_change_rate?.apply {
                // A HALT trade status forces status 0, which getColor maps to normalColor whatever
                // the rate.
                val isZanting = it.trade_status=="HALT"
                val status = if (isZanting){
                    0
                }else{
                    when{
                        px_change_rate >0 ->1
                        px_change_rate <0 ->2
                        else -> 0
                    }
                }
                it.currentInternalStatus = status
            }
        }
    }

    open fun refreshStock(stock: Stock, color: Int) {
        // putStock receives the merged stock before it is drawn.
        putStock(stock)
        renderStock(stock,color)
    }

    abstract  fun renderStock( baseZXStock: Stock, color: Int)

    open fun getColor():Int{
        return when(mStock?.currentInternalStatus){
            1->{upColor()}
            2->{downColor()}
            else->{normalColor()}
        }
    }


    open fun clearViewCache(){
        viewCache?.clear()
    }

    private var viewCache:HashMap<Int,View>? = null

    /**
     * The map is built lazily. A null lookup is cached as null, which still reads as a miss and is
     * searched again. Found views stay cached until clearViewCache.
     */
    open fun findViewCached(id:Int):View?{
        if (viewCache == null){
            viewCache = HashMap()
        }
        var findViewById = viewCache!![id]
        if (findViewById == null){
            findViewById = findViewById(id)
            viewCache!![id] = findViewById
        }
        return findViewById
    }

   abstract fun initView()
}
