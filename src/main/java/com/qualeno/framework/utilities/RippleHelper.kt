/*
 * Reads the drawable that the context's theme sets for
 * android.R.attr.listChoiceBackgroundIndicator. A null context returns null.
 */
package com.qualeno.framework.utilities

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes

object RippleHelper {

     fun getSelectorDrawable(context: Context?): Drawable? {
        context?.let {
            return loadThemeDrawable(context,android.R.attr.listChoiceBackgroundIndicator)
        }
        return null
    }

    private fun loadThemeDrawable(context: Context, @AttrRes attrResId: Int): Drawable? {
        val attrs = intArrayOf(attrResId)
        val ta = context.obtainStyledAttributes(attrs)
        val drawableFromTheme = ta.getDrawable(0)
        // Recycles the TypedArray after reading index 0, the only attribute requested. The
        // drawable is null when the theme leaves that attribute unset.
        ta.recycle()
        return drawableFromTheme
    }
}
