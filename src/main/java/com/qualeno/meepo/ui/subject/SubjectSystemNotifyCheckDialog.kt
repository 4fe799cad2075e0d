/*
 * A singleton with two entry points that Java can call as statics. check writes its AppOption flag
 * before calling show, so it asks at most once, even when notifications turn out to be on.
 */
package com.qualeno.meepo.ui.subject

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.qualeno.framework.app.AppOption

/**
 * 系统通知检查: with the app's notifications turned off in the system, asks the user to turn them on (a subject's
 * push reaches nobody otherwise). show() asks each time it is called (after a follow or push-on); check() asks once.
 */
object SubjectSystemNotifyCheckDialog {

    @JvmStatic
    fun check(context: Context) {
        if (AppOption.getBool("subject_notify_checked")) return
        AppOption.putBool("subject_notify_checked" to true)
        show(context)
    }

    @JvmStatic
    fun show(context: Context) {
        // When notifications are enabled, it returns here and no dialog appears.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) return
        AlertDialog.Builder(context)
                .setTitle("开启系统通知")
                .setMessage("系统通知已关闭，开启后才能收到关注话题的推送")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启") { _, _ ->
                    context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName))
                }
                .show()
    }
}
