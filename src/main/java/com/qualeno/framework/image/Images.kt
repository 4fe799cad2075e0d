package com.qualeno.framework.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

import java.io.File

import unnamed.isActivityAlive

/** Number of bytes in one kilobyte */
const val KILOBYTE = 1024
/** Number of bytes in one megabyte */
const val MEGABYTE = KILOBYTE * KILOBYTE
/**
 * Subdirectory of externalCacheDir that holds the disk cache used by getDiskCache.
 */
const val IMAGE_CACHE_DIR = "image_cache"
/** Disk cache size, in bytes (1 GB) */
const val DISK_CACHE_SIZE = 1024 * MEGABYTE  // 1GB

/**
 * Load an image into the ImageView with center crop.
 *
 * @param image  The image to insert: can contain a file name, a full path, a
 *               URL
 */
fun ImageView.loadImage(image: Any?) {
    if (isActivityAlive()) return
    Glide.with(this)
        .applyDefaultRequestOptions(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
        )
        .load(image)
        .into(this)
}

fun ImageView.loadImage(image: Any?, widthRatioPercent: Int) {
    loadImage(image, widthRatioPercent, false)
}

/**
 * Load an image into the ImageView with center crop. widthRatioPercent and
 * skipCache are currently not applied.
 *
 * @param image             The image to insert: can contain a file name, a full
 *                          path, a URL
 */
fun ImageView.loadImage(image: Any?, widthRatioPercent: Int, skipCache: Boolean) {
    if (isActivityAlive()) return

    Glide.with(this)
        .applyDefaultRequestOptions(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
        )
        .load(image)
        .into(this)
}

fun ImageView.loadImageSkipCache(image: Any?) {
    loadImage(image, 0, true)
}

/**
 * Load an image as a Bitmap through the view's context
 *
 * @param any             The image to load
 * @param requestListener Receives the loading result
 */
fun ImageView.loadWithListener(
    any: Any,
    requestListener: RequestListener<Bitmap>
) {
    context.loadBitmapAsync(any, requestListener)
}

fun ImageView.loadFileWithListener(
    source: String,
    requestListener: RequestListener<File>
) {
    context.loadFileWithListener(source, requestListener)
}

fun Context.loadFileWithListener(
        source: String,
        requestListener: RequestListener<File>
) {
    // The Glide request is built and submitted from the main looper, so this may be called from
    // any thread. The result arrives only through requestListener.
    Handler(Looper.getMainLooper()).post {
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        Glide.with(this)
            .downloadOnly()
            .load(source)
            .listener(requestListener)
            .submit()
    }
}

/**
 * Load a blurred image
 *
 * @param any      The image to display
 * @param radius   The radius value of blur
 * @param sampling The sampling value of blur
 */
fun ImageView.loadBlurred(any: Any, radius: Int, sampling: Int) {
    Glide.with(this).load(any)
        .apply(RequestOptions.bitmapTransform(BlurTransformation(radius, sampling))).into(this)
}

fun Context.clearMemory() = Glide.get(this).clearMemory()

fun Context.getDiskCache(): DiskCache {
    // If externalCacheDir is null, File(null, name) resolves to the relative path image_cache.
    val dir = File(externalCacheDir, IMAGE_CACHE_DIR)
    if (!dir.exists()) {
        dir.mkdirs()
    }

    // DISK_CACHE_SIZE is 1024 * 1024 * 1024 = 1073741824. This still fits in an Int and is widened
    // to Long here.
    return DiskLruCacheWrapper.get(dir, DISK_CACHE_SIZE.toLong())
}

fun Context.removeFromDiskCache(url: String) {
    val diskCache = getDiskCache()

    // Deletion works only if GlideUrl(url) matches the key the image was cached under.
    diskCache.delete(GlideUrl(url))
}

fun String.buildResizedUrl(width: Int, height: Int): String {
    try {
        // 解析地址
        val targetUri = Uri.parse(this.trim())

        val authority = targetUri.authority
        val scheme = targetUri.scheme
        val targetPath = targetUri.encodedPath

        // 添加 imageView2 缩放参数
        val builder = Uri.Builder()
            .scheme(scheme)
            .authority(authority)
            .appendEncodedPath(targetPath!!.substring(1) + "?" + "imageView2/1/" + "")
            .appendEncodedPath("w")
            .appendEncodedPath(width.toString())
            .appendEncodedPath("h")
            .appendEncodedPath(height.toString())

        return builder.build().toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // Reached only when building failed. The untrimmed original string is returned.
    return this
}

fun String.buildThumbnailUrl(width: Int, height: Int): String {
    try {
        // 解析地址
        val targetUri = Uri.parse(this.trim())

        val authority = targetUri.authority
        val scheme = targetUri.scheme
        val targetPath = targetUri.encodedPath

        // 添加 imageMogr2 缩略图参数
        val builder = Uri.Builder()
            .scheme(scheme)
            .authority(authority)
            .appendEncodedPath(targetPath!!.substring(1) + "?" + "imageMogr2")
            .appendEncodedPath("thumbnail")
            .appendEncodedPath(width.toString() + "x" + height.toString())

        return builder.build().toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return this
}

fun String.buildBlurUrl(width: Int, height: Int): String {
    try {
        // 解析地址
        val targetUri = Uri.parse(this.trim())

        val authority = targetUri.authority
        val scheme = targetUri.scheme
        val targetPath = targetUri.encodedPath

        // 添加 imageMogr2 模糊参数
        val builder = Uri.Builder()
            .scheme(scheme)
            .authority(authority)
            .appendEncodedPath(targetPath!!.substring(1) + "?" + "imageMogr2")
            .appendEncodedPath("blur")
            .appendEncodedPath(width.toString() + "x" + height.toString())

        return builder.build().toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return this
}

/**
 * 在主线程中以 Bitmap 形式加载图片，结果通过 requestListener 回调
 */
fun Context.loadBitmapAsync(
        any: Any,
        requestListener: RequestListener<Bitmap>
) {
    // Posted to the main looper before Glide.with(context) runs. submit() returns a future that is
    // discarded here, so the listener is the only way to get the Bitmap.
    Handler(Looper.getMainLooper()).post {
        Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions().apply { diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) })
                .asBitmap()
                .load(any)
                .listener(requestListener)
                .submit()
    }
}

fun Context.clearMemoryAsync() {
    Handler(Looper.getMainLooper()).post {
        Glide.get(this).clearMemory()
    }
}
