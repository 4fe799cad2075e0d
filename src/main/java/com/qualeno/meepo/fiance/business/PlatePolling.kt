/*
 * Polls plate information for the ids in PlateQueue at the interval from
 * Fiance.getRefreshInterval, parses each response with PlateSetListParse and posts every parsed
 * item on RxBus under EVENT_30001. The polling manager finds it by getId, which equals the
 * hashCode that PlateQueue.enqueue refreshes, and filter reports whether the queue is empty.
 */
package com.qualeno.meepo.fiance.business

import com.qualeno.business.EventID
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.polling.IPollingProvider
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.bean.plate.PlateSetListParse
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.flash.PlateFlashApi
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

class PlatePolling : IPollingProvider {

    private val api: PlateFlashApi = ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7))

    override fun getId(): Int = javaClass.hashCode()

    private var disposable: Disposable? = null

    override fun run() {
        // toWscnResponse converts the raw response before parsing, and a failure anywhere in the
        // chain goes to the error branch, which disposes the subscription without posting.
        disposable = api.getPlatesInfo(PlateQueue.joinIds())
            .toWscnResponse()
            .flatMap {
                Flowable.fromIterable(PlateSetListParse.parse(it))
            }
            .subscribe({
                RxBus.post(EventID.EVENT_30001, it)
            }, {
                this.disposeOf()
            })

    }

    override fun filter(): Boolean {
        return PlateQueue.isEmpty()
    }

    private fun disposeOf() {
        if (disposable != null && disposable!!.isDisposed == false) {
            disposable!!.dispose()
        }
    }


    override fun getTime(): Long = Fiance.getRefreshInterval()
}
