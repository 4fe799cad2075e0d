/*
 * Text view that loads the din_medium font resource as its typeface when built, and picks a
 * setTextAppearance variant by API level.
 */
package com.qualeno.framework.widget.text

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

open class FianceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = ResourcesCompat.getFont(context, R.font.din_medium)
    }
    override fun setTextAppearance(resId: Int) {
        // The single-argument setTextAppearance exists only from API 23, so older devices use the
        // context-taking overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            super.setTextAppearance(resId)
        else
            setTextAppearance(context, resId)
    }
}
