/*
 * Reads and writes push settings. loadPushSetting fetches the raw settings map and passes it to
 * the view. setPushValue and setPushSettings wrap key and value pairs into a JSON body of the form
 * {"items":[{"key":...,"value":...}]}, then PUT it and ignore the response.
 */
package com.qualeno.meepo.business.profile.push

import android.util.Log
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory

class PushSettingPresenter(view: IPushSettingView?) : AbsPresenters<PushSettingPresenter.IPushSettingView>(view) {
    companion object {
        const val SWITCH_GLOBAL = "switch_global"
        const val SWITCH_COMMENT = "switch_comment"
        const val SWITCH_COMMENT_LIKE = "switch_commentlike"
        const val SWITCH_DISTURB = "switch_disturb"
        const val SWITCH_STOCK_ALARM = "switch_stock_alarm"
        const val DISTURB_HOUR = "disturb_hour"
    }

    fun loadPushSetting() {
        ApiFactory.create(PushSettingApi::class.java)
                .getPushSetting()
                .toWscnResponse()
                .subscribeWithView(view) {
                    view?.showPushSetting(it)
                }
    }

    fun setPushValue(key: String, value: Any) {
        // A single pair goes through the same path as several.
        setPushSettings(key to value)
    }

    /**
     * For example, setPushSettings(SWITCH_GLOBAL to true) sends
     * {"items":[{"key":"switch_global","value":true}]}; with no arguments, items is an empty list.
     */
    fun setPushSettings(vararg pairs: Pair<String, Any>) {
        val items = pairs.map {
            mapOf(
                    "key" to it.first,
                    "value" to it.second)
        }
        val params = mapOf(
                "items" to items
        )
        // Logs the full request body as JSON before sending it.
        Log.d("PushSettingPresenter", params.toJson())
        // A new API instance is created on each call, unlike ProceedsPresenter, which keeps its
        // APIs in fields.
        ApiFactory.create(PushSettingApi::class.java)
                .updatePushSetting(params)
                .toWscnResponse()
                .subscribeWithView(view) {

                }
    }

    interface IPushSettingView : IView {
        fun showPushSetting(settings: Map<String, Any>)
    }
}
