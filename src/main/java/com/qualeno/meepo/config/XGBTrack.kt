/*
 * Sends named analytics events, each with optional string parameters, to up to three back ends:
 * Taotie (only when it is initialized), GrowingIO (always) and Answers (only when Fabric is
 * initialized). trackWithParams is the shared fan-out. trackViewClick works out an event name from
 * the current page's route and the clicked view's id, then passes it to that fan-out, or to
 * BusinessShareTrack for share clicks. The only shared state is defaultParams, which is filled
 * once when the object is first used and is merged only into Answers events.
 */
package com.qualeno.meepo.config

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.growingio.android.sdk.collection.GrowingIO
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.mapToBundle
import com.qualeno.framework.data.toJson
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.growth.Growth
import com.qualeno.taotie.AdditionalMap
import com.qualeno.taotie.Payload
import com.qualeno.taotie.Taotie
import com.qualeno.taotie.internal.PageInfo
import com.qualeno.taotie.internal.PageManager
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R

import io.fabric.sdk.android.Fabric

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import org.json.JSONObject

object XGBTrack {
    /**
     * Filled once in init and never changed afterwards; Taotie and GrowingIO events never see
     * these keys.
     */
    private val defaultParams = HashMap<String, String>()

    init {
        // Map values are non-null Strings, so a null channel is stored as an empty string.
        defaultParams["channel"] = AppOption.getInfo().channel.orEmpty()
        defaultParams["manufacturer"] = Build.MANUFACTURER.lowercase(Locale.getDefault())
        defaultParams["osVersion"] = Build.VERSION.SDK_INT.toString()
    }


    /**
     * With no parameters, Taotie gets only actionName, GrowingIO gets a bare event name, and
     * Answers gets only the default parameters.
     */
    fun track(eventKey: String) {
        trackWithParams(eventKey, null)
    }



    /**
     * Logs first, then fans out in a fixed order: Taotie when initialized, then GrowingIO, then
     * Answers, which checks Fabric itself.
     */
    fun trackWithParams(eventKey: String, map: Map<String, String>?) {
        Log.d("XGBTrack", "track params: $eventKey , ${map.toJson()}")
        if (Taotie.initialized()) {
            trackTaotie(eventKey, map)
        }
        trackGrowingIO(eventKey, map)

        trackAnswers(eventKey, map)
    }



    fun trackAnswers(eventKey: String, map: Map<String, String>?) {
        if (!Fabric.isInitialized()) {
            return
        }

        // Defaults go in first so a caller key with the same name replaces them; for example, a
        // caller "channel" of "x" overrides the build's channel.
        val params: MutableMap<String, String> = LinkedHashMap()
        params.putAll(defaultParams)
        if (map != null) {
            params.putAll(map)
        }
        val event = CustomEvent(eventKey)
        val bundle = Bundle()
        for ((key, value) in params) {
            event.putCustomAttribute(key, value)
        }
        bundle.putAll(params.mapToBundle())
        AppProvider.isDebugDisabled()
        sendCustomEvent(event)
    }

    private fun trackBundle(eventKey: String, bundle: Bundle) {
    }

    private fun sendCustomEvent(event: CustomEvent) {
        Answers.getInstance().logCustom(event)
    }

    /**
     * Every Taotie event is sent as ControlClickedEvent, and the real name travels in actionName.
     * A single entry sends only its value, so {"id":"7"} gives actionValue "7" and drops the key;
     * two or more entries send the whole map as JSON; a null or empty map sends no actionValue.
     */
    private fun trackTaotie(eventName: String, map: Map<String, String>?) {
        val payloadBuilder = Payload.Builder()
        val additional = AdditionalMap()
        additional.putParam("actionName", eventName)
        if (map != null && map.isNotEmpty()) {
            if (map.size == 1) {
                for ((_, value) in map) {
                    additional.putParam("actionValue", value)
                }
            } else {
                additional.putParam("actionValue", map.toJson())
            }
        }
        payloadBuilder.eventName("ControlClickedEvent").additional(additional)
        // The callback only logs the returned payloads and does nothing when they are null.
        Taotie.onEvent(Taotie.PayloadCallback { payloads ->
            if (payloads != null) {
                Log.d("XGBTrack", payloads.toJson())
            }
        }, payloadBuilder)
    }

    private fun trackGrowingIO(eventKey: String, map: Map<String, String>?) {
        // A non-empty map is sent as a JSONObject of attributes; null or empty falls back to the
        // name-only call.
        if (map != null && map.isNotEmpty()) {
            GrowingIO.getInstance().track(eventKey, JSONObject(map))
        } else {
            GrowingIO.getInstance().track(eventKey)
        }
    }

