/*
 * A Glide model that carries an image URL together with an optional progress listener.
 */
package com.qualeno.framework.image.progress

/**
 * Image URL to load with Glide while [listener] hears its download progress (through
 * [ProgressUrlLoader]). Two of them are the same image when their URLs are the same.
 */
class ProgressUrl(val url: String, val listener: ProgressManager.ProgressListener?) {

    /**
     * The listener takes no part here, so Glide's cache keys match by URL alone.
     */
    override fun equals(other: Any?): Boolean = other is ProgressUrl && other.url == url

    override fun hashCode(): Int = url.hashCode()

    override fun toString(): String = url
}
