/*
 * Picks a fully visible RecyclerView child to auto-play and hands it to a callback, running that
 * scan when scrolling stops or the window regains focus. attachTo stores the callback and wires up
 * those triggers; autoPlay and playVisibleVideo perform the scan. The scan returns early when not
 * on Wi-Fi and does nothing unless the layout manager is a LinearLayoutManager.
 */
package com.qualeno.framework.media.manager

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shared by every attached list; a later attachTo replaces the callback for all of them.
 */
private var callBack: CallBack? = null

fun attachTo(recyclerView: RecyclerView, back: CallBack?) {
    callBack = back
    recyclerView.addOnScrollListener(OnScrollListener())
    val focusListener = object : ViewTreeObserver.OnWindowFocusChangeListener {
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            if (hasFocus) {
                recyclerView.postDelayed(object : Runnable {
                    override fun run() {
                        autoPlay(recyclerView)
                    }
                }, 100)
            }
        }
    }
    recyclerView.viewTreeObserver.addOnWindowFocusChangeListener(focusListener)
    // Removing before adding keeps the focus listener registered once when the view is attached
    // again, and detaching drops it.
    recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            recyclerView.viewTreeObserver.removeOnWindowFocusChangeListener(focusListener)
            recyclerView.viewTreeObserver.addOnWindowFocusChangeListener(focusListener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            recyclerView.viewTreeObserver.removeOnWindowFocusChangeListener(focusListener)
        }
    })
}

fun autoPlay(view: RecyclerView) {
    playVisibleVideo(view)
}

/**
 * 寻找视频并自动播放
 * @param view recycler容器
 */
private fun playVisibleVideo(view: RecyclerView) {
    Log.d("playWithRecycler", "测试播放")
    val context = view.context
    // Nothing is played unless the active network is Wi-Fi.
    if (!isWifiAvailable(context)) return
    val layoutManager = view.layoutManager
    if (layoutManager is LinearLayoutManager) {
        val firstVisibilityItem = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisibilityItem = layoutManager.findLastCompletelyVisibleItemPosition()
        for (i in 0..lastVisibilityItem - firstVisibilityItem + 1) {
            val child = view.getChildAt(i)
            val rect = Rect()
            child?.getLocalVisibleRect(rect)
            if (child == null || child.getVisibility() != View.VISIBLE) continue
            // A child counts as fully shown when its local visible rect starts at 0 and spans its
            // whole height; the first such child goes to the callback and the scan stops.
            if (rect.top == 0 && child.getHeight() == rect.bottom) {
                val playPosition = firstVisibilityItem + i
                Log.d("playWithRecycler", "real pos: $playPosition")
                callBack?.onPlay(child, i)
                break
            }
        }
    }
}

/**
 * wifi是否可用
 */
private fun isWifiAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // False when there is no active network, when it is unavailable, or when it is any type other
    // than Wi-Fi, such as mobile data.
    return networkInfo != null && networkInfo.isAvailable && networkInfo.type == ConnectivityManager.TYPE_WIFI

}
