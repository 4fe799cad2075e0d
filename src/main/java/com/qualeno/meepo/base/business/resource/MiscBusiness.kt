/*
 * Sends favourite and like requests for a resource and reports the result over RxBus. Each method
 * returns at once when AccountAdmin.checkLogin fails. Otherwise it builds a map of the flag, id
 * and type, calls MiscResourceApi, and posts the matching event from the subscribeWithView
 * callback.
 */
package com.qualeno.meepo.base.business.resource

import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.base.business.event.MiscFavEvent
import com.qualeno.meepo.base.business.event.MiscLikeEvent

object MiscBusiness {
    @JvmStatic
    fun favorResource(resourceId: Long, favor: Boolean, @MiscResourceType type: String) {
        // No request is sent and no event is posted when checkLogin returns false.
        if (!AccountAdmin.checkLogin(AppProvider.getApplication())) return
        val params = mapOf("favor" to favor, "resource_id" to resourceId, "resource_type" to type)
        val call = ApiFactory.create(MiscResourceApi::class.java).favor(params)
        call.toWscnResponse().subscribeWithView(null) {
            // The event holds the flag that was requested, not a value read from the response.
            RxBus.post(MiscFavEvent(resourceId, favor, type))
        }
    }

    @JvmStatic
    fun likeResource(resourceId: Long, like: Boolean, @MiscResourceType type: String) {
        if (!AccountAdmin.checkLogin(AppProvider.getApplication())) return
        val params = mapOf("like" to like, "resource_id" to resourceId, "resource_type" to type)
        val call = ApiFactory.create(MiscResourceApi::class.java).like(params)
        call.toWscnResponse().subscribeWithView(null) {
            RxBus.post(MiscLikeEvent(resourceId, like, type))
        }
    }
}
