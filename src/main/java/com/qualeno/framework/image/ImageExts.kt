/*
 * Glide loading helpers for ImageView. One loads with a center crop and rounded corners, and the
 * rest are other names for it, for loadImage, or for the string functions buildThumbnailUrl and
 * buildResizedUrl.
 */
package com.qualeno.framework.image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File
import unnamed.isActivityAlive

// The image loads in the other forms the screens call, and image URLs resized by the image server.

/** Loads the image cropped to the view, with corners rounded by [radius] pixels. */
fun ImageView.loadImageSized(image: Any?, radius: Int) {
    if (isActivityAlive()) return
    // The crop comes first, so the corners round the cropped image. The radius is raised to at
    // least 1 because Glide's RoundedCorners rejects a radius of 0 or less, and into(this)
    // replaces any earlier request on this view.
    Glide.with(this)
            .load(image)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(maxOf(1, radius))))
            .into(this)
}


fun ImageView.loadRemoteImage(image: Any?) = loadImage(image)
fun ImageView.loadRemoteImageSized(image: Any?, radius: Int) = loadImageSized(image, radius)
fun ImageView.loadRoundImage(image: Any?, corner: Int) = loadImageSized(image, corner)
fun ImageView.loadRounded(image: Any?, radius: Int) = loadImageSized(image, radius)
fun ImageView.loadUrl(image: Any?) = loadImage(image)
fun ImageView.setImage(image: Any?) = loadImage(image)
fun loadImageUrl(view: ImageView, image: Any?) = view.loadImage(image)
/**
 * The path is wrapped in a File, which Glide loads from disk.
 */
fun loadFile(view: ImageView, path: String) = view.loadImage(File(path))

@JvmName("buildThumbnailUrlOf")
fun buildThumbnailUrl(url: String, width: Int, height: Int): String = url.buildThumbnailUrl(width, height)
/**
 * A null url gives null; any other goes to buildResizedUrl.
 */
@JvmName("resizeUrlOf")
fun resizeUrl(url: String?, width: Int, height: Int): String? = url?.buildResizedUrl(width, height)
fun String.resizeUrl(width: Int, height: Int): String = buildResizedUrl(width, height)
fun imageUrlOf(url: String?, width: Int, height: Int): String? = url?.buildResizedUrl(width, height)
fun String.imageUrl(width: Int, height: Int): String = buildResizedUrl(width, height)
fun String.parse80(width: Int, height: Int): String = buildResizedUrl(width, height)
fun String.resizeImage(width: Int, height: Int): String = buildResizedUrl(width, height)
fun String.resizeImageUrl(width: Int, height: Int): String = buildResizedUrl(width, height)
