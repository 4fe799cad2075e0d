/*
 * Fetches a package price from one of three GET endpoints and passes each non-null XGBPrice to the
 * callback field, so callback must be set before a load call for the result to be seen. A failure
 * shows a toast built from the throwable's message instead. When target is an AppCompatActivity,
 * the helper observes its lifecycle. On destroy it disposes the subscriptions bound to itself and
 * unregisters.
 */
package com.qualeno.meepo.wallet.core

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.showToast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.bindTo
import com.qualeno.meepo.wallet.bean.XGBPrice
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 请求套餐价格 支持两种方式 普通 <br></br>
 * 限时抢购
 */
class PriceHelper(val target: Any) : LifecycleObserver {

    /**
     * Invoked once per non-null price; if it is left null, results are discarded.
     */
    var callback: ((XGBPrice) -> Unit)? = null

    private val api: XGBPriceApi by lazy {
        ApiFactory.create(XGBPriceApi::class.java)
    }

    /**
     * Only an AppCompatActivity target gets automatic cleanup; for any other target, onDestroy
     * runs only if it is called directly.
     */
    init {
        if (target is AppCompatActivity) {
            target.lifecycle.addObserver(this)
        }
    }

    fun loadFlashSalePrice(
            id: String,
            skuId: String,
            couponId: String,
            flashSale: Boolean = false
    ) {
        //套餐价格接口，根据限时抢购参数，调用不同的接口
        val disposable = (if (flashSale) {
            // With flashSale true, id, skuId and couponId go out as pid, sid and coupon_id; with
            // false, the default, the same values go out as subj_id, item_id and coupon_id.
            api.getFlashSaleItemPrice(id, skuId, couponId)
        } else {
            api.showSubscribePriceV2(id, skuId, couponId)
        }).toWscnResponse().subscribe({
            it?.apply {
                callback?.invoke(it)
            }
        }, {
            showError(it)
        })
        // Registered under this helper so that Disposables.dispose(this) in onDestroy can cancel a
        // request still in flight.
        disposable.bindTo(this)
    }

    fun loadMessagePrice(id: String, couponId: String) {
        // id is sent as msg_id; results and errors go through the same callback and toast as in
        // loadFlashSalePrice.
        val disposable = ApiFactory.create(XGBPriceApi::class.java).showMessagePriceV2(id, couponId).toWscnResponse().subscribe({
            it?.let {
                callback?.invoke(it)
            }
        }, {
            showError(it)
        })
        disposable.bindTo(this)
    }

    private fun showError(it: Throwable?) {
        showToast(AppProvider.application,  "获取价格失败 ${it?.message}")
    }

    @Keep
    interface XGBPriceApi {
        /**
         * 限时抢购商品价格
         */
        @GET("v6/flash_sale/price")
        fun getFlashSaleItemPrice(
            @Query("pid") pid: String,
            @Query("sid") sid: String,
            @Query("coupon_id") coupon_id: String
        ): Flowable<ResponseBody<XGBPrice>>

        @GET("v6/message/price")
        fun showMessagePriceV2(
            @Query("msg_id") msg_id: String,
            @Query("coupon_id") coupon_id: String
        ): Flowable<ResponseBody<XGBPrice>>

        /**
         * 获取订阅价格
         * @param subj_id The id of subject
         * @return subscribe item price bean
         */
        @GET("v6/subject/subscribe/price")
        fun showSubscribePriceV2(
            @Query("subj_id") subj_id: String,
            @Query("item_id") item_id: String,
            @Query("coupon_id") coupon_id: String
        ): Flowable<ResponseBody<XGBPrice>>
    }

    /**
     * Runs on the activity's ON_DESTROY event; removing the observer afterwards stops the
     * lifecycle from holding this helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Disposables.dispose(this)
        if (target is AppCompatActivity) {
            target.lifecycle?.removeObserver(this)
        }
    }
}