    /**
     * No current page means no event. Any exception from the page lookup or from tracking is
     * swallowed, so a click handler calling this never sees a failure.
     */
    fun trackViewClick(view: View) {
        try {
            val info: PageInfo? = PageManager.getInstance().currentPage()
            if (info != null) {
                val routeUrl = info.routeUrl
                trackRouteClick(routeUrl, view)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun trackRouteClick(routeUrl: String, view: View) {
        Log.d("XGBTrack", "routeUrl: $routeUrl")
        val pageName: String
        // Exact matches on three discover routes are checked first, then substring tests in order.
        // A route that contains both "/subjectCollection/" and "/subject/" becomes "Collections"
        // because that test runs first; anything unmatched is "Other".
        pageName = when (routeUrl) {
            "https://app.example/discover/premium" -> {
                "Pay"
            }
            "https://app.example/discover/recommend" -> {
                "Recommender_AI"
            }
            "https://app.example/discover/following" -> {
                "Follow"
            }
            else -> {
                when {
                    routeUrl.contains("/subjectCollection/") -> {
                        "Collections"
                    }
                    routeUrl.contains("/subject/") -> {
                        "Subject"
                    }
                    routeUrl.contains("/wapiao") -> {
                        "Digstock_Article"
                    }
                    else -> {
                        "Other"
                    }
                }
            }
        }


        // The event name is the page name plus a suffix per view id, for example "Subject" plus a
        // comment click gives "Subject_Comment_Click". View ids not listed here send no event.
        when (view.id) {

            R.id.base_message_card -> {
                // On the Digstock_Article page a card click gives "Digstock_Article_Click" rather
                // than "Digstock_Article_Article_Click".
                if ("Digstock_Article" == pageName) {
                    val eventName = String.format("%s_Click", pageName)
                    trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
                } else {
                    val eventName = String.format("%s_Article_Click", pageName)
                    trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
                }
            }
            com.qualeno.meepo.R.id.btn_message_purchase -> {      // 解锁
                // When Growth.hasSinglePrivilege() is true, the route is ignored and the event
                // becomes "Privilege_Feed_Unclock_Click".
                val finalPageName = if (Growth.hasSinglePrivilege()) "Privilege_Feed" else pageName
                val eventName = String.format("%s_Unclock_Click", finalPageName)
                trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
            }
            com.qualeno.meepo.R.id.image_message_content -> {     // 图片
                val eventName = String.format("%s_Picture_Click", pageName)
                trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
            }
            com.qualeno.meepo.R.id.message_comment -> {           // 评论
                val eventName = String.format("%s_Comment_Click", pageName)
                trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
            }
            com.qualeno.meepo.R.id.msg_layout_fav -> {            // 标记
                val eventName = String.format("%s_Mark_Click", pageName)
                trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
            }
            com.qualeno.meepo.R.id.msg_layout_share -> {          // 分享
                // Share clicks go to BusinessShareTrack instead of trackWithParams; a Subject page
                // gives "Subject_Article_Share_Click" and other pages give "<page>_Share_Click".
                val map = TrackMultiple.getTrackPairs(view)
                if ("Subject" == pageName) {
                    val eventName = String.format("Subject_Article_Share_Click", pageName)
                    BusinessShareTrack.trackEventWithParams(eventName, map)
                } else {
                    val eventName = String.format("%s_Share_Click", pageName)
                    BusinessShareTrack.trackEventWithParams(eventName, map)
                }
            }
            // Both view ids report the same "<page>_Subject_Click" event.
            com.qualeno.meepo.R.id.subject_container, com.qualeno.meepo.R.id.tv_msg_subject_name_label ->  // 专题
            {
                val eventName = String.format("%s_Subject_Click", pageName)
                trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
            }
            com.qualeno.meepo.R.id.tv_message_chose_stocks -> { // 添加自选股
                val eventName = String.format("%s_MsgMyStock_Click", pageName)
                trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
            }
            // The follow button and its label share one "<page>_Follow_Subject_Click" event.
            com.qualeno.meepo.R.id.tv_msg_subject_follow, com.qualeno.meepo.R.id.tv_msg_subject_follow_label -> { // 关注
                val eventName = String.format("%s_Follow_Subject_Click", pageName)
                trackWithParams(eventName, TrackMultiple.getTrackPairs(view))
            }

        }
    }
}
