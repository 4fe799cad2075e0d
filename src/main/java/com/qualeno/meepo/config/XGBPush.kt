/*
 * Bridges the Zoro push library to the app. register installs this object as listener and starts
 * push, and onRegistered reports the token together with its config string. onMessageReceived
 * turns a push bundle into a launch of a named activity, and onComplete posts an event on RxBus.
 * Each callback catches its own exceptions, so failures are only logged or ignored.
 */
package com.qualeno.meepo.config

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.alibaba.fastjson.JSON
import com.qualeno.business.EventID
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.push.Zoro
import com.qualeno.framework.push.ZoroPushListener
import com.qualeno.framework.rx.RxBus
import com.qualeno.meepo.service.push.PushReport

object XGBPush : ZoroPushListener {

    /**
     * 初始化Push
     */
    fun register(context: Context) {
        Zoro.setListener(this).init(context)
    }

    /**
     * push成功
     */
    override fun onRegistered(token: String, zoroConfig: String) {
        //上报token
        try {
            Log.d("@@@@@@", "config: $zoroConfig")
            PushReport.report(token, zoroConfig)
        } catch (e: Exception) {
        }
    }

    override fun onMessageReceived(bundle: Bundle, zoroConfig: String) {

        try {
            //取到需要打开的页面
            val activity = bundle["extra_activity"] as String
            Log.d("XGBInit", "需要打开的页面: $activity")
            // Both extras are cast to String; a missing or non-string value throws, and the catch
            // below logs it.
            val customData = bundle["extra_custom"] as String
            //组装成打开页面的请求

            val intent = Intent()
            // The activity is a class name resolved against the application's package.
            intent.component = ComponentName(AppProvider.application, activity)

            val push = Bundle()
            // messageId is concatenated with "", so a missing key becomes the text "null";
            // pushType carries zoroConfig.
            val extra = JSON.parse(customData) as MutableMap<String, String>


            extra?.let {
                push.putString("messageId", it["messageId"]+"")
                push.putString("pushType", zoroConfig)
                push.putString("url", it["url"])
            }
            intent.putExtras(push)
            // NEW_TASK is needed because the start comes from the application context, and
            // CLEAR_TOP removes activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            AppProvider.application.startActivity(intent)
        } catch (e: Exception) {
            Log.d("XGBInit", "uMeng跳转失败 " + e.message)
        }
    }

    override fun onComplete() {
        //通知执行connect
        try {
            RxBus.post(EventID.EVENT_10)
        } catch (e: Exception) {
            Log.e("Zoro", "当前无activity对象，执行connect失败")
        }
    }
}
