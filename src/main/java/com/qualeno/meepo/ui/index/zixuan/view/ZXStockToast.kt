/*
 * Shows a single floating result banner pinned to the bottom centre of an activity's decor view,
 * reporting that a stock, a plate or a stock in a group has been followed. Each show call first
 * obtains a ZXSearchToastView, reusing and detaching one already on the decor view or building a
 * new one. It then re-adds that view with fresh layout params and only after that fills it. The
 * activity is held weakly, so once it is gone every step quietly does nothing.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import java.lang.ref.WeakReference
import org.jetbrains.anko.dip

class ZXStockToast(context: Activity) {

    /**
     * A WeakReference does not keep the activity reachable; after it is cleared, obtainToastView
     * returns null and the window helpers skip their work.
     */
    private val activityRef = WeakReference<Activity>(context)

    /**
     * The order is obtain, attach, then fill, and the other two show methods follow the same
     * order.
     */
    fun showStockInGroup(stock: Stock, groupName: String, groupId: Int) {
        val view = obtainToastView()
        addToWindow(view)
        view?.showZXStockFollowResult(stock, groupName, groupId)
    }

    fun showStock(stock: Stock) {
        val view = obtainToastView()
        addToWindow(view)
        view?.showStockFollowResult(stock)
    }

    fun showPlate(plate: BasePlate) {
        val view = obtainToastView()
        addToWindow(view)
        view?.showPlateFollowResult(plate)
    }

    private fun obtainToastView(): ZXSearchToastView? {
        var toastView: ZXSearchToastView? = detachExistingView()
        if (toastView == null)
            // A new view is created only when no existing toast was found on the decor view.
            toastView = activityRef.get()?.let { ZXSearchToastView(it) }
        // Take the toast off the window once it reports a non-zero visibility
        toastView?.setOnVisibilityChanged { view, visibility ->
            if (toastView == view && visibility != View.VISIBLE) {
                removeFromWindow(view)
            }
        }

        return toastView
    }

    private fun addToWindow(view: View?) {
        activityRef.get()?.let {
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // Side margins are 15dp, and the 50dp bottom margin lifts the toast above the bottom
            // edge.
            lp.setMargins(it.dip(15), 0, it.dip(15), it.dip(50))
            val decorView: FrameLayout? = it.window?.decorView as? FrameLayout
            decorView?.addView(view, lp)
        }
    }

    private fun removeFromWindow(view: View?) {
        val decorView: FrameLayout? = activityRef.get()?.window?.decorView as? FrameLayout
        decorView?.removeView(view)
    }

    private fun detachExistingView(): ZXSearchToastView? {
        var toastView: ZXSearchToastView? = null
        val activity = activityRef.get() ?: return toastView

        val decorView: ViewGroup = activity.window.decorView as ViewGroup
        val childCount = decorView.childCount
        // Scanning from the last child down takes the topmost toast, and it stops at the first
        // match, so any other toast instances stay attached.
        for (i in (childCount - 1) downTo 0) {
            if (decorView.getChildAt(i) is ZXSearchToastView) {
                toastView = decorView.getChildAt(i) as ZXSearchToastView
                decorView.removeView(toastView)
                break
            }
        }

        return toastView
    }
}
