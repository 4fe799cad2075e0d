/*
 * Full-screen overlay that starts a Lottie animation from assets as soon as it is constructed.
 * When the animation starts, the overlay plays a ding sound and hides the price container. While
 * progress is below 0.8, the container bounces into view. When the animation ends, the close and
 * view-more buttons are shown. Close removes the overlay from the hosting Activity's decor view
 * and calls DialogLooper's markBusy. View-more opens ProceedsActivity. Bottom margins are scaled
 * from a 1920-pixel-tall design to the real screen height.
 */
package com.qualeno.meepo.ui.profile.proceeds.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.qualeno.meepo.R
import com.qualeno.meepo.base.DialogLooper
import com.qualeno.meepo.ui.profile.proceeds.ProceedsActivity
import kotlinx.android.synthetic.main.view_proceeds_anim.view.*
import java.io.IOException

class ProceedSplashAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val tag = "ProceedSplashAnimView"

    private val dingAssetPath = "proceed/ding.mp3"
    private val imagesFolder = "proceed/images"
    private val animationAssetPath = "proceed/data.json"

    private val listener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            // Collapses the container to zero alpha and scale so that the later bounce grows it
            // from nothing.
            text_container.alpha = 0f
            text_container.scaleX = 0f
            text_container.scaleY = 0f
            playDing()
        }

    }

    init {
        View.inflate(context, R.layout.view_proceeds_anim, this)
        btn_close.setOnClickListener(this)
        btn_view_more.setOnClickListener(this)
        anim_view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        anim_view.useHardwareAcceleration(true)
        // A TextDelegate is attached, but this class sets no replacement text on it.
        anim_view.setTextDelegate(TextDelegate(anim_view))
        // Every font family the animation asks for resolves to the default typeface.
        anim_view.setFontAssetDelegate(object : FontAssetDelegate() {
            override fun fetchFont(fontFamily: String): Typeface {
                return Typeface.DEFAULT
            }

            override fun getFontPath(fontFamily: String): String {
                return super.getFontPath(fontFamily)
            }
        })
        anim_view.addAnimatorListener(listener)
        anim_view.addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener {
            Log.d(tag, "onAnimationUpdate: value = " + it.animatedValue)
            // This is true on every frame whose value is below 0.8. Each such frame starts a new
            // 300 ms bounce towards full alpha and scale, and frames at 0.8 or above start none.
            if (0.8f > (it.animatedValue as Float)) {
                text_container.visibility = View.VISIBLE
                text_container.animate().alpha(1f).scaleY(1f).scaleX(1f).setInterpolator(BounceInterpolator()).setDuration(300).start()
            }
        })
        anim_view.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // The buttons stay hidden until playback finishes, so the user cannot close or
            // navigate mid-animation.
            override fun onAnimationEnd(animation: Animator) {
                btn_view_more.visibility = View.VISIBLE
                btn_close.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
        anim_view.setImageAssetsFolder(imagesFolder)
        anim_view.setAnimation(animationAssetPath)
        anim_view.playAnimation()
        // Returning true consumes every touch on the animation, so touches do not reach views
        // underneath the overlay.
        anim_view.setOnTouchListener { _, _ -> true }



        // This runs after inflation because it edits the layout params of the inflated children.
        adjustLayoutMargins()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_close -> {
                // Close only works when the context is an Activity. Otherwise the overlay stays in
                // place and markBusy is not called.
                if (context is Activity) {
                    val decorView = (context as Activity).window
                            .decorView
                    (decorView as ViewGroup).removeView(this@ProceedSplashAnimView)
                    DialogLooper.getInstance().markBusy()
                }
            }
            R.id.btn_view_more -> {
                context.startActivity(Intent(context, ProceedsActivity::class.java))
            }
        }
    }

    /**
     * Adj Margins
     */
    private fun adjustLayoutMargins() {
        //动画中的布局是按照 1080 *1920 的画布设计的
        val m = context.resources.displayMetrics

        // Example: a 2400 px tall screen gives a factor of 1.25. The bottom margins become 225 for
        // close, 431 for view-more (431.25 + 0.5 truncated) and 938 for the text container. Adding
        // 0.5 rounds positive values to the nearest pixel.
        val factor: Float = m.heightPixels.toFloat() / 1920
        val btnCloseParams = btn_close.layoutParams as ViewGroup.MarginLayoutParams
        btnCloseParams.bottomMargin = (factor * 180 + 0.5f).toInt()
        val btnViewMoreParams = btn_view_more.layoutParams as ViewGroup.MarginLayoutParams
        btnViewMoreParams.bottomMargin = (factor * 345 + 0.5f).toInt()

        val textContainer = text_container.layoutParams as ViewGroup.MarginLayoutParams
        textContainer.bottomMargin = (factor * 750 + 0.5f).toInt()
    }

    /**
     * Plays the ding sound from the assets.
     */
    private fun playDing() {
        try {
            // A new MediaPlayer is built on each animation start. openFd only works for assets
            // stored uncompressed; its failure is an IOException and is caught below.
            MediaPlayer().apply {
                val fd = context.assets.openFd(dingAssetPath)
                setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                prepare()
                start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun setData(price: String) {
        // The price string is shown as-is after a yuan sign, with no formatting.
        txt_price.text = "¥" + price
    }
}
