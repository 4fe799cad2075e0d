/*
 * The root view of each floating window passes both touch callbacks to its WindowHelper, so all
 * drag handling lives there.
 */
package com.qualeno.library.widget.floatwindow

import android.content.Context
import android.view.MotionEvent
import android.widget.RelativeLayout

class WindowContainer(context: Context?, private val windowHelper: WindowHelper) :
    RelativeLayout(context) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return windowHelper.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return windowHelper.onInterceptTouchEvent(ev)
    }
}
