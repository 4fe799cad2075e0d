/*
 * On Android O and later, creates a minimum-importance notification channel and puts the receiving
 * Service in the foreground with an empty notification on that channel; on older versions it does
 * nothing.
 */
package com.qualeno.meepo.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import com.qualeno.framework.app.AppProvider

fun Service.startForegroundCompat(){
    val channel = "AndroidOService"
    val name = "ServiceForeground"
    val manager = AppProvider.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel(channel, name, NotificationManager.IMPORTANCE_MIN)
        manager.createNotificationChannel(notificationChannel)
        val notification = Notification.Builder(applicationContext, channel).build()
        // The fixed id 1 means repeated calls replace one notification.
        startForeground(1, notification)
    }
}
