/*
 * Entry points for turning a View, WebView or RecyclerView into a JPEG under the app's external
 * Pictures/capture directory. The async functions build the matching IViewCapture on the caller's
 * thread, and that constructor may measure and lay out the view. A new thread then calls capture()
 * and saveBitmapAsync, which compresses the bitmap, recycles it and asks the media scanner to
 * index the file. Success and failure reach the CaptureListener through mainHandler, so callbacks
 * run on the main thread. captureView and saveBitmap are the synchronous counterparts.
 */
@file:JvmName("AndroidViewCaptureUtil")
@file:JvmMultifileClass

package com.qualeno.screen.capture

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread

private const val JPEG_QUALITY = 70

/**
 * Lets results that finish on the worker thread or in the scanner callback be delivered to
 * listeners on the main looper.
 */
private val mainHandler = Handler(Looper.getMainLooper())

fun captureView(view: View) = NormalViewCapture(view).capture()

fun saveBitmap(context: Context, bitmap: Bitmap): File? {
    val saveFile = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "capture")
    if (!saveFile.exists()) {
        saveFile.mkdirs()
    }
    var stream: FileOutputStream? = null
    val imageFile = File(saveFile, "IMG-${System.currentTimeMillis()}.jpg")
    try {
        stream = FileOutputStream(imageFile)
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
        // The bitmap is recycled right after compressing, so callers must not use it after handing
        // it in.
        bitmap.recycle()
        stream.flush()
        stream.close()
    } catch (e: Exception) {
        try {
            stream?.flush()
            stream?.close()
        } catch (ignore: Exception) {
        }
    }
    return imageFile
}

fun saveBitmapAsync(context: Context, bitmap: Bitmap, listener: CaptureListener) {
    val saveFile = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "capture")
    if (!saveFile.exists()) {
        saveFile.mkdirs()
    }
    var stream: FileOutputStream? = null
    val imageFile = File(saveFile, "IMG-${System.currentTimeMillis()}.jpg")
    try {
        stream = FileOutputStream(imageFile)
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
        bitmap.recycle()
        stream.flush()
        stream.close()
        // Success is reported only once the scanner finishes, and the listener receives the
        // scanner's path argument.
        MediaScannerConnection.scanFile(context,
                arrayOf(imageFile.absolutePath),
                arrayOf("image/jpeg")) { path, uri ->
            Log.d("MediaScanner", "onScanCompleted: path:$path")
            Log.d("MediaScanner", "onScanCompleted: uri:$uri")
            mainHandler.post {
                listener.onCaptureSaved(path)
            }
        }
    } catch (e: Exception) {
        try {
            stream?.flush()
            stream?.close()
        } catch (ignore: Exception) {
        }
        mainHandler.post {
            listener.onCaptureFailed(e)
        }
    }
}

fun captureAsync(context: Context, capture: IViewCapture, listener: CaptureListener) {
    // Both capture() and the file write run on this new thread; an exception thrown by capture()
    // is also routed to onCaptureFailed on the main thread.
    thread {
        try {
            saveBitmapAsync(context, capture.capture(), listener)
        } catch (e: Exception) {
            mainHandler.post {
                listener.onCaptureFailed(e)
            }
        }
    }
}

fun captureViewAsync(view: View,
                     listener: CaptureListener) {
    captureAsync(view.context, NormalViewCapture(view), listener)
}

fun captureWebViewAsync(view: WebView,
                        listener: CaptureListener) {
    captureAsync(view.context, WebViewCapture(view), listener)
}

@JvmOverloads
fun captureRecyclerViewAsync(view: RecyclerView,
                             maxItems: Int = view.adapter!!.itemCount,
                             listener: CaptureListener) {
    captureAsync(view.context, RecyclerViewCapture(view, maxItems), listener)
}
