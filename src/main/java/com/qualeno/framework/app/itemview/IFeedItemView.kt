/*
 * Binds data of type T and key-value commands to a view; the media view defaults to null.
 */
package com.qualeno.framework.app.itemview

import android.view.View
import androidx.annotation.Keep
import kotlin.Pair

@Keep
interface IFeedItemView<in T> {
    fun onCommand(params: Array<out Pair<String, Any>>?)
    fun setData(data: T)
    val view: View
    val mediaView: View?
        get() = null
}
