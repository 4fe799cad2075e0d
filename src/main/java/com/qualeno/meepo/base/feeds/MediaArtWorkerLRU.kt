/*
 * Process-wide cache of bitmaps keyed by string, holding at most 20 entries and evicting the least
 * recently used.
 */
package com.qualeno.meepo.base.feeds

import android.graphics.Bitmap
import android.util.Log
import android.util.LruCache

import java.lang.ref.WeakReference

object MediaArtWorkerLRU{
    /**
     * Values are weak references, so get can return null for a cached key once the bitmap has been
     * collected.
     */
    private val bitmapCache = LruCache<String, WeakReference<Bitmap>>(20)


    fun put(key: String, bitmap: Bitmap?){
        Log.d("MediaArtWorkerLRU", (bitmap == null).toString())
        // A null bitmap is not stored, so it never evicts an entry.
        bitmap?.let {
            bitmapCache.put(key, WeakReference(it))
        }
    }

    fun get(key: String): Bitmap?{

        Log.d("MediaArtWorkerLRU", "take: ${bitmapCache.get(key)?.get() == null} , ${bitmapCache.size()}")

        return bitmapCache.get(key)?.get()

    }

    private fun wrapBitmap(bitmap: Bitmap): Bitmap?{
        return null
    }
}
