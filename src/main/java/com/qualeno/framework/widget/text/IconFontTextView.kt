/*
 * Text view that loads the icon_font resource as its typeface unless a subclass turns that off,
 * and picks a setTextAppearance variant by API level.
 */
package com.qualeno.framework.widget.text

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

open class IconFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // Called from init, so an override runs before the subclass's own properties are
        // initialized.
        if(isIconFontEnabled())
            typeface = ResourcesCompat.getFont(context, R.font.icon_font)
    }
    override fun setTextAppearance(resId: Int) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            super.setTextAppearance(resId)
        else
            setTextAppearance(context, resId)
    }
    /**
     * Returning false in an override keeps the inherited typeface.
     */
    open fun isIconFontEnabled():Boolean {
        return true
    }
}
