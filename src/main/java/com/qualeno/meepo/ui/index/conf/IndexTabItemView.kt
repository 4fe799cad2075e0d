/*
 * Draws one tab of the index tab bar: a name label, an icon and an overlay icon that stays hidden
 * until showOverIcon is called. setIcons only stores the icon sources, which can be anything Glide
 * can load. Nothing is loaded until setTabSelected runs, so setIcons must come first.
 * setTabSelected recolours the label and loads the same source into both image views.
 * onSizeChanged centres the overlay icon across the tab's width.
 */
package com.qualeno.meepo.ui.index.conf

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.view_index_tab_item.view.*
import unnamed.getColor

class IndexTabItemView : FrameLayout {
    /**
     * Glide load source for the unselected state; it stays null until setIcons runs, and Glide is
     * then asked to load null.
     */
    private var normalIcon: Any? = null

    private var selectedIcon: Any? = null

    // set once the overlay icon has been made visible
    private var overIconShown = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        inflate(context, R.layout.view_index_tab_item, this)
        // With clipping off, the overlay icon can draw beyond this view's bounds.
        clipChildren = false
        clipToPadding = false
    }

    fun showOverIcon() {
        overIconShown = true
        img_over_icon.visibility = View.VISIBLE
    }

    fun setItemName(name: CharSequence) {
        tab_name.text = name
    }

    fun setIcons(normal: Any, selected: Any) {
        this.normalIcon = normal
        this.selectedIcon = selected
    }

    fun setTabSelected(b: Boolean) {
        if (b) {
            tab_name.setTextColor(getColor(context, R.color.colorAccent))
            loadIcon(tab_icon, selectedIcon)
            loadIcon(img_over_icon, selectedIcon)
        } else {
            tab_name.setTextColor(getColor(context, R.color.black_main))
            loadIcon(tab_icon, normalIcon)
            loadIcon(img_over_icon, normalIcon)
        }
    }

    private fun loadIcon(view: ImageView, o: Any?) {
        Log.d("onLoadRemoteRes", o.toString())

        // Using the view's current drawable as the placeholder keeps the old icon visible while
        // the new one loads, and dontAnimate stops it fading in, so switching tabs does not
        // flicker.
        Glide.with(this).load(o).skipMemoryCache(false).placeholder(view.drawable).dontAnimate().into(view)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val lp = img_over_icon.layoutParams as MarginLayoutParams
        // Centres the overlay icon horizontally: with w = 120 and an icon measured at 40 wide, the
        // left margin is (120 - 40) / 2 = 40. The width comes from the last measure pass, so
        // before the first measure it is 0 and the margin is w / 2.
        lp.leftMargin = (w - img_over_icon.measuredWidth) / 2
        img_over_icon.layoutParams = lp
    }
}
