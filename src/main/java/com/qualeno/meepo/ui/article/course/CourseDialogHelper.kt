/*
 * Dialog helpers for course playback, with choices stored in LocalConfig: handleMobileNetwork
 * pauses the player and asks before continuing on mobile data, and showWXQRemind offers to copy
 * the customer WeChat id.
 */
package com.qualeno.meepo.ui.article.course

import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.toast
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.meepo.R

internal object CourseDialogHelper {

    /**
     * Returns true only when an available active network is mobile data; with no network, an
     * unavailable one or any other type it returns false and leaves playback alone.
     */
    fun handleMobileNetwork(context: Context, msg: String): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if(networkInfo != null && networkInfo.isAvailable){
            if(networkInfo.type == ConnectivityManager.TYPE_MOBILE){
                WSCNPlayer.isPlaying()
                WSCNPlayer.pause()
                showNetworkRemind(context, msg)
                return true
            }
        }
        return false
    }

    private fun showNetworkRemind(context: Context, msg: String){
        // Continue resumes the paused player; the other button only stores flow_remind as true and
        // leaves playback paused.
        AlertDialog.Builder(context).setTitle("流量提醒").setMessage(msg)
                .setPositiveButton("继续播放") { _, _ ->
                    WSCNPlayer.resume()
                }
                .setNegativeButton("不再提示") { _, _ ->
                    LocalConfig.putBoolean("flow_remind", true)
                }
                .create().show()
    }

    fun showWXQRemind(context: Context){
        val mDialog = AlertDialog.Builder(context).setTitle("入群确认")
                .setMessage("您成功订购课堂内容，如果购买入群资格，请确认是否已加入课程微信交流群。")
                .setPositiveButton("复制微信") { _, _ ->
                    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    manager.text = context.getString(R.string.xgb_customer_wechat)
                    toast("微信复制成功!")
                }
                .setNegativeButton("不再提示") { dialog, which ->

                }.create()
        // The tips flag is cleared before the dialog appears, so it is false whichever button is
        // pressed or if the dialog is dismissed.
        LocalConfig.putBoolean("is_show_course_tips", false)
        mDialog.show()
    }

}
