/*
 * A frame layout that shows one gallery image as a zoomable view with a small image and a progress
 * bar over it. Inline data: URIs are loaded straight into the zoomable view. Network URLs go
 * through Glide with a thumbnail request and a ProgressUrl wrapper. Download callbacks from that
 * wrapper reach updateProgress, which shows the bar and then hides it and the small image at 100
 * percent.
 */
package com.qualeno.framework.image.gallery

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qualeno.framework.image.CircleGestureImageViewFix
import com.qualeno.framework.image.R
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImageUrl
import com.qualeno.framework.image.progress.ProgressManager
import com.qualeno.framework.image.progress.ProgressUrl
import kotlinx.android.synthetic.main.item_gallery_image.view.*

class GalleryImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :FrameLayout(context, attrs, defStyleAttr) {

    // Passed into each ProgressUrl built by loadImage, so download callbacks for the full image
    // reach updateProgress.
    private val progressListener = object: ProgressManager.ProgressListener {
        override fun getGranularityPercentage(): Float {
            return 2f
        }

        override fun onProgress(imageUrl: String?, bytesRead: Long, totalBytes: Long) {
            updateProgress(bytesRead, totalBytes)
        }
    }

    init {
        View.inflate(context, R.layout.item_gallery_image, this)
        // A max of 100 matches the whole-percent values that updateProgress computes.
        gallery_progress.max = 100
        gallery_progress.isIndeterminate = false
        // Allows zooming up to ten times the fitted size; a double tap zooms to four times.
        gallery_image.controller.settings.setMaxZoom(10f).setDoubleTapZoom(4F)
    }

    private var url: String? = null

    fun loadImage(imageUrl: String?,thumbnailUrl:String? = null) {
        try {
            Log.d("GalleryImageView","url = $imageUrl")
            this.url = imageUrl
            // A null URL returns before any view changes, so whatever image was shown before stays
            // on screen.
            if (imageUrl==null) {
                return
            }
            // Inline data needs no thumbnail or progress tracking, so the small image is hidden
            // and the full view is filled directly.
            if (imageUrl.startsWith("data:")) {
                //显示本地的原图
                gallery_small_image.visibility = View.GONE
                gallery_image.visibility = View.VISIBLE
                loadImageUrl(gallery_image, imageUrl)
            } else {

                //显示网络图片
                val thumbnail = thumbnailUrl?: buildThumbnailUrl(imageUrl, 680, 460)
                val thumbnailBuilder: RequestBuilder<Drawable> = Glide.with(this).load(thumbnail)

                val bigImageUrl = ProgressUrl(imageUrl,progressListener)
                // The default options set a null placeholder. The thumbnail result and then the
                // full image both arrive through this same target.
                Glide.with(this).applyDefaultRequestOptions(RequestOptions().placeholder(null as Drawable?)).load(bigImageUrl).thumbnail(thumbnailBuilder).into(object :SimpleTarget<Drawable>(){
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        gallery_image.setImageDrawable(resource)
                        // Animated drawables do not play until start is called.
                        if (resource is Animatable) {
                            (resource as Animatable).start()
                        }
                    }
                })
            }
        } catch (e: Exception) {
            // Any failure is only printed, and the views stay as they were.
            e.printStackTrace()
        }
    }


    fun getImage(): CircleGestureImageViewFix = gallery_image

    // Links the image's gestures to the pager, so swipes can also page between images.
    fun setViewpager(viewPager: ViewPager) {
        gallery_image.controller.enableScrollInViewPager(viewPager)
    }

    private fun updateProgress(bytesRead: Long, totalBytes: Long) {
        // For example, 512 of 2048 bytes gives 25. Integer division truncates, so while bytesRead
        // does not exceed totalBytes, 100 is reached only when they are equal.
        val progress = (bytesRead * 100 / totalBytes).toInt()
        Log.d("updateProgress  + ", "" + progress)
        // The first progress callback makes the bar visible.
        if (gallery_progress.visibility == GONE) {
            gallery_progress.visibility = VISIBLE
        }
        // When the download completes, both the bar and the small image are hidden, so only the
        // full image remains.
        if (progress == 100) {
            gallery_progress.visibility = View.GONE
            gallery_small_image.visibility = View.GONE
        } else {
            gallery_progress.progress = progress
        }
    }

    // The listener is set on the inner image and not passed to this layout's own implementation.
    override fun setOnLongClickListener(l: OnLongClickListener?) {
        if (gallery_image!=null) {
            gallery_image.setOnLongClickListener(l)
        }
    }
}
