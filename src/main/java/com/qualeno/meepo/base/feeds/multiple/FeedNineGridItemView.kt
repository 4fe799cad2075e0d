/*
 * Draws one image cell: a cover image plus an optional label on a translucent rounded background.
 * loadImage first asks FastImageSize for the image's pixel size. In that callback it shows or
 * hides the label and may resize the cell through computeSize. Only after that does it load the
 * picture into the cover, so the layout is settled before the image arrives.
 */
package com.qualeno.meepo.base.feeds.multiple

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qualeno.framework.image.fastimage.FastImageSize
import com.qualeno.framework.image.fastimage.request.ImageSizeCallback
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.base.R
import org.jetbrains.anko.dip

class FeedNineGridItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {


    init {
        View.inflate(context, R.layout.message_nine_gird_item_view, this)
        // The label background is a rectangle with 2dp corners, filled with translucent black.
        findViewById<TextView>(R.id.image_info).background = GradientDrawable().apply {
            cornerRadius = dip(2).toFloat()
            setColor(0x66000000)
        }
    }

    fun loadImage(url: String, resizeView: Boolean) {
        FastImageSize.with(url)
                .get(object : ImageSizeCallback {
                    // The size array is read as width at index 0 and height at index 1.
                    override fun onSizeReady(size: IntArray) {
                        updateLayout(size, resizeView)
                        loadCoverImage(url)

                    }
                })
    }

    private fun loadCoverImage(url: String) {
        findViewById<NiceImageView>(R.id.img_cover).apply { this.loadImage(url) }
    }

    private fun updateLayout(size: IntArray, resizeView: Boolean) {
        val width = size[0]
        val height = size[1]
        // For example, 600x1200 gives a ratio of 2.0, so the label is shown; 600x900 gives 1.5, so
        // it is hidden.
        val ratio = height * 1f / width
        // Tall images get a "long image" label
        if (ratio >= 1.76) {
            findViewById<TextView>(R.id.image_info).run {
                visibility = View.VISIBLE
                text = "长图"
            }
        } else {
            findViewById<TextView>(R.id.image_info).visibility = View.GONE
        }
        if (resizeView) {
            val sizes = computeSize(size)
            // This needs existing layoutParams, so the view must already be added to a parent.
            // FeedNineGirdImageView adds it before calling loadImage. Assigning the params again
            // makes the new size take effect.
            layoutParams.apply {
                this.width = sizes[0]
                this.height = sizes[1]
            }.also {
                layoutParams = it
            }
        }
    }

    // Landscape: two thirds of the content width; portrait: half of it, height capped at 1.76x
    private fun computeSize(size: IntArray): IntArray {
        val width = size[0]
        val height = size[1]
        val ratio = height * 1f / width
        val ima = IntArray(2)
        if (width >= height) {
            // Worked case with a 1080px screen and dip(20)=60: the content width is 960. A
            // 1200x800 image gives maxWidth 640 and height max(426, dip(126)=378) = 426.
            val maxWidth = (UIUtil.getScreenSize(context)[0] - dip(20) * 2) * 2f / 3
            val minH = dip(126)
            ima[0] = maxWidth.toInt()
            ima[1] = Math.max((maxWidth * ratio).toInt(), minH)
        } else {
            // With the same 960 content width, an 800x2000 image (ratio 2.5) gives width 480 and
            // height min(1200, 844) = 844.
            val maxWidth = (UIUtil.getScreenSize(context)[0] - dip(20) * 2) / 2
            ima[0] = maxWidth
            // The 1.76 cap matches the long-image label threshold, so any image taller than the
            // cap is shown cropped and also labeled.
            ima[1] = Math.min((1f * maxWidth * ratio).toInt(), (maxWidth * 1.76).toInt())
        }
        return ima
    }
}
