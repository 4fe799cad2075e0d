/*
 * Builds a view by reflection from a class name, using the class's public constructor that takes
 * one Context argument. Any exception or non-View result gives null, and the outcome is only
 * logged.
 */
package com.qualeno.framework.app

import android.content.Context
import android.util.Log
import android.view.View
import com.qualeno.framework.app.itemview.IFeedItemView

object AppClassGet {

    private const val TAG = "AppClassGet"

    fun createView(className: String, context: Context?): View? {
        var view: View? = null
        try {
            // The context may be null and is passed to the constructor as given.
            val o = Class.forName(className).getConstructor(Context::class.java).newInstance(context)
            if (o is View) {
                Log.d(TAG, "测试成功！${o.javaClass.name}")
                view = o
                if (o !is IFeedItemView<*>) {
                    Log.d(TAG, "如果此视图会在消息流中，请实现IFeedItemView<*>接口")
                }
            } else {
                Log.d(TAG, "测试失败, 非View类型")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.message ?: "")
        }
        return view
    }

}
