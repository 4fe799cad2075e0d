/*
 * Caches a growth-campaign record fetched through GrowthApi and answers privilege and display-text
 * queries from it. initData starts the fetch. Until onNext stores a result, or after onError
 * clears it, each growth-based query returns a fallback: false, an empty string or a fixed link.
 * takeGrowth posts the device id and reports the outcome through an optional callback. Both
 * requests are tied to this object's lifecycle by bindLifecycle.
 */
package com.qualeno.meepo.growth.v413

import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.growth.GrowthApi
import com.qualeno.meepo.growth.IGrowth
import com.qualeno.meepo.growth.bean.GrowthV413

class GrowthV413Impl : IGrowth {


    /**
     * Null until initData's request delivers a record. It is reset to null on error, so a failed
     * refresh discards data fetched earlier.
     */
    private var growth: GrowthV413? = null
    /**
     * Public and mutable. needShow returns it directly, independent of the fetched record.
     */
    var show: Boolean = false

    override fun initData() {
        ApiFactory.create(GrowthApi::class.java)
            .getGrowth()
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<GrowthV413>() {

                override fun onNext(t: GrowthV413?) {
                    growth = t
                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    // Clearing the cache makes every query fall back to its default instead of
                    // answering from stale data.
                    growth = null
                }

            })
            .bindLifecycle(this)
    }

    override fun takeGrowth(callback: ((Boolean) -> Unit)?) {


        ApiFactory.create(GrowthApi::class.java)
            .postActivity(mutableMapOf("device_id" to AppOption.getInfo().deviceId))
            // responses are dropped unless the user is logged in
            .filter {
                // The predicate runs on the response, so the request is still sent for logged-out
                // users. Only the result is discarded, and onNext never invokes the callback for
                // them.
                AccountAdmin.checkLogin(AppProvider.get())
            }
            .toWscnResponse()
            .subscribeWith(object : WSCNSubscriber<String>() {

                override fun onNext(t: String?) {

                    // The response string is ignored, so any delivered response counts as success.
                    callback?.invoke(true)

                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    // The base handling runs first. A null callback means the caller learns
                    // nothing of the failure.
                    callback?.invoke(false)
                }
            })
            .bindLifecycle(this)


    }

    override fun needShow(): Boolean {
        return show
    }

    override fun hasGrowthPrivilege(): Boolean {
        return growth?.hasGrowthPrivilege() ?: false
    }

    override fun hasSinglePrivilege(): Boolean {
        return growth?.hasSinglePrivilege() ?: false
    }

    override fun hasChargePrivilege(): Boolean {
        return growth?.hasChargePrivilege() ?: false
    }

    override fun hasSubscribePrivilege(id: String): Boolean {
        return growth?.hasSubscribePrivilege(id) ?: false
    }

    override fun subscribeHint(): String {
        return growth?.subscribeHint() ?: ""
    }

    override fun subscribeItemTag(): String {
        return growth?.subscribeItemTag() ?: ""
    }

    override fun purchaseButtonHint(): String {
        return growth?.purchaseButtonHint() ?: ""
    }

    override fun purchaseBottomHint(): String {
        return growth?.purchaseBottomHint() ?: ""
    }

    override fun purchaseTitle(): String {
        return growth?.purchaseTitle() ?: ""
    }

    override fun chargeTip(): String {
        return growth?.chargeTip() ?: ""
    }

    override fun showDiscountFlag(subjectId: String, itemId: String): Boolean {
        return growth?.showDiscountFlag(subjectId, itemId) ?: false
    }

    /**
     * Unlike the text queries, this one and activityRouter fall back to fixed links rather than
     * empty strings.
     */
    override fun activityImage(): String {
        return growth?.activityImage() ?: "https://images.example/Fn9yqE1pfvk1rsGhNC7y1E-lhlhB"
    }

    override fun activityRouter(): String {
        return growth?.activityRouter() ?: "https://activity.example/newbee"
    }

    override fun expireTip(): String {
        return growth?.expireTip() ?: ""
    }
}
