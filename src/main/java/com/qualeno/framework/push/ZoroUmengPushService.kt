package com.qualeno.framework.push

import android.content.Context
import android.content.Intent
import android.util.Log

import com.umeng.message.UTrack
import com.umeng.message.UmengBaseIntentService
import com.umeng.message.entity.UMessage

import org.json.JSONObject

/**
 * 友盟IntentService，在这里做一些额外处理
 */
class ZoroUmengPushService : UmengBaseIntentService() {


    companion object {
        private val TAG = ZoroUmengPushService::class.java.name
    }


    /**
     * The superclass runs first. Any failure after that, such as a missing or malformed "body"
     * JSON, is caught and printed, so click tracking and the hand-on of its "extra" to Zoro are
     * skipped for that message.
     */
    override fun onMessage(context: Context, intent: Intent) {
        super.onMessage(context, intent)
        try {
            Log.d(TAG, "推送消息")
            val message = intent.getStringExtra("body")
            val msg = UMessage(JSONObject(message))
            UTrack.getInstance(applicationContext).trackMsgClick(msg)
            Zoro.instance.onMessageReceived(msg.raw.optJSONObject("extra")?.toString(), "umeng")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
