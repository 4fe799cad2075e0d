/*
 * Presenter for a watchlist screen: each public method sends one request through a ZiXuanApi made
 * by ApiFactory, converts the reply with toWscnResponse, and hands the result to the view cast to
 * the interface that method needs. Reads push data straight to the view, while writes mostly post
 * an EventID on RxBus so that other screens reload on their own. Stock and plate loading takes two
 * steps: it first loads the list, then polls live quotes and copies them onto the loaded items
 * before caching and showing them. Every subscription is passed to bindTo with this presenter,
 * except the regroup call kept in the companion object.
 */
package com.qualeno.meepo.business.zixuan

import android.util.Log
import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IListResultView
import com.qualeno.business.IView
import com.qualeno.business.net.Code
import com.qualeno.business.net.DefaultWSCNListSubscriber
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.applySchedulers
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.AbnormalMessage
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.bean.stock.StockAbnormal
import com.qualeno.meepo.bean.stock.StockAlarm
import com.qualeno.meepo.bean.stock.StockAlarmParam
import com.qualeno.meepo.bean.stock.ZXRiskList
import com.qualeno.meepo.bean.stock.ZXStock
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import com.qualeno.meepo.fiance.business.ZXPlatePolling
import com.qualeno.meepo.fiance.business.ZXStockPolling
import com.qualeno.meepo.fiance.business.copyPlateFields
import com.qualeno.meepo.fiance.business.copyStockFields
import com.qualeno.meepo.fiance.business.putPlateNames
import com.qualeno.meepo.fiance.business.putPlates
import com.qualeno.meepo.fiance.business.putStocks
import com.qualeno.meepo.fiance.business.setColumns

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.toFlowable

import org.json.JSONObject

/**
 * The view given here must also implement whichever nested interface a called method casts it to,
 * or that cast throws ClassCastException when the method runs.
 */
class ZXPresenter(view: IView) : AbsPresenters<IView>(view) {

    /**
     * Each nested interface is the contract that one or more methods below cast view to before
     * pushing results; a screen implements only those for the calls it makes.
     */
    interface IRiskView : IView {
        fun showRiskList(result: ZXRiskList)
    }

    interface IAbnormalView : IView {
        fun showAbnormals(result: MutableList<StockAbnormal>)
    }

    interface IStockAbnormalView : IView {
        fun showStockAbnormals(result: MutableList<AbnormalMessage>)
    }

    interface IStockAlarmStatusView : IView {
        fun showAlarmStatus(status: Boolean)
    }

    interface ISTockAlarmView : IView {
        fun showAlarmOptions(options: MutableList<Map<String, Any>>)
        fun showAlarmSettingResult(isSuccess: Boolean)
    }

    interface IStocksView : IListResultView<Stock>

    interface IStockListView : IView {
        fun showStocks(result: MutableList<Stock>)
    }

    interface IPlatesView : IView {
        fun showPlates(result: MutableList<BasePlate>)
    }

    interface IGroupsView : IListResultView<ZXGroup>

    interface IColumnsView : IListResultView<ZXColumn>

    interface IZXColumnsView : IView {
        fun showColumns(result: MutableList<ZXColumn>)
    }

    interface IStockEditView : IView

    interface IGroupEditView : IView

    interface IColumnEditView : IView

    interface IStockAlarmsListView : IListResultView<StockAlarm>

    companion object {

        /**
         * Shared by every presenter instance, because it lives in the companion object, so at most
         * one regroup request stays subscribed at a time across the app.
         */
        private var disposable: Disposable = Disposables.empty()

        /**
         * Moves the given symbols into the groups described by ids, then reports the outcome
         * through action instead of through a view.
         */
        fun regroupStocks(
                symbols: List<String>,
                ids: List<Map<String, Any?>>,
                action: (result: Boolean) -> Unit) {

            // Disposing first cancels a regroup request still in flight, so only the newest call
            // can invoke its action.
            disposable.dispose()
            disposable = ApiFactory.create(ZiXuanApi::class.java)
                    .regroupStocks(mutableMapOf("symbols" to symbols, "belong_to_group" to ids))
                    .toWscnResponse()
                    .subscribe({
                        // The groups event goes out before action(true), so listeners start
                        // reloading before the caller reacts.
                        RxBus.post(EventID.EVENT_31003)
                        action(true)
                        disposable.dispose()
                    }, {
                        action(false)
                        disposable.dispose()
                    })
        }
    }

