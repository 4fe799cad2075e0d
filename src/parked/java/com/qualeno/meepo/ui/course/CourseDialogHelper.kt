/*
 * Builds course playback dialogs: a mobile-data warning and a reminder to join the course WeChat
 * group. checkNetworkForPlayback is the entry point for the warning. On a mobile connection it
 * pauses and stops WSCNPlayer, shows the warning and returns true, so the caller knows playback
 * was halted. From that dialog the user can resume or store a "flow_remind" flag.
 */
package com.qualeno.meepo.ui.course

import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.app.AlertDialog
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.toast
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.meepo.R

object CourseDialogHelper {
    private fun showNetworkRemindDialog(context: Context,  message:String){
        AlertDialog.Builder(context)
                .setTitle("流量提醒")
                .setMessage(message)
                .setPositiveButton("继续播放"){
                    // Resumes the player that checkNetworkForPlayback paused and stopped just
                    // before showing this dialog.
                    di, i -> WSCNPlayer.resume()
                }
                .setNegativeButton("不再提示"){
                    // Only writes the flag; nothing in this object reads it.
                    di, i -> LocalConfig.putBoolean("flow_remind" ,true)
                }
                .create()
                .show()
    }

    fun showWXQRemind(context: Context){
        AlertDialog.Builder(context)
                .setTitle("入群确认")
                .setMessage("您成功订购课堂内容，如果购买入群资格，请确认是否已加入课程微信交流群。")
                .setPositiveButton("复制微信"){
                    di, i ->
                    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    manager.text = context.getString(R.string.xgb_customer_wechat)
                    toast("微信复制成功!")
                }
                .setNegativeButton("不再提示") { di, i -> }
                .create()
                .apply { LocalConfig.putBoolean("is_show_course_tips" ,false) }
                .show()
    }

    fun checkNetworkForPlayback(context: Context, msg: String):Boolean{
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        // With no active network, or an unavailable one, the result is false and no dialog
        // appears. Only TYPE_MOBILE returns true; Wi-Fi and every other type return false.
        return if (info != null && info.isAvailable) {
            val name = info.type
            when(name) {
                ConnectivityManager.TYPE_MOBILE -> {
                    WSCNPlayer.pause()
                    WSCNPlayer.stop()
                    CourseDialogHelper.showNetworkRemindDialog(context, msg)
                    true
                }   //移动网络
                ConnectivityManager.TYPE_WIFI -> false   //WIFI网络
                else -> false
            }
        }else false
    }
}
