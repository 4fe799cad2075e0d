/*
 * Shows one plate in a FrameLayout and keeps it current from pushed data. Subclasses supply the
 * layout, initViews and refreshPlate. bindPlate stores the plate, enqueues its id in PlateQueue
 * and redraws it with a color taken from currentInternalStatus. Window focus and temporary detach
 * add and remove that registration. An EVENT_30001 push with a matching id updates the stored
 * plate in place, redraws it and notifies changedListener. Two fetch methods load the plate's top
 * stocks, merge real-time quotes into them and pass the list to StockCallback.
 */
package com.qualeno.meepo.base.plate

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.polling.PollingAttachListener
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.base.IStatusProvider
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.StockRealDataCallback
import com.qualeno.meepo.fiance.api.flash.Flash
import com.qualeno.meepo.fiance.api.flash.PlateFlashApi
import com.qualeno.meepo.fiance.business.PlateQueue
import com.qualeno.meepo.fiance.business.StockPolling
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.toFlowable

/**
 * Desc: 基础板块数据展示View，支持推送更新
 */
abstract class BasePlateSetView<E : BasePlate> @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IStatusProvider {

    /**
     * Receives the lists from getRelatedStock and getTopPcpStock; while it is null, finished
     * results are dropped.
     */
    private var stockCallback: StockCallback? = null

    /**
     * Pushes mutate this same instance instead of replacing it, so anyone holding the reference
     * sees the new values. While it is null, registration does nothing, getColor falls back to
     * normalColor and both fetch methods return at once.
     */
    var plate: E? = null

    init {
        // getLayoutId and initViews run inside the base constructor, before a subclass's own
        // property initializers, so overrides must not rely on subclass fields being set yet.
        inflate(context, getLayoutId(), this)
        addOnAttachStateChangeListener(PollingAttachListener(this))
        initViews()
    }

    abstract fun initViews()

    /**
     * 重写这个方法刷新View局部。
     */
    abstract fun refreshPlate(plate: E, color: Int)

    /**
     * Gaining focus enqueues the plate id and losing focus removes it, so the id stays queued only
     * while the window has focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) onRegister() else onUnRegister()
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
        val p = plate
        // Only a bound plate whose isRealyId() is true is enqueued.
        if (p != null && p.isRealyId()) {
            PlateQueue.enqueue(p.uniqueId())
        }
    }

    override fun onUnRegister() {
        // Removal does not check isRealyId, so an id that was never enqueued is still passed to
        // remove.
        plate?.also { PlateQueue.remove(it.uniqueId()) }
    }

    override fun onResult(action: Int, params: Any?) {
        // Pushes are ignored when the direct parent is another BasePlateSetView. Deeper ancestors
        // are not checked.
        if (action == EventID.EVENT_30001 && !hasNestedParent()) {
            (params as? E).let {
                // Because E is erased, the as? E cast only checks BasePlate, so any BasePlate
                // payload reaches applyPushedPlate, which then filters by id.
                if (it != null) {
                    applyPushedPlate(it)
                }
            }
        }
    }

    private fun hasNestedParent(): Boolean {
        // Logs an error on every check that finds nesting, so the message repeats once per push.
        val hasNested = parent != null && (parent is BasePlateSetView<*>)
        if (hasNested) Log.e(
            "BasePlateSetView",
            "检查父容器布局嵌套,当前BasePlateSetView<*>不支持多层嵌套"
        )
        return hasNested
    }

    /**
     * 应用推送过来的板块数据
     */
    private fun applyPushedPlate(pushedPlate: E) {
        val p = plate
        // The view holds a single plate, and pushes for any other id are dropped.
        if (p != null && p.uniqueId() == pushedPlate.uniqueId()) {

            // Status 1 (upColor) when core_pcp >= 0, so an unchanged 0.0 still counts as up;
            // status 2 (downColor) when it is negative.
            p.currentInternalStatus = if (pushedPlate.core_pcp >= 0)
                1
            else
                2

            // The comparison runs before copyPlateFields overwrites the old value. For example,
            // old 1.2 and pushed 1.5 give onCurrentMarket(true), while equal values call neither
            // branch.
            if (pushedPlate.core_pcp > p.core_pcp) {
                onCurrentMarket(true)
            } else if (pushedPlate.core_pcp < p.core_pcp) {
                onCurrentMarket(false)
            }

            // Copying into the existing object keeps external references to plate valid. The order
            // matters: status is set first so that refreshPlate and the listener get the new
            // color.
            copyPlateFields(p, pushedPlate)
            refreshPlate(p, getColor())
            changedListener?.onPlateDataChanged(p, getColor())
        }
    }

    /**
     * 重写此方法【可选】--> 不要局部变量[=]为新引用。
     */
    open fun copyPlateFields(oldPlate: E, newPlate: E) {
        // Overrides must write into oldPlate and not reassign it, because the view keeps using
        // that instance. The name is taken from the pushed plate's uniqueName().
        oldPlate.core_pcp = newPlate.core_pcp
        oldPlate.limit_up_count = newPlate.limit_up_count
        oldPlate.fund_flow = newPlate.fund_flow
        oldPlate.name = newPlate.uniqueName()
    }

    open fun setPlateData(plate: E) {
        bindPlate(plate, false)
    }

    /**
     * With onlySetData true, the plate is stored and registered, but refreshPlate is skipped and
     * the caller draws the UI.
     */
    open fun bindPlate(plate: E, onlySetData: Boolean) {
        this.plate = plate
        onRegister()
        if (onlySetData) {
            Log.d(
                "BasePlateSetView",
                "onlySetData... 子类处理UI"
            )
            return
        }
        refreshPlate(plate, getColor())
    }