    /**
     * Kotlin's default lazy mode is synchronized, so the api is created once, on the first read of
     * api, even across threads.
     */
    private val apiLazy = lazy {
        ApiFactory.create(ZiXuanApi::class.java)
    }

    private val api: ZiXuanApi
        get() = apiLazy.value

    /**
     * A null groupName is passed through to myGroupList unchanged; the default subscriber delivers
     * the list to the view as an IListResultView of ZXGroup.
     */
    fun loadGroupsByName(groupName: String? = null) {
        ApiFactory.create(ZiXuanApi::class.java).myGroupList(groupName).toWscnResponse().subscribeWith(
                DefaultWSCNListSubscriber(view as IListResultView<ZXGroup>)).bindTo(this)
    }

    fun loadColumns() {
        // Fixed arguments: uid 1 and edit mode off, so this always fetches the same column set.
        ApiFactory.create(ZiXuanApi::class.java).stockColumnList(1, false).toWscnResponse().subscribeWith(
                DefaultWSCNListSubscriber(view as IListResultView<ZXColumn>)).bindTo(this)
    }

    /**
     * Unlike loadColumns, results go through setColumns keyed by uid before the view sees them, so
     * the stored columns and the displayed ones come from the same list.
     */
    fun loadColumnItems(uid: Int, isEdit: Boolean) {
        ApiFactory.create(ZiXuanApi::class.java).stockColumnList(uid, isEdit)
                .toWscnResponse().subscribe({
            // A null reply skips both setColumns and the view call, and nothing is shown.
            it?.apply {
                val items = this.items
                setColumns(items, uid)
                (view as IZXColumnsView).showColumns(items)
            }
        }, {
            view?.onError(it)
        }).bindTo(this)

    }

    fun loadStocks(groupId: Int) {
        ApiFactory.create(ZiXuanApi::class.java).getGroupStocks(groupId).toWscnResponse().subscribeWith(
                DefaultWSCNListSubscriber(view as IListResultView<Stock>)).bindTo(this)
    }

    /**
     * Loads a group's stocks, polls their quotes, merges the quotes in, caches the result with
     * putStocks, and shows it through IStockListView.
     */
    fun loadStockList(groupId: Int) {
        // Local to this call and cleared before it is filled, so a second call builds its own list
        // and does not add to this one.
        val stockList = arrayListOf<Stock>()
        ApiFactory.create(ZiXuanApi::class.java).getGroupStocks(groupId)
                .toWscnResponse().flatMap {
                    stockList.clear()
                    stockList.addAll(it.items)
                    val items = it.items
                    // Turns the list back into a single emission of the whole list, so the polling
                    // below runs once with all stocks, not once per stock.
                    items.toFlowable().flatMap { Flowable.just(it) }.toList().toFlowable().flatMap {
                        val params = arrayListOf<ZXStock>()
                        it.map {
                            // Each poll request carries the stock's uniqueCode plus its history
                            // price and adjusting factor and constant, taken from the loaded
                            // stock.
                            params.add(ZXStock(it.uniqueCode(), it.history_price, it.history_adjusting_factor, it.history_adjusting_const))
                        }
                        Flowable.just(params)
                    }.flatMap { ZXStockPolling().fetchStockMap(it) }.map {
                        // merge the polled quotes into the loaded stocks
                        for (i in 0 until items.size) {
                            // The poll result is looked up by the same uniqueCode sent in the
                            // request; for example, with three stocks and two codes in the map,
                            // two stocks get fresh fields and the third keeps its loaded values.
                            val stock = it.get(items.get(i).uniqueCode())
                            stock?.apply {
                                copyStockFields(items.get(i), this)
                            }
                        }
                        // Returns the same list objects after copyStockFields has written onto
                        // them, so what stockList holds reflects the merged fields.
                        items
                    }
                }.subscribe({
                    it?.apply {
                        // The cache is updated before the view is told, so code reacting to
                        // showStocks can already read the cached stocks.
                        putStocks(it)
                        (view as IStockListView).showStocks(stockList)
                    }
                }, {
                    // A failure in the list request or in the polling ends here, and nothing is
                    // shown or cached.
                    view?.onError(it)
                }).bindTo(this)
    }

