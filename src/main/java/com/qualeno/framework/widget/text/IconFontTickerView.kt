/*
 * Ticker view from the Robinhood ticker library that draws its text with the icon_font resource.
 */
package com.qualeno.framework.widget.text

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.robinhood.ticker.TickerView

class IconFontTickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TickerView(context, attrs, defStyleAttr) {
    init {
        typeface = ResourcesCompat.getFont(context, R.font.icon_font)
    }
    /**
     * The typeface assignment in init runs through this override, which skips the superclass
     * setter and sets the font only on textPaint.
     */
    override fun setTypeface(typeface: Typeface?) {
        textPaint.typeface = typeface
    }
}
