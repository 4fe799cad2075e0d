/*
 * Gives views, activities and both fragment kinds a shared set of extension helpers: screen,
 * status bar, navigation bar and action bar sizes, color lookup, dp-to-pixel conversion,
 * vibration, main-thread posting, one-shot layout callbacks and a lifecycle check, plus a
 * deprecated device id built from build properties. Each size or color helper is implemented once
 * on Context. The View, Activity and Fragment variants only resolve their Context and forward to
 * it. Fragment variants cast the hosting activity, so the fragment must be attached; with no
 * activity the cast throws.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.qualeno.framework.utilities.AndroidUtil
import java.util.UUID

@Deprecated("")
fun getDeviceId(): String {
    // Each term is a property's length modulo 10, so it adds exactly one digit from 0 to 9; a
    // BOARD of length 13 adds 3.
    val dis = "35" +
            Build.BOARD.length % 10 +
            Build.BRAND.length % 10 +
            Build.CPU_ABI.length % 10 +
            Build.DEVICE.length % 10 +
            Build.DISPLAY.length % 10 +
            Build.HOST.length % 10 +
            Build.ID.length % 10 +
            Build.MANUFACTURER.length % 10 +
            Build.MODEL.length % 10 +
            Build.PRODUCT.length % 10 +
            Build.TAGS.length % 10 +
            Build.TYPE.length % 10 +
            Build.USER.length % 10 //13 digits

    // Declared outside the try so that both the reflection branch and the fallback branch assign
    // it before it is hashed.
    var serial: String
    // The UUID's two halves are the String hash codes of the digit string and of the serial, each
    // an Int sign-extended to Long. Identical build properties and serial therefore give an
    // identical id, printed as a standard 36-character UUID after the prefix.
    return try {
        // SERIAL is a static field, hence get(null). Any failure, such as a missing field or a
        // security error, lands in the catch. The catch uses a fixed string, so the id then varies
        // only with the build digits.
        serial = android.os.Build::class.java.getField("SERIAL").get(null).toString()
        // 使用serial号
        "android-" + UUID(dis.hashCode().toLong(), serial.hashCode().toLong()).toString()
    } catch (ignored: Exception) {
        //serial需要一个初始化
        serial = "serial" // 第二种方案
        "android-" + UUID(dis.hashCode().toLong(), serial.hashCode().toLong()).toString()
    }
}

/**
 * Pixel width is taken from the resources' DisplayMetrics and read again on every access, never
 * cached.
 */
inline val Context.screenWidth
    get() = resources.displayMetrics.widthPixels

inline val View.screenWidth
    get() = context.screenWidth

inline val Activity.screenWidth
    get() = (this as Context).screenWidth

inline val Fragment.screenWidth
    get() = (this.activity as Context).screenWidth

inline val android.app.Fragment.screenWidth
    get() = (this.activity as Context).screenWidth


inline val Context.screenHeight
    get() = resources.displayMetrics.heightPixels

inline val View.screenHeight
    get() = context.screenHeight

inline val Activity.screenHeight
    get() = (this as Context).screenHeight

inline val Fragment.screenHeight
    get() = (this.activity as Context).screenHeight

inline val android.app.Fragment.screenHeight
    get() = (this.activity as Context).screenHeight


inline val Context.statusBarHeight: Int
    get() {
        var result = 0
        // getIdentifier returns 0 when the platform defines no such dimen. The check keeps the
        // result at 0 rather than reading an invalid id.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

inline val View.statusBarHeight
    get() = context.statusBarHeight

inline val Activity.statusBarHeight
    get() = (this as Context).statusBarHeight

inline val Fragment.statusBarHeight
    get() = (this.activity as Context).statusBarHeight

inline val android.app.Fragment.statusBarHeight
    get() = (this.activity as Context).statusBarHeight


inline val Context.navigationBarHeight
    get() = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))

inline val View.navigationBarHeight
    get() = context.navigationBarHeight

inline val Activity.navigationBarHeight
    get() = (this as Context).navigationBarHeight

inline val Fragment.navigationBarHeight
    get() = (this.activity as Context).navigationBarHeight

inline val android.app.Fragment.navigationBarHeight
    get() = (this.activity as Context).navigationBarHeight

inline val Context.hasNavigationBar
    get() = AndroidUtil.hasNavigationBar(this)

inline val Activity.hasNavigationBar
    get() = (this as Context).hasNavigationBar

inline val Fragment.hasNavigationBar
    get() = (this.activity as Context).hasNavigationBar

inline val android.app.Fragment.hasNavigationBar
    get() = (this.activity as Context).hasNavigationBar


// returns the state read before the call
inline fun Context.hideNavigationBar(immersive: Boolean = false): Boolean {
    // Hiding is requested only when the AndroidUtil check reports a bar. The immersive flag is
    // forwarded unchanged.
    val onOffTag = hasNavigationBar
    if (onOffTag) {
        AndroidUtil.hideNavigationBar(this, immersive)
    }
    return onOffTag
}

