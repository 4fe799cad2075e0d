// Stand-in for Anko 0.10.8 (org.jetbrains.anko:anko-commons/-sdk), which no registry serves any more:
// the dimension helpers, the view property setters and bundleOf that the app calls, doing the same work.
@file:JvmName("Anko")
package org.jetbrains.anko

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.Serializable

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()
fun Context.sp(value: Float): Int = (value * resources.displayMetrics.scaledDensity).toInt()
fun Context.px2dip(px: Int): Float = px.toFloat() / resources.displayMetrics.density
fun Context.px2sp(px: Int): Float = px.toFloat() / resources.displayMetrics.scaledDensity
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)

fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)
fun View.sp(value: Int): Int = context.sp(value)
fun View.sp(value: Float): Int = context.sp(value)
fun View.px2dip(px: Int): Float = context.px2dip(px)
fun View.px2sp(px: Int): Float = context.px2sp(px)
fun View.dimen(resource: Int): Int = context.dimen(resource)

fun Fragment.dip(value: Int): Int = requireContext().dip(value)
fun Fragment.dip(value: Float): Int = requireContext().dip(value)
fun Fragment.sp(value: Int): Int = requireContext().sp(value)
fun Fragment.sp(value: Float): Int = requireContext().sp(value)
fun Fragment.px2dip(px: Int): Float = requireContext().px2dip(px)
fun Fragment.px2sp(px: Int): Float = requireContext().px2sp(px)
fun Fragment.dimen(resource: Int): Int = requireContext().dimen(resource)

/**
 * Unlike Anko's reified find, T is erased here, so the cast checks only that the result is a View.
 * A view of another type throws ClassCastException in the calling code rather than inside find.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> View.find(id: Int): T = findViewById<View>(id) as T

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("'textColorResource' property does not have a getter")
    set(colorId) = setTextColor(ContextCompat.getColor(context, colorId))

@JvmName("textColorResourceOf")
fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

var TextView.textResource: Int
    get() = throw UnsupportedOperationException("'textResource' property does not have a getter")
    set(v) = setText(v)

var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("'backgroundColor' property does not have a getter")
    set(v) = setBackgroundColor(v)

var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("'backgroundColorResource' property does not have a getter")
    set(colorId) = setBackgroundColor(ContextCompat.getColor(context, colorId))

@JvmName("backgroundColorResourceOf")
fun View.setBackgroundColorResource(colorId: Int) = setBackgroundColor(ContextCompat.getColor(context, colorId))

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("'backgroundResource' property does not have a getter")
    set(v) = setBackgroundResource(v)

@Suppress("DEPRECATION")
var View.backgroundDrawable: Drawable?
    get() = background
    set(value) = setBackgroundDrawable(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("'imageResource' property does not have a getter")
    set(v) = setImageResource(v)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)
var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)
var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)
var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val b = Bundle()
    for ((k, v) in params) {
        when (v) {
            null -> b.putSerializable(k, null)
            is Boolean -> b.putBoolean(k, v)
            is Byte -> b.putByte(k, v)
            is Char -> b.putChar(k, v)
            is Short -> b.putShort(k, v)
            is Int -> b.putInt(k, v)
            is Long -> b.putLong(k, v)
            is Float -> b.putFloat(k, v)
            is Double -> b.putDouble(k, v)
            is String -> b.putString(k, v)
            is CharSequence -> b.putCharSequence(k, v)
            is BooleanArray -> b.putBooleanArray(k, v)
            is IntArray -> b.putIntArray(k, v)
            is LongArray -> b.putLongArray(k, v)
            is FloatArray -> b.putFloatArray(k, v)
            is DoubleArray -> b.putDoubleArray(k, v)
            is Parcelable -> b.putParcelable(k, v)
            is Serializable -> b.putSerializable(k, v)
            else -> throw IllegalArgumentException("Unsupported bundle component (${v.javaClass})")
        }
    }
    return b
}
