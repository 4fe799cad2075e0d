/*
 * Frame layout that inflates its page layout into itself when it is constructed, so the picture
 * and the button exist before setLargeSplash or showGoButton is called.
 */
package com.qualeno.meepo.ui.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.view_splash_intro_item.view.*

/**
 * One page of the intro pager: a full-size picture, and on the last page the go button.
 */
class SplashIntroItemView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_splash_intro_item, this)
    }

    fun setLargeSplash(resId: Int) {
        img_splash_large.setImageResource(resId)
    }

    fun showGoButton(showGo: Boolean) {
        // GONE rather than INVISIBLE, so the button takes no space on the other pages.
        btn_splash_go.visibility = if (showGo) View.VISIBLE else View.GONE
    }
}
