/*
 * An image view that swaps its image when its selected state changes. In tint mode, enabled by
 * setUserTint, it shows one drawable tinted with the normal or selected colour; otherwise it picks
 * between a normal and a selected drawable. The setters only store values, and
 * drawableStateChanged applies them on the next state change.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import kotlin.jvm.JvmOverloads
import unnamed.getColor

class StateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var normalDrawable: Drawable? = null
    private var selectedDrawable: Drawable? = null
    /**
     * Chooses the mode; when true, the drawable pair is ignored even if set.
     */
    private var userTint = false
    private var tintDrawable: Drawable? = null
    private var normalTintColor = 0
    private var selectedTintColor = 0

    fun setStateDrawables(normalResId: Int, selectedResId: Int) {
        normalDrawable = ContextCompat.getDrawable(getContext(),normalResId)
        selectedDrawable = ContextCompat.getDrawable(getContext(),selectedResId)
    }

    fun setUserTint(useable:Boolean){
        this.userTint = useable
    }

    fun setTintDrawable(resId: Int, normalTintColor: Int, selectedTintColor: Int){
        tintDrawable = ContextCompat.getDrawable(getContext(),resId)
        this.normalTintColor = normalTintColor
        this.selectedTintColor = selectedTintColor
    }

    override fun drawableStateChanged() {
        if (userTint) {
            if (tintDrawable != null) {
                // mutate keeps the tint from changing other users of the same drawable, and wrap
                // allows DrawableCompat tinting.
                val mutableDrawable = DrawableCompat.wrap(tintDrawable!!.mutate())
                val tintColor = if (isSelected) selectedTintColor else normalTintColor
                // The stored colour value goes through the imported getColor helper with the
                // context before the tint is applied.
                DrawableCompat.setTint(mutableDrawable, getColor(context,tintColor))
                setImageDrawable(mutableDrawable)
            }
        }else if (normalDrawable != null) {
            // Falls back to the normal drawable while selected when no selected drawable was set.
            val drawable = if (!isSelected || selectedDrawable == null) normalDrawable else selectedDrawable
            setImageDrawable(drawable)
        }
        super.drawableStateChanged()
    }
}