    /**
     * Same two-step flow as loadStockList but for plates: parse the list, register names, poll
     * plate data by numeric id, merge, cache and show.
     */
    fun loadPlates() {

        val plates = arrayListOf<BasePlate>()
        ApiFactory.create(ZiXuanApi::class.java).getBankuaijiList()
                .toWscnResponse().map {
                    // The reply is a JSON string, and its "bankuaijis" field is parsed into
                    // BasePlate objects; optString gives an empty string when the field is absent.
                    JSONObject(it).optString("bankuaijis").parseList(BasePlate::class.java)
                }.flatMap {
                    plates.clear()
                    plates.addAll(it)
                    // Names are registered right after parsing and before polling, so they are
                    // stored even if the poll then fails.
                    putPlateNames(it)
                    val items = it
                    items.toFlowable().flatMap { Flowable.just(it) }.toList().toFlowable().flatMap {

                        val params = arrayListOf<Int>()
                        it.map {
                            // Each request id comes from the plate's uniqueId converted with
                            // toInt, so a value that does not convert fails the chain through
                            // onError.
                            params.add(it.uniqueId().toInt())
                        }
                        Flowable.just(params)
                    }.flatMap { ZXPlatePolling().fetchPlateMap(it) }.map {
                        Log.d("initZX", "origin size: " + items.size + " , map size: " + it.size)
                        // merge the polled plate data into the loaded plates
                        for (i in 0 until items.size) {
                            // Lookup uses uniqueId as it stands, not the converted Int; a plate
                            // with no match keeps its loaded fields.
                            val plate = it.get(items.get(i).uniqueId())
                            plate?.apply {
                                copyPlateFields(items.get(i), this)
                            }
                        }
                        items
                    }
                }.subscribe({
                    it?.apply {
                        putPlates(it)
                        (view as IPlatesView).showPlates(plates)
                    }
                }, {
                    view?.onError(it)
                }).bindTo(this)
    }

    /**
     * Shows plates parsed from the same response as loadPlates, with no polling, name registration
     * or caching.
     */
    fun loadPlatesWithoutFinance() {
        ApiFactory.create(ZiXuanApi::class.java).getBankuaijiList()
                .toWscnResponse().map {
                    JSONObject(it).optString("bankuaijis").parseList(BasePlate::class.java)
                }.subscribeWith(object : WSCNSubscriber<List<BasePlate>>(view) {
                    override fun onNext(data: List<BasePlate>?) {
                        data?.let {
                            (view as IPlatesView).showPlates(it as MutableList<BasePlate>)
                        }
                    }
                }).bindTo(this)
    }


