/*
 * Handles MiPush receiver callbacks for Xiaomi devices. When a "register" command succeeds, its
 * first argument becomes the push token sent to Zoro. When a notification is tapped, its content
 * goes to Zoro. Arrivals and taps are also reported to the GrowingIO VdsAgent before they are
 * logged. The other callbacks only log their message.
 */
package com.qualeno.framework.push

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.growingio.android.sdk.autoburry.VdsAgent
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

import java.text.SimpleDateFormat
import java.util.Date

class ZoroMiReceiver : PushMessageReceiver() {

    /**
     * Set only in onReceiveRegisterResult, to the reg id of the last successful register command.
     */
    private var mRegId: String? = null
    private var mAlias: String? = null
    private var mTopic: String? = null
    private var mAccount: String? = null
    private var mStartTime: String? = null
    private var mEndTime: String? = null

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        Log.v(ZoroMiReceiver.TAG, "onReceivePassThroughMessage is called. " + message!!.toString())
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        // Runs before the null assertion below, so the agent sees the message even when it is
        // null.
        VdsAgent.onXiaoMiMessageClick(this, context, message)

        Log.v(ZoroMiReceiver.TAG, "onNotificationMessageClicked is called. " + message!!.toString())
        // The `!!` on the line above throws for a null message, so Zoro is reached only with a
        // real message.
        Zoro.instance.onMessageReceived(message.content, "xiaomi")
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        VdsAgent.onXiaoMiMessageArrived(this, context, message)

        Log.v(ZoroMiReceiver.TAG, "onNotificationMessageArrived is called. " + message!!.toString())
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        Log.v(ZoroMiReceiver.TAG, "onCommandResult is called. " + message!!.toString())
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        val command = message!!.command
        Log.d(TAG, "command:$command")
        val arguments = message.commandArguments
        // Yields the first command argument, or null when the argument list is null or empty.
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        // TextUtils.equals is null-safe, so a null command falls through and is only logged.
        if (TextUtils.equals("register", command)) {
            // A result code of zero is taken as success; any other code skips the token update.
            if (message.resultCode.toLong() == 0L) {
                mRegId = cmdArg1
                Log.d(TAG, "小米设备的regId即表示所需的token")
                // Concatenating with "" turns a null id into the text "null", so an empty argument
                // list sends the token "null".
                Zoro.instance.updatePushToken(mRegId + "", "xiaomi")
            }
            // This runs even when registration failed, so a missing argument is logged as "null".
            Log.d(ZoroMiReceiver.TAG, "mRegId:" + cmdArg1)
        }
    }

    companion object {
        private var TAG = "ZoroMiReceiver"
        @SuppressLint("SimpleDateFormat")
        private fun getCurrentTime(): String {
            // "hh" is a 12-hour field with no AM/PM marker, so 14:05:09 on 3 March formats as
            // "03-03 02:05:09".
            val sdf = SimpleDateFormat("MM-dd hh:mm:ss")
            return sdf.format(Date())
        }
    }
}
