/*
 * Base view for one plate. Subclasses supply the layout, initView and renderPlate. setPlate stores
 * the plate, derives its status, draws it in the matching color and enqueues its id in
 * ZXPlateQueue. Pushed EVENT_31002 results reach onResult, which merges a plate with the same
 * uniqueId into the stored object in place and redraws it. Window focus adds or removes the stored
 * id in the queue, and child views can be fetched through a lazily built id cache.
 */
package com.qualeno.meepo.base.zixuan.plate

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.qualeno.business.EventID
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.meepo.base.IStatusProvider
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.fiance.business.ZXPlateQueue
import com.qualeno.meepo.fiance.business.putPlate
import java.util.HashMap

abstract class BaseZXPlateView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :FrameLayout(context,attrs,defStyleAttr), IStatusProvider{


    /**
     * This block runs during construction, before any subclass property initializer. It also runs
     * before currentPlate and viewCache below are given their initial null, so getLayoutId and
     * initView work on an object that is not yet fully built.
     */
    init {
        View.inflate(context, getLayoutId(), this)
        addOnAttachStateChangeListener(PollingAttachListener(this))
        initView()
    }

    override  fun onRegister() {
        currentPlate?.let { ZXPlateQueue.add(it.uniqueId()) }
    }

    override fun onUnRegister() {
        currentPlate?.let { ZXPlateQueue.remove(it.uniqueId())  }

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
     * Only EVENT_31002 is handled, and params must then be a non-null BasePlate or the cast
     * throws.
     */
    override fun onResult(action: Int, params: Any?) {
        when (action) {
            EventID.EVENT_31002 -> {
                //如果检测到嵌套 就不处理板块数据推送了
                if (!isNestedInParent()){
                    var nearestBasePlate = params as BasePlate
                    updatePlate(nearestBasePlate)
                }
            }
        }
    }

    private var currentPlate: BasePlate? = null
    abstract fun initView()

    /**
     * 检查是否嵌套了自己
     */
    private fun isNestedInParent():Boolean{
        var  nestNested  = parent != null && parent is BaseZXPlateView
        if (nestNested){
            //检测父容器布局嵌套
            Log.e("BaseZXPlateView","检查父容器布局嵌套,当前BaseStockLabelView不支持多层嵌套")
        }
        return nestNested
    }

    /**
     * 公告板块数据数据绑定到UI上
     */
    open fun setPlate(basePlate: BasePlate?) {
        // The plate is stored and its status derived before getColor reads it. A null argument is
        // still stored before the !! below throws.
        currentPlate = basePlate
        updateInternalStatus()
        val baseZXStock = basePlate!!
        val color = getColor()
        renderPlate(baseZXStock,color)
        ZXPlateQueue.addIfAbsent(baseZXStock.uniqueId())
    }

    /**
     * 板块数据更新 （检测当前版块是否匹配外部需要更新的板块）
     */
    private fun updatePlate(basePlate: BasePlate){
        // A push for another id is ignored. On a match the stored object is kept and changed in
        // place. The ?: return also stops when no plate is stored.
        if(currentPlate?.uniqueId() == basePlate.uniqueId()){
            val current = currentPlate ?:return
            applyPlateChange(current, basePlate)
            refreshPlate(current,getColor())
        }
    }

    /**
     * 板块数据发生变化后 接收新数据
     */
    open fun applyPlateChange(oldPlate: BasePlate, newPlate: BasePlate) {
        // The comparison must run before core_pcp is overwritten below. For example, 1.2 falling
        // to 0.8 calls onCurrentMarket(false), and an unchanged value calls neither branch.
        if (oldPlate.core_pcp > newPlate.core_pcp){
            onCurrentMarket(false)
        }else if (oldPlate.core_pcp < newPlate.core_pcp){
            onCurrentMarket(true)
        }
        oldPlate.core_pcp = newPlate.core_pcp
        oldPlate.led_rising_stocks = newPlate.led_rising_stocks

        oldPlate.total_fund_flow = newPlate.total_fund_flow
        oldPlate.down_count = newPlate.down_count
        oldPlate.raise_count = newPlate.raise_count
        oldPlate.stable_count = newPlate.stable_count

        oldPlate.core_pcp_3days = newPlate.core_pcp_3days
        oldPlate.core_pcp_5days = newPlate.core_pcp_5days
        oldPlate.core_pcp_10days = newPlate.core_pcp_10days
        // This reads currentPlate, which is oldPlate when reached from updatePlate, so the status
        // follows the new core_pcp.
        updateInternalStatus()
        putPlate(oldPlate)
    }

    /**更新BasePlate内部公共状态
     *
     */
    open fun updateInternalStatus() {
        currentPlate?.let {
            // Zero counts as status 1, so a flat plate gets upColor, while any negative value
            // gives 2.
            var status = if (it.core_pcp >= 0){
                1
            }else{
                2
            }
            it.currentInternalStatus = status
        }
    }

    open fun refreshPlate(plate: BasePlate, color: Int) {
        renderPlate(plate,color)
    }

    abstract  fun renderPlate( basePlate: BasePlate, color: Int)

    open fun getColor():Int{
        return when(currentPlate?.currentInternalStatus){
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
     * The map is built on first use. A null lookup is stored but still reads as a miss, so it is
     * searched again next time. Found views stay cached until clearViewCache.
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

}
