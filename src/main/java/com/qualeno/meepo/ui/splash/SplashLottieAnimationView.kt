/*
 * Fills its parent with a Lottie animation that loops at 0.8 speed from bundled assets. It starts
 * only when playAnimation is called, which SplashIntroView does once this page becomes the primary
 * one.
 */
package com.qualeno.meepo.ui.splash

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.airbnb.lottie.TextDelegate
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.view_splash_anim.view.*
import org.jetbrains.anko.matchParent
import android.view.View

class SplashLottieAnimationView @JvmOverloads
constructor(context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        View.inflate(context, R.layout.view_splash_anim, this)
        anim_view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        anim_view.loop(true)
        anim_view.setTextDelegate(TextDelegate(anim_view))
        // The animation JSON and its images are read from the splash_init folder in the app's
        // assets.
        anim_view.setAnimation("splash_init/data.json")
        anim_view.setImageAssetsFolder("splash_init/images")
        anim_view.setSpeed(0.8f)
    }

    fun playAnimation() {
        anim_view.playAnimation()
    }
}