    /**
     * Sends the whole plate id list as the new order; on success it posts the plates event with
     * payload 1, while deletePlates posts the same event with no payload.
     */
    fun addPlates(plateIds: List<String>) {
        ApiFactory.create(ZiXuanApi::class.java)
                .updateBankuaijiOrder(mutableMapOf("bankuaijis" to plateIds))
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        RxBus.post(EventID.EVENT_31005, 1)
                    }
                }).bindTo(this)
    }

    /**
     * The request map carries "put_to_front" set from isSkipSort; on success it posts the stocks
     * event with payload 1.
     */
    fun addStocks(groupId: Int, symbols: List<String>, isSkipSort: Boolean = false) {

        ApiFactory.create(ZiXuanApi::class.java)
                .orderStocks(groupId, mutableMapOf("symbols" to symbols, "put_to_front" to isSkipSort))
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        RxBus.post(EventID.EVENT_31004, 1)
                    }
                }).bindTo(this)
    }

    /**
     * On success it posts the column event so other screens reload their columns; the reply is
     * only logged.
     */
    fun saveColumns(items: List<ZXColumn>) {
        ApiFactory.create(ZiXuanApi::class.java)
                .stockColumnSetting(mutableMapOf("items" to items))
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        Log.d("@@@@@", data)
                        RxBus.post(EventID.EVENT_31006)
                    }
                }).bindTo(this)
    }

    /**
     * When onResult is given it runs instead of posting EVENT_31003, because apply returns the
     * non-null lambda and the elvis branch is skipped; the event is posted only when onResult is
     * null.
     */
    fun createGroup(groupName: String, onResult: (() -> Unit)? = null) {

        ApiFactory.create(ZiXuanApi::class.java)
                .createGroup(mutableMapOf("group_name" to groupName,
                        "type" to 1))
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        onResult?.apply {
                            this.invoke()
                        } ?: RxBus.post(EventID.EVENT_31003)
                    }
                }).bindTo(this)
    }

    fun renameGroup(groupId: Int, groupName: String) {

        ApiFactory.create(ZiXuanApi::class.java)
                .updateGroup(groupId, mutableMapOf("group_name" to groupName))
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        RxBus.post(EventID.EVENT_31003)
                    }
                }).bindTo(this)
    }

    /**
     * Calls deleteGroup with isDeleteGroup passed through, then posts the groups event on success.
     */
    fun updateGroup(groupId: Int, isDeleteGroup: Boolean = false) {
        ApiFactory.create(ZiXuanApi::class.java).deleteGroup(groupId, isDeleteGroup)
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        RxBus.post(EventID.EVENT_31003)
                    }
                }).bindTo(this)
    }


    fun sortGroups(ids: List<Int>) {
        ApiFactory.create(ZiXuanApi::class.java)
                .orderGroups(mutableMapOf("items" to ids))
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(null) {
                    override fun onNext(data: String?) {
                        RxBus.post(EventID.EVENT_31003)
                    }
                }).bindTo(this)
    }

    fun deleteStocks(groupId: Int, ids: List<String>, isDeleteAll: Boolean = false) {

        val param = mutableMapOf<String, Any>()
        param["symbols"] = ids
        // With isDeleteAll true the request also asks to remove the symbols from every group, not
        // just groupId.
        param["delete_in_all_group"] = isDeleteAll

        ApiFactory.create(ZiXuanApi::class.java).deleteStocks(groupId, param)
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(null) {
                    override fun onNext(data: String?) {
                        RxBus.post(EventID.EVENT_31004)
                    }
                }).bindTo(this)
    }

    fun deletePlates(ids: List<String>) {
        ApiFactory.create(ZiXuanApi::class.java).removeBankuaiji(mutableMapOf("bankuaijis" to ids))
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(null) {
                    override fun onNext(data: String?) {
                        RxBus.post(EventID.EVENT_31005)
                    }
                }).bindTo(this)
    }

    /**
     * On success the view gets the items; a reply with null items calls no view method at all.
     */
    fun loadAbnormals(data: String, type_ids: String) {
        ApiFactory.create(ZiXuanApi::class.java).getZXAbnormal(data, type_ids)
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<ListRespResult<StockAbnormal>>(view) {
                    override fun onNext(data: ListRespResult<StockAbnormal>?) {
                        Log.e("getZXAbnormal", data.toJson())
                        data?.apply {
                            this.items?.let {
                                (view as IAbnormalView).showAbnormals(it)
                            }
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        // super.onError runs first, then the same throwable is passed again to the
                        // view's own onError.
                        super.onError(throwable)
                        throwable?.let { (view as IAbnormalView).onError(it) }
                    }
                }).bindTo(this)
    }

    /**
     * Same flow as loadAbnormals but for one symbol, with results sent to IStockAbnormalView.
     */
    fun loadStockAbnormals(symbol: String, data: String, type_ids: String) {
        ApiFactory.create(ZiXuanApi::class.java).getZXStockAbnormal(symbol, data, type_ids)
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<ListRespResult<AbnormalMessage>>(view) {
                    override fun onNext(data: ListRespResult<AbnormalMessage>?) {
                        Log.e("getZXAbnormal", data.toJson())
                        data?.apply {
                            items?.let {
                                (view as IStockAbnormalView).showStockAbnormals(it)
                            }
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        throwable?.let { (view as IStockAbnormalView).onError(it) }
                    }

                }).bindTo(this)
    }

    fun loadAlarmStatus() {
        ApiFactory.create(ZiXuanApi::class.java).getAlarmSwitch()
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        // The status is read from the JSON body; fastjson's getIntValue returns 0
                        // for a missing key, so only an explicit 1 turns the switch on.
                        val json = JSON.parseObject(data)
                        val status = json.getIntValue("status") == 1
                        (view as IStockAlarmStatusView).showAlarmStatus(status)
                    }
                }).bindTo(this)
    }

    fun setAlarmStatus(status: Boolean) {
        ApiFactory.create(ZiXuanApi::class.java)
                .setAlarmSwitch(if (status) 1 else 0)
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        // The switch state shown comes from a fresh read after the write, not from
                        // the value just sent.
                        loadAlarmStatus()
                    }
                }).bindTo(this)
    }

    fun cleanStockAlarms(id: Int) {
        // Skips toWscnResponse and checks the raw response code against Code.successCode itself;
        // any other code, like a failure, is only logged.
        ApiFactory.create(ZiXuanApi::class.java).clearStockAlarm(id).applySchedulers()
                .subscribe({
                    if (it.code == Code.successCode) {
                        Log.d("@@@@yu", "clean...")
                        // Reloads alarms using the same id that was cleared, passed as the group
                        // id, so the view must also implement IListResultView of StockAlarm.
                        loadStockAlarms(id)
                    }
                }, {
                    Log.d("@@@@yu", it.message ?: it.toString())
                }).bindTo(this)
    }

    /**
     * Alarm groups are delivered through the same ZXGroup list view type as loadGroupsByName, so
     * one screen cannot tell the two sources apart.
     */
    fun loadGroups() {
        ApiFactory.create(ZiXuanApi::class.java).getAlarmGroupList()
                .toWscnResponse().subscribeWith(
                DefaultWSCNListSubscriber(view as IListResultView<ZXGroup>)).bindTo(this)
    }

    fun loadStockAlarms(groupId: Int) {
        ApiFactory.create(ZiXuanApi::class.java).getStockAlarms(groupId)
                .toWscnResponse().subscribeWith(
                DefaultWSCNListSubscriber(view as IListResultView<StockAlarm>)).bindTo(this)
    }

    /**
     * Options are sent as given, inside a map together with the symbol.
     */
    fun saveStockAlarmSettings(symbol: String, options: List<Map<String, Any>>) {
        val param = mutableMapOf<String, Any>()
        param["symbol"] = symbol
        param["options"] = options
        ApiFactory.create(ZiXuanApi::class.java).setStockAlarmSetting(param)
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
                    override fun onNext(data: String?) {
                        // The alarm event is posted before the view gets the success result.
                        RxBus.post(EventID.EVENT_31007)
                        Log.e("stockAlarmSetting", data.toString())
                        (view as ISTockAlarmView).showAlarmSettingResult(true)
                    }

                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        // Failure is reported as false only after the base handler has run, and
                        // only when the throwable is not null.
                        throwable?.let {
                            (view as ISTockAlarmView).showAlarmSettingResult(false)
                        }
                    }
                }).bindTo(this)
    }

    fun loadStockAlarmParam(symbol: String) {
        ApiFactory.create(ZiXuanApi::class.java).getStockAlarmSetting(symbol)
                .toWscnResponse().subscribeWith(object : WSCNSubscriber<StockAlarmParam>(view) {
                    override fun onNext(data: StockAlarmParam?) {
                        // A null reply shows nothing; otherwise the view gets the options list
                        // from the reply object unchanged.
                        data?.apply {
                            (view as ISTockAlarmView).showAlarmOptions(options)
                        }
                    }
                }).bindTo(this)
    }

    fun loadRiskList(cursor: String = "") {
        // Asks for 20 entries per call, starting at cursor; only a non-null result reaches
        // IRiskView.
        ApiFactory.create(ZiXuanApi::class.java).getZXRisk(cursor, 20)
                .toWscnResponse().subscribe({ result ->
                    result?.let {
                        (view as IRiskView).showRiskList(it)
                    }
                }, {
                    // errors are ignored
                }).bindTo(this)
    }
}
