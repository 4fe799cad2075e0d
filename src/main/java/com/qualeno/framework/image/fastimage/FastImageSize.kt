/*
 * Each with(url) call makes a request object. Its get runs on a pool of two threads shared by all
 * requests, requests the image with the OkGo client, and decodes only the image's bounds. It then
 * posts [width, height] to the main thread.
 */
package com.qualeno.framework.image.fastimage

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.qualeno.framework.image.fastimage.request.ImageSizeCallback
import com.qualeno.framework.network.OkGo
import okhttp3.Request
import java.util.concurrent.Executors

/**
 * Reads a remote image's width and height from the start of its file, without loading the
 * picture, and reports them on the main thread.
 */
class FastImageSize private constructor(private val url: String) {

    fun get(callback: ImageSizeCallback) {
        executor.execute {
            // Stays 0,0 when the request or the decoding fails, and the callback still receives
            // it.
            val size = intArrayOf(0, 0)
            try {
                OkGo.getClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    response.body()?.byteStream()?.use { stream ->
                        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight
                        // and returns no bitmap. Both are -1 when the header cannot be read, which
                        // is why they are floored at 0.
                        BitmapFactory.decodeStream(stream, null, options)
                        size[0] = options.outWidth.coerceAtLeast(0)
                        size[1] = options.outHeight.coerceAtLeast(0)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mainHandler.post { callback.onSizeReady(size) }
        }
    }

    companion object {
        private val executor = Executors.newFixedThreadPool(2)
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun with(url: String): FastImageSize = FastImageSize(url)
    }
}
