/*
 * Asks the ZiXuanApi whether there are new abnormal-stock entries since a stored timestamp, and
 * posts the true or false answer on RxBus as EVENT_31015. getTime takes its interval from Fiance,
 * and filter returns the intercept flag held in the companion object. Each run cancels the
 * previous subscription before it sends a new request.
 */
package com.qualeno.meepo.fiance.business

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addDisposable
import com.qualeno.meepo.fiance.Fiance
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi

import io.reactivex.disposables.Disposable

class ZXAbnormalPolling : ZXPolling() {
    private var api: ZiXuanApi = ApiFactory.create(ZiXuanApi::class.java)
    private var lastTimestamp = LocalConfig.getString("last_timestamp")
    private var subscription: Disposable? = null

    override fun refreshApi()  {
        api = ApiFactory.create(ZiXuanApi::class.java)
    }

    override fun getId(): Int {
        // The id is the hash of the class object, so every instance reports the same id.
        return ZXAbnormalPolling::class.java.hashCode()
    }

    override fun getTime(): Long {
        return  Fiance.getRefreshInterval()
    }

    override fun filter(): Boolean {
        // intercept lives in the companion object, so a setIntercept call changes filter for every
        // instance.
        return intercept
    }

    override fun run() {

        if (AccountAdmin.isLoggedIn()) {
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({
            subscription?.dispose()

            // 没有存储的 lastTimestamp 时取本地时间的秒数
            lastTimestamp = LocalConfig.getString("last_timestamp")
            // The stored value is re-read on each run; when it is empty, the current time is used
            // in seconds, so 5,000 ms becomes "5".
            lastTimestamp = if(lastTimestamp.isEmpty()) (System.currentTimeMillis()/1000).toString() else lastTimestamp
            val ob = api.hasNewZXStockAbnormal("1,2", lastTimestamp)
                    .toWscnResponse()
                    .subscribe {
                        Log.e("ZXAbnormalPolling", "hasnew= ${it.contains("true")},intercept= ${isIntercept()}\uff0clast_timestamp= $lastTimestamp")
                        // Any occurrence of "true" in the response text counts as having new
                        // entries.
                        RxBus.post(EventID.EVENT_31015, it.contains("true") )
                    }
            subscription = ob.addDisposable(this)
        }, 500)

    }

    companion object {
        private var intercept = true
        fun setIntercept(f: Boolean) {
            intercept = f
        }
        fun isIntercept(): Boolean {
            return intercept
        }
    }

}
