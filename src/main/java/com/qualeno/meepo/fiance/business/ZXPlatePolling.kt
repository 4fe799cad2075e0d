/*
 * Polls plate quotes for the ids held in ZXPlateQueue through the polling manager and posts each
 * returned plate on RxBus as EVENT_31002. fetchPlateMap sends the same request once and returns
 * the plates as a map, outside the polling cycle. The base class rebuilds the api client on
 * EVENT_10000 or EVENT_10001.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.applyAsyncSchedulers
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

class ZXPlatePolling : ZXPolling() {
    private var api = ApiFactory.create(ZiXuanApi::class.java)

    private var pollDisposable: Disposable? = null

    override fun refreshApi() {
        api = ApiFactory.create(ZiXuanApi::class.java)
    }

    /**
     * The class hash is the id that ZXPlateQueue.add passes to PollingManagerImpl.refresh, so
     * adding a plate reaches this provider.
     */
    override fun getId() = this::class.java.hashCode()

    override fun getTime() = Fiance.getRefreshInterval()

    /**
     * ZXPlateQueue.flag lets callers make this report true even while ids are queued.
     */
    override fun filter() = ZXPlateQueue.isEmpty() || ZXPlateQueue.flag

    override fun run() {
        pollDisposable = api.getPlateInfo(
                hashMapOf(
                        "plate_ids" to ZXPlateQueue.ids(),
                        "fields" to ZXPlateQueue.fields,
                        "group_type" to 2
                )
        ).toWscnResponse().subscribe({ result ->
            result.items.forEach { plate ->
                RxBus.post(EventID.EVENT_31002, plate)
            }
        }, {
            // A failed request disposes only its own subscription, and each later run subscribes
            // anew.
            cancelPolling()
        })
    }

    fun cancelPolling() {
        pollDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    fun fetchPlateMap(ids: List<Int>)
            : Flowable<Map<String, BasePlate>> {
        return api.getPlateInfo(
                hashMapOf(
                        "plate_ids" to ids,
                        "fields" to ZXPlateQueue.fields,
                        "group_type" to 2
                )
        ).applyAsyncSchedulers().flatMap { resp ->
            val platesById = hashMapOf<String, BasePlate>()
            // Keys come from uniqueId(), so a plate returned twice keeps the later entry, and an
            // empty item list yields an empty map.
            resp.data.items.forEach { platesById[it.uniqueId()] = it }
            Flowable.just(platesById)
        }
    }
}
