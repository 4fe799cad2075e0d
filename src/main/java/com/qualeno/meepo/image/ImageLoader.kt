/*
 * Thin wrappers over Glide, each tied to the view through Glide.with(view). The progress variant
 * also registers a ProgressListener with ProgressManager under the URL.
 */
package com.qualeno.meepo.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qualeno.library.imageloader.glide.config.ProgressListener
import com.qualeno.library.imageloader.glide.config.ProgressManager

/**
 * Loads images (URLs or file paths) into views, with Glide.
 */
object ImageLoader {

    @JvmStatic
    fun load(url: String?, view: ImageView) {
        Glide.with(view).load(url).into(view)
    }

    /** The placeholder shows until the image has come, and stays when there is none. */
    @JvmStatic
    fun load(url: String?, view: ImageView, placeholder: Int) {
        // The same drawable serves as both the placeholder and the error image.
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    /** The listener hears how far the image has come; it is told done when it shows. */
    @JvmStatic
    fun load(view: ImageView, url: String, listener: ProgressListener) {
        // Registered under the URL before the request starts.
        ProgressManager.addListener(url, listener)
        Glide.with(view).load(url).listener(object : RequestListener<Drawable> {
            // Returning false leaves the failure handling to Glide.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // Reports 1 of 1, marking the load as complete.
                ProgressManager.notifyProgress(url, 1, 1)
                // Returning false lets Glide put the image into the view.
                return false
            }
        }).into(view)
    }
}
