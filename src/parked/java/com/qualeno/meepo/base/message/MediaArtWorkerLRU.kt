/*
 * Process-wide cache of up to 20 bitmaps keyed by string. Each entry is held weakly, so a hit can
 * still return null once the bitmap has been garbage collected.
 */
package com.qualeno.meepo.base.message

import android.graphics.Bitmap
import android.util.Log
import android.util.LruCache

import java.lang.ref.WeakReference

object MediaArtWorkerLRU {

    private val bitmapCache: LruCache<String, WeakReference<Bitmap>> = LruCache(20)

    fun cacheBitmap(key: String, bitmap: Bitmap?) {
        Log.d("MediaArtWorkerLRU", "${bitmap == null}")
        // Null bitmaps are not cached.
        bitmap?.let {
            bitmapCache.put(key, WeakReference(it))
        }
    }

    fun getCachedBitmap(key: String): Bitmap? {
        Log.d("MediaArtWorkerLRU", "take: ${bitmapCache[key]?.get() == null} , ${bitmapCache.size()}")
        return bitmapCache[key]?.get()
    }



    private fun processBitmap(bitmap: Bitmap): Bitmap? {
        return null
    }

}