    fun getColor(): Int {
        // The else branch covers a null plate and any status other than 1 or 2.
        return when (plate?.currentInternalStatus) {
            1 -> upColor()
            2 -> downColor()
            else -> normalColor()
        }
    }

    /**
     * 数据变化的回调
     */
    var changedListener: IPlateDataChangedListener? = null

    /**
     * desc 每一个plate数据成功刷新之后，回调给调用者
     */
    interface IPlateDataChangedListener {
        /**
         * color is the value getColor() returns after the pushed fields have been applied.
         */
        fun onPlateDataChanged(plate: BasePlate, @ColorInt color: Int)
    }

    /**
     * 查询板块的前三只相关股票，结果交给 [StockCallback]
     */
    fun getRelatedStock() {
        // Without a bound plate, no request is made and the callback is not called.
        val p = plate ?: return

        val api1 = Flash.createFlashApi(PlateFlashApi::class.java)
        val value = p.uniqueId()

        val observable = api1.getPlateTopStock(value)
            .toWscnResponse()
            .flatMap { s ->
                val stocks = p.getTop3Stocks(s, "top_n_stocks", Stock::class.java)
                // Codes are collected in the same order as stocks.
                stocks.toFlowable()
                    .flatMap { Flowable.just(it.uniqueCode()) }
                    .toList()
                    .toFlowable()
                    .flatMap { codes ->
                        // 拼接成以逗号分隔的股票代码
                        val builder = StringBuilder()
                        // Joins the codes with commas between them and none at the end, so codes
                        // A, B, C become "A,B,C".
                        for (index in codes.indices) {
                            builder.append(codes[index])
                            if (index < codes.size - 1) {
                                builder.append(",")
                            }
                        }
                        Flowable.just(builder.toString())
                    }
                    .flatMap { StockPolling().queryStocks(it, Stock::class.java) }
                    .map { stockMap ->
                        val callback: StockRealDataCallback<Stock>? = null
                        // Each stock found in the quote map by its code is replaced at its index
                        // by the quoted object. Stocks missing from the map keep the entry from
                        // the top-stock response.
                        for (index in stocks.indices) {
                            val stock = stockMap[stocks[index].uniqueCode()]
                            if (stock != null) {
                                if (callback == null) {
                                    stocks[index] = stock
                                } else {
                                    callback.onStockUpdated(stocks[index], stock)
                                    if (callback.shouldReplace()) callback.onStockReplaced(
                                        stocks[index],
                                        stock
                                    ) else stocks[index] = stock
                                }
                            }
                        }
                        stocks
                    }
            }
        // This subscription is not stored, so a later call or a detach does not cancel it. Each
        // call delivers its own result to whatever stockCallback is set when it completes.
        observable.subscribe(
            {
                stockCallback?.onTopStock(it)
            }, {
                Log.e("BasePlateSetView", it.message, it)
            })
    }

    /**
     * 查询板块的前三只股票，替换上一次未完成的请求
     */
    fun getTopPcpStock() {
        val p = plate ?: return

        // Cancels the previous unfinished request so that only the latest plate's result reaches
        // the callback.
        topStockDisposable.dispose()

        val api1 = Flash.createFlashApi(PlateFlashApi::class.java)
        val value = p.uniqueId()

        val newApi = api1.getPlateTopStock(value).toWscnResponse()
            .flatMap { s ->
                val stocks = p.getTop3Stocks(s, "top_n_stocks", Stock::class.java)
                stocks.toFlowable()
                    .flatMap { Flowable.just(it.uniqueCode()) }
                    .toList()
                    .toFlowable()
                    .flatMap { codes ->
                        // 拼接成以逗号分隔的股票代码
                        val builder = StringBuilder()
                        for (index in codes.indices) {
                            builder.append(codes[index])
                            if (index < codes.size - 1) {
                                builder.append(",")
                            }
                        }
                        Flowable.just(builder.toString())
                    }
                    .flatMap { StockPolling().queryStocks(it, Stock::class.java) }
                    .map { stockMap ->
                        val callback: StockRealDataCallback<Stock>? = null
                        for (index in stocks.indices) {
                            val stock = stockMap[stocks[index].uniqueCode()]
                            if (stock != null) {
                                if (callback == null) {
                                    stocks[index] = stock
                                } else {
                                    callback.onStockUpdated(stocks[index], stock)
                                    if (callback.shouldReplace()) callback.onStockReplaced(
                                        stocks[index],
                                        stock
                                    ) else stocks[index] = stock
                                }
                            }
                        }
                        stocks
                    }
            }
        // Both handlers read the field when they run and dispose the finished subscription. On
        // error, nothing is logged and the callback is not called.
        topStockDisposable = newApi.subscribe(
            {
                stockCallback?.onTopStock(it)
                topStockDisposable.dispose()
            }, {
                topStockDisposable.dispose()
            })
    }

    private var detachDisposable: Disposable = Disposables.empty()

    /**
     * Holds the in-flight getTopPcpStock request. It starts empty, so the first dispose does
     * nothing.
     */
    private var topStockDisposable: Disposable = Disposables.empty()

    private val api: PlateFlashApi by lazy {
        ApiFactory.create(
            PlateFlashApi::class.java,
            ApiUrlManager.getUrl(7)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!detachDisposable.isDisposed) detachDisposable.dispose()
    }

    /**
     * Receives the quote-merged stock list from both fetch methods.
     */
    interface StockCallback {
        fun onTopStock(stocks: List<Stock>)
    }

    /**
     * Only one callback is kept, and setting a new one replaces the previous callback.
     */
    fun setStockCallback(callback: StockCallback) {
        this.stockCallback = callback
    }
}
