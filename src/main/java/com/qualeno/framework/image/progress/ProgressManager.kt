/*
 * Tracks download progress per URL. ProgressUrlLoader registers a listener for a URL, then wraps
 * the response body with wrap(). Each read from the wrapped source adds to a running byte count,
 * turns it into a percentage of contentLength, and posts a report to the main thread when the
 * change reaches the listener's granularity or the stream ends. After the final report the
 * listener is removed. The map of listeners is shared across threads, so every access goes through
 * synchronized methods.
 */
package com.qualeno.framework.image.progress

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * Download progress of images loaded through [ProgressUrl]: the listener of each URL hears, on
 * the main thread, how many bytes have arrived, every time at least its granularity (percent of
 * the whole) more has come, and at the end.
 */
object ProgressManager {

    interface ProgressListener {
        /** Smallest step, in percent, worth a report. */
        fun getGranularityPercentage(): Float

        fun onProgress(imageUrl: String?, bytesRead: Long, totalBytes: Long)
    }

    /**
     * One listener per URL: adding a second for the same URL replaces the first.
     */
    private val listeners = HashMap<String, ProgressListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    @Synchronized
    fun addListener(url: String, listener: ProgressListener) {
        listeners[url] = listener
    }

    @JvmStatic
    @Synchronized
    fun removeListener(url: String) {
        listeners.remove(url)
    }

    @Synchronized
    private fun listenerOf(url: String): ProgressListener? = listeners[url]

    /** Wraps a response body so that reading it reports progress for [url]. */
    internal fun wrap(url: String, body: ResponseBody): ResponseBody = ProgressResponseBody(url, body)

    private class ProgressResponseBody(private val url: String, private val body: ResponseBody) : ResponseBody() {
        // Lazy, so the counting wrapper is created once and every read shares one byte counter.
        private val source: BufferedSource by lazy { Okio.buffer(counting(body.source())) }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source

        private fun counting(source: Source): Source = object : ForwardingSource(source) {
            private var total = 0L
            private var lastPercent = 0f

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                val length = contentLength()
                if (read == -1L) {
                    // At end of stream the count is raised to contentLength when fewer bytes were
                    // counted, so the last report shows the full size.
                    total = length.coerceAtLeast(total)
                } else {
                    total += read
                }
                val listener = listenerOf(url) ?: return read
                // With an unknown (-1) or zero length no percentage can be computed, so no report
                // is ever sent.
                if (length <= 0) return read
                val percent = total * 100f / length
                // For example, with length 200000 and granularity 5: at total 10000 the percent is
                // 5.0, and 5.0 - 0 >= 5 reports and sets lastPercent to 5. The next report comes
                // at 20000.
                if (read == -1L || percent - lastPercent >= listener.getGranularityPercentage() || total == length) {
                    lastPercent = percent
                    // The total is copied so the posted lambda reports the count as of this read,
                    // not a later one.
                    val bytes = total
                    mainHandler.post { listener.onProgress(url, bytes, length) }
                    // Once the listener is gone, the -1 read that follows a complete download
                    // finds none and reports nothing twice.
                    if (read == -1L || total == length) removeListener(url)
                }
                return read
            }
        }
    }
}
