/*
 * A static referral card that shows an icon, a title and a subtitle set by the host on a peach
 * gradient background. A tap on the action view is forwarded to the host through an optional
 * callback.
 */
package com.qualeno.meepo.growth.coupon

import android.content.Context
import android.graphics.Color.rgb
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes

import com.qualeno.meepo.growth.R

import kotlinx.android.synthetic.main.growth_share_view.view.*

/**
 * Describe:  推荐有礼
 */
class GrowthShareView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.growth_share_view, this)
        growth_share_layout.setGradient(intArrayOf(rgb(0xff, 0xe8, 0xcf), rgb(0xff, 0xdf, 0xbd)), 0, GradientDrawable.Orientation.LEFT_RIGHT)
        // The click listener reads shareCallback when tapped, so a callback set after init still
        // takes effect, and a null one makes the tap do nothing.
        growth_share_action.setOnClickListener { shareCallback?.invoke() }
    }

    private var shareCallback: (() -> (Unit))? = null

    // Only sets the image; the resource id must point to a drawable.
    fun setIconRes(@DrawableRes imgRes: Int) {
        growth_share_icon.setImageResource(imgRes)
    }

    fun setTitle(title: CharSequence) {
        growth_share_title.text = title
    }

    fun setSubTitle(subTitle: CharSequence) {
        growth_share_subtitle.text = subTitle
    }

    fun setShareCallBack(callback: (() -> (Unit))?) {
        this.shareCallback = callback
    }

}
