/*
 * Colour and size shortcuts for Kotlin and Java callers. Every colour form, whether top-level or
 * an extension on Context or View, ends in ContextCompat.getColor, with a View going through its
 * context. The size helpers only forward to Context extension properties.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

// Colours of resources, in the forms the screens call them.

@JvmName("colorCompat")
fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * Needed because the Context.color extension below compiles to the same static color(Context, int)
 * signature; Java calls this one colorFrom.
 */
@JvmName("colorFrom")
fun color(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
fun View.color(@ColorRes id: Int): Int = context.color(id)
fun Context.colorOf(@ColorRes id: Int): Int = color(id)
fun View.colorOf(@ColorRes id: Int): Int = context.color(id)
fun Context.getCompatColor(@ColorRes id: Int): Int = color(id)
fun View.getCompatColor(@ColorRes id: Int): Int = context.color(id)
fun Context.compatColor(@ColorRes id: Int): Int = color(id)
fun Context.getResColor(@ColorRes id: Int): Int = color(id)
fun Context.colorInt(@ColorRes id: Int): Int = color(id)
fun Context.contextColor(@ColorRes id: Int): Int = color(id)
fun Context.resolveColor(@ColorRes id: Int): Int = color(id)

// Sizes in pixels.

@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
/**
 * The one-argument dpToPx called here returns Int, unlike the two-argument Float form above.
 */
fun Context.dp(dp: Float): Int = dpToPx(dp)

fun Context.getStatusBarHeight(): Int = statusBarHeight
fun View.getStatusBarHeight(): Int = context.statusBarHeight
/**
 * The Context extension above has the same JVM signature, getStatusBarHeight(Context), so Java
 * sees this one as statusBarHeightOf; screenWidthOf below exists for the same reason.
 */
@JvmName("statusBarHeightOf")
fun getStatusBarHeight(context: Context): Int = context.statusBarHeight
fun Context.getActionBarHeight(): Int = actionBarHeight
fun Context.getScreenWidth(): Int = screenWidth
@JvmName("screenWidthOf")
fun getScreenWidth(context: Context): Int = context.screenWidth