inline fun Activity.hideNavigationBar(immersive: Boolean = false) = (this as Context).hideNavigationBar(immersive)

inline fun Fragment.hideNavigationBar(immersive: Boolean = false) = (activity as Context).hideNavigationBar(immersive)

inline fun android.app.Fragment.hideNavigationBar(immersive: Boolean = false) = (activity as Context).hideNavigationBar(immersive)

inline val Context.actionBarHeight: Int
    get() {
        val tv = TypedValue()
        // Passing true follows theme references to the final dimension. Its packed complex data is
        // then converted to pixels using the display metrics.
        theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        return TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
    }

inline val View.actionBarHeight
    get() = context.actionBarHeight

inline val Activity.actionBarHeight
    get() = (this as Context).actionBarHeight

inline val Fragment.actionBarHeight
    get() = (this.activity as Context).actionBarHeight

inline val android.app.Fragment.actionBarHeight
    get() = (this.activity as Context).actionBarHeight

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

/**
 * The suppression only silences the lint permission check at build time.
 */
@SuppressLint("MissingPermission")
fun Activity.vibrate(time: Long) {
    val vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // VibrationEffect exists from API 26 (O); older releases fall back to the plain duration
    // overload, with time in milliseconds.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator.vibrate(time)
    }
}

fun View.getColorCompat(@ColorRes colorRes: Int): Int {
    return context.getColorCompat(colorRes)
}

fun Activity.getColorCompat(@ColorRes colorRes: Int): Int {
    return (this as Context).getColorCompat(colorRes)
}

fun Fragment.getColorCompat(@ColorRes colorRes: Int): Int {
    return (activity as Context).getColorCompat(colorRes)
}

fun android.app.Fragment.getColorCompat(@ColorRes colorRes: Int): Int {
    return (activity as Context).getColorCompat(colorRes)
}

fun Context.dpToPx(dp: Float): Int {
    // Adding 0.5 before truncating rounds to nearest for positive values: 10 dp at density 2.75
    // gives 27.5 + 0.5 = 28.0, so 28 px. Negative input truncates toward zero instead.
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun View.dpToPx(dp: Float): Int {
    return context.dpToPx(dp)
}

/** Same as [dpToPx]. */
fun Context.dp2px(dp: Float): Int = dpToPx(dp)

fun Activity.dpToPx(dp: Float): Int {
    return (this as Context).dpToPx(dp)
}

fun Fragment.dpToPx(dp: Float): Int {
    return (activity as Context).dpToPx(dp)
}

fun android.app.Fragment.dpToPx(dp: Float): Int {
    return (activity as Context).dpToPx(dp)
}

fun <T> T.runOnMainThread(block: T.() -> Unit) {
    // This always posts, even on the main thread, so block runs on a later loop pass rather than
    // inline. The receiver is captured and becomes block's this.
    Handler(Looper.getMainLooper())
            .post {
                block.invoke(this)
            }
}

fun <T> T.runOnMainThreadDelayed(delay: Long, block: T.() -> Unit) {
    // Same capture as runOnMainThread, with delay in milliseconds before the block runs.
    Handler(Looper.getMainLooper())
            .postDelayed({ block.invoke(this@runOnMainThreadDelayed) }, delay)
}

fun <T> runIfSdkAtLeast(
        sdkInt: Int,
        func: () -> T
) {
    // func's result is computed and discarded, and callers always get Unit; the same holds for
    // runIf.
    if (Build.VERSION.SDK_INT >= sdkInt) {
        func.invoke()
    }
}

fun <T> runIf(
        bool: Boolean,
        func: () -> T
) {
    if (bool) {
        func.invoke()
    }
}

fun isMainThread(): Boolean {
    // Threads without a Looper get null from myLooper, so they report false.
    return Looper.myLooper() == Looper.getMainLooper()
}

inline fun View.runOnNextLayout(crossinline f: () -> Unit) {
    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself after the first global layout, so f runs once. Removal
            // comes after f, so if f throws, the listener stays registered.
            f.invoke()
            this@runOnNextLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
    this.viewTreeObserver.addOnGlobalLayoutListener(listener)
}

// true when the hosting activity is destroyed or finishing, or when the check fails
fun View.isActivityAlive(): Boolean {
    return try {
        // Only Activity contexts are inspected; a view built with an application or wrapper
        // context falls to the else branch and yields false. The FragmentActivity branch gives the
        // same result as the Activity one.
        when (context) {
            is FragmentActivity -> (context as FragmentActivity).isDestroyed || (context as FragmentActivity).isFinishing
            is Activity -> (context as Activity).isDestroyed || (context as Activity).isFinishing
            else -> false
        }
    } catch (ignored: Exception) {
        true
    }
}
