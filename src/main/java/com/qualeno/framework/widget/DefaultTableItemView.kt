/*
 * A tab title that grows and brightens as its tab is selected and shrinks and fades as it is left.
 * Size, growth, colour and fade come from styled attributes or setters; the apply methods from
 * BaseTableItemView map a progress in 0..1 onto text size and alpha. An unselected title sits at
 * textSize with alpha 1 - alphaLimit, a selected one at textSize + sizeLimit with alpha 1.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import kotlinx.android.synthetic.main.view_tab_item_default.view.*

import org.jetbrains.anko.px2sp
import org.jetbrains.anko.sp

import unnamed.getColorCompat

/**
 * 默认支持的TabItem
 *
 */

class DefaultTableItemView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0) : BaseTableItemView(context, attrs, defStyleAttr) {

    private var textSize: Float
    private var textColor = context.getColorCompat(android.R.color.black)
    private var sizeLimit = 3f
    private var alphaLimit = 0.6f

    init {
        textSize = 12f

        val options =  context.obtainStyledAttributes(attrs, R.styleable.DefaultTableItemView)
        // Checked before reading so the layout's own text colour is kept unless the attribute is
        // present.
        val hasTextColor = options?.hasValue(R.styleable.DefaultTableItemView_textColor) == true
        if(options != null){
            val dimensionPixelSize = options.getDimensionPixelSize(R.styleable.DefaultTableItemView_textSize, context.sp(12))
            textSize = context.px2sp(dimensionPixelSize).toFloat()
            // Read in pixels then converted to sp, matching textSize.
            sizeLimit = context.px2sp(options.getDimensionPixelSize(R.styleable.DefaultTableItemView_sizeLimit, context.sp(3))).toFloat()
            textColor = options.getColor( R.styleable.DefaultTableItemView_textColor, context.getColorCompat(android.R.color.black))
            alphaLimit = options.getFloat( R.styleable.DefaultTableItemView_alphaLimit, alphaLimit)
        }
        options?.recycle()

        // Inflated after the attributes are read; tv_tab_title exists only from here on.
        View.inflate(context, R.layout.view_tab_item_default, this)
        if (hasTextColor) tv_tab_title.setTextColor(textColor)
    }

    fun setSizeLimit(limit: Float){
        sizeLimit = limit
    }

    fun setAlphaLimit(limit: Float){
        alphaLimit = limit
    }

    /**
     * Only stored; takes effect on the next setTitle or apply call.
     */
    fun setTextSize(size: Float){
        textSize = size
    }

    fun setTextGravity(gravity: Int){
        tv_tab_title.gravity = gravity
    }
    fun setTextColor(color: Int){
        textColor = color
        tv_tab_title.setTextColor(color)
    }
    fun setTextStyle(typeface: Int){
        tv_tab_title.typeface = Typeface.defaultFromStyle(typeface)
    }

    /**
     * Resets the title to the unselected size and alpha, e.g. 12sp at alpha 0.4 with defaults.
     */
    fun setTitle(title: CharSequence) {
        tv_tab_title.text = title
        tv_tab_title.textSize = textSize
        tv_tab_title.alpha = 1-alphaLimit
    }

    override fun applyExitProgress(progress: Float){
        // Zero progress leaves the previous state untouched.
        if(progress==0f){
            return
        }
        // With 12sp, sizeLimit 3 and progress 0.5: size 13.5, alpha 1 - 0.6*0.5 = 0.7.
        tv_tab_title.textSize = textSize + sizeLimit * (1-progress);
        tv_tab_title.alpha = 1-(alphaLimit*progress);
    }

    override fun applyEnterProgress(progress: Float){
        if(progress==0f){
            return
        }
        // Mirror of exit: progress 1 gives 15sp at alpha 1.
        tv_tab_title.textSize = textSize + sizeLimit * progress;
        tv_tab_title.alpha = 1-(alphaLimit*(1-progress));
    }

    override fun applySelected(seleted: Boolean){
        tv_tab_title.textSize = if(seleted) textSize + sizeLimit else textSize;
        tv_tab_title.alpha = if(seleted) 1f else 1-alphaLimit;
    }

}
