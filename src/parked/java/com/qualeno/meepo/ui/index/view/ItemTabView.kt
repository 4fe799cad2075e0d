/*
 * Shows one tab as an icon above a name, passing tint and state-drawable settings to those two
 * child views. setSelected marks both children, and after setIconImages has been called it also
 * swaps the icon between the normal and selected images. setIconImages does not load anything
 * itself, so the icon image appears only on the next setSelected call.
 */
package com.qualeno.meepo.ui.index.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.ColorInt

import com.qualeno.framework.image.loadImage
import com.qualeno.meepo.R

import kotlinx.android.synthetic.main.item_tab_view.view.*

class ItemTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_tab_view, this)
        // Clipping is off, so the icon or name can draw past this frame's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    fun setTintable(useable: Boolean) {
        tab_icon.setUserTint(useable)
    }

    fun setTintColors(norm: Int, light: Int, dark: Int) {
        tab_icon.setTintDrawable(norm, light, dark)
        // The name gets only the light and dark colours; norm goes to the icon alone.
        tab_name.setTintResources(light, dark)
    }

    fun setNameTintColors(@ColorInt tintColor: Int, @ColorInt unTintedColor: Int) {
        tab_name.setTintColors(tintColor, unTintedColor)
    }

    fun setTabName(name: CharSequence) {
        tab_name.text = name
    }

    override fun setSelected(selected: Boolean) {
        tab_icon.isSelected = selected
        tab_name.isSelected = selected

        // Without image URLs, selection only changes the children's state, and their drawables and
        // tints decide how they look.
        if (imagesSet) {
            updateIconImage(selected)
        }
    }

    fun setIconTintColors(selectColor: Int, unSelectColor: Int) {
        tab_icon.setStateDrawables(selectColor, unSelectColor)
    }

    private var normalImage: Any? = null
    private var selectedImage: Any? = null
    private var imagesSet: Boolean = false
    fun setIconImages(normal: String, select: String) {
        imagesSet = true
        this.normalImage = normal
        this.selectedImage = select
    }

    private fun updateIconImage(isSelect: Boolean) {
        tab_icon.loadImage(if (isSelect) {
            selectedImage
        } else {
            normalImage
        })
    }
}
