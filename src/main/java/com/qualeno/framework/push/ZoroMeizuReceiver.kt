/*
 * Passes Meizu push SDK callbacks to the shared Zoro singleton. A registration status with a push
 * id, and the custom payload of a tapped notification, are passed on. Every other callback writes
 * to the Android log or the SDK's DebugLogger, or does nothing. The SDK calls the overrides in
 * whatever order its events occur, and the class shares no state with them except the companion
 * log tag.
 */
package com.qualeno.framework.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.meizu.cloud.pushinternal.DebugLogger
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

/**
 * Receives Meizu push callbacks. Only a successful registration with a non-empty push id and a
 * tapped notification have an effect; the other callbacks only log or do nothing.
 */
class ZoroMeizuReceiver : MzPushMessageReceiver() {
    @Deprecated("")
    override fun onRegister(context: Context, pushId: String) {
        Log.i(TAG, "onRegister pushID " + pushId)
    }

    override fun onMessage(context: Context?, message: String?) {
        // The `!!` throws a NullPointerException if the SDK passes a null message, so nothing is
        // logged in that case.
        Log.i(TAG, "onMessage " + message!!)
    }

    override fun onMessage(context: Context?, intent: Intent?) {
        Log.i(TAG, "flyme3 onMessage ")
        // Both the intent and its extras are asserted non-null; if either is missing, this throws
        // before the bundle is read.
        val bundle = intent!!.getExtras()

        val content = bundle!!.toString()
    }

    @Deprecated("")
    override fun onUnRegister(context: Context, success: Boolean) {
        Log.i(TAG, "onUnRegister " + success)
    }

    override fun onRegisterStatus(context: Context, registerStatus: RegisterStatus?) {
        Log.i(TAG, "onRegisterStatus " + registerStatus + " " + context.packageName)
        if (registerStatus != null) {
            // TextUtils.isEmpty treats both null and "" as empty, so only a present, non-blank
            // push id reaches Zoro; a status without one is only logged.
            if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                Zoro.instance.updatePushToken(registerStatus.getPushId(), "xiaomi")
            }
        }
    }

    override fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus) {
        Log.i(TAG, "onUnRegisterStatus " + unRegisterStatus + " " + context.packageName)
    }

    override fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus) {
        Log.i(TAG, "onSubTagsStatus " + subTagsStatus + " " + context.packageName)
    }

    override fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus) {
        Log.i(TAG, "onSubAliasStatus " + subAliasStatus + " " + context.packageName)
    }

    override fun onUpdateNotificationBuilder(pushNotificationBuilder: PushNotificationBuilder?) {
        if (pushNotificationBuilder != null) {
            // Sets the status bar icon to this module's drawable; a null builder leaves the SDK's
            // own icon in place.
            pushNotificationBuilder.setmStatusbarIcon(R.drawable.mz_push_notification_small_icon)
        }
    }

    /**
     * The push switch state is ignored.
     */
    override fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus) {
    }

    override fun onNotificationArrived(context: Context?, title: String?, content: String?, selfDefineContentString: String?) {
        DebugLogger.i(TAG, "onNotificationArrived title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString)
    }

    override fun onNotificationClicked(context: Context?, title: String?, content: String?, selfDefineContentString: String?) {
        DebugLogger.i(TAG, "onNotificationClicked title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString)
        // Only the custom payload string, which may be null, is handed on, labelled "meizu"; the
        // title and content are only logged.
        Zoro.instance.onMessageReceived(selfDefineContentString, "meizu")
    }

    override fun onNotificationDeleted(context: Context?, title: String?, content: String?, selfDefineContentString: String?) {
        DebugLogger.i(TAG, "onNotificationDeleted title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString)
    }

    override fun onNotifyMessageArrived(context: Context?, messsage: String?) {
        // The `!!` throws on a null message, as in onMessage above.
        DebugLogger.i(TAG, "onNotifyMessageArrived messsage " + messsage!!)
    }

    private fun noop(context: Context, message: String) {

    }

    companion object {
        /**
         * The shared tag that every Log and DebugLogger call in this receiver uses.
         */
        private var TAG = "ZoroMeizuReceiver"
    }

}
