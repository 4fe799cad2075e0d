/*
 * Records the screen into an MP4 file using one reusable MediaRecorder fed by a virtual display
 * from a MediaProjection. startRecording configures and prepares the recorder, creates the
 * projection from the caller's grant, attaches the display to the recorder's surface, and then
 * starts encoding. stopRecording undoes these steps, scans the file into the media store and
 * reports the resulting content URI on the main thread. The listener call and a local broadcast
 * report that URI. The recording flag and the main-looper handler tie the two methods together,
 * including the optional auto-stop timer.
 */
package com.qualeno.screen.record

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.growingio.android.sdk.autoburry.VdsAgent

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val VIRTUAL_DISPLAY_NAME = "telecine"

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class RecordingSession(private val context: Context) : RecordController {
    /**
     * Recordings go in a ScreenRecord folder under the app's external Movies files directory,
     * which is created on the first start.
     */
    private val outputDir = File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "ScreenRecord")

    /**
     * The quoted parts are literal, so each name is the start time to the second between fixed
     * text; a start in the same second as an earlier one gets the same name.
     */
    private val dateFormat = SimpleDateFormat("'ScreenRecord-'yyyy-MM-dd-HH-mm-ss'.mp4'", Locale.CHINA)

    private val projectionManager: MediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * One instance serves every session; reset in stopRecording returns it to its initial state so
     * the next start can configure it again.
     */
    private val mediaRecorder: MediaRecorder = MediaRecorder()
    private val recordingInfo: RecordingInfo = RecordingInfo.create(context)
    private var listener: RecordController.Listener? = null
    private var outputFile: File? = null
    /**
     * The flag is set only after start succeeds, and it is the guard that makes stopRecording run
     * at most once per session.
     */
    private var recording = false
    /**
     * The handler runs on the main looper and carries both the auto-stop timer and the finish
     * callbacks, so a single call clears the timer.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun setListener(listener: RecordController.Listener) {
        this.listener = listener
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun startRecording(resultCode: Int, data: Intent, maxDuration: Int) {
        // If the folder is missing and cannot be made, nothing is configured, recording stays
        // false and onStarted is not called.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            val toast = Toast.makeText(context, "Unable to create output directory.\n" + "Cannot record screen.", Toast.LENGTH_SHORT)
            toast.show()
            VdsAgent.showToast(toast)
            return
        }

        try {
            outputFile = File(outputDir, dateFormat.format(Date()))
            // MediaRecorder requires this order: video source before output format, encoder and
            // size after the format, output file before prepare.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setVideoFrameRate(recordingInfo.frameRate)
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            mediaRecorder.setVideoSize(recordingInfo.width, recordingInfo.height)
            // This is 8,000,000 bits per second.
            mediaRecorder.setVideoEncodingBitRate(8 * 1000 * 1000)
            mediaRecorder.setVideoFrameRate(30)
            mediaRecorder.setOutputFile(outputFile!!.absolutePath)
            mediaRecorder.prepare()
        } catch (e: IOException) {
            throw RuntimeException("Unable to prepare MediaRecorder.", e)
        }

        mediaProjection = projectionManager.getMediaProjection(resultCode, data)

        // The surface exists only after prepare; the virtual display draws the screen into it,
        // which is how frames reach the encoder.
        val surface = mediaRecorder.surface
        virtualDisplay = mediaProjection!!.createVirtualDisplay(VIRTUAL_DISPLAY_NAME,
                recordingInfo.width,
                recordingInfo.height,
                recordingInfo.dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                surface,
                null,
                null)

        mediaRecorder.start()
        // Stops automatically once the maximum duration has elapsed.
        if (maxDuration > 0) {
            // maxDuration is in milliseconds because postDelayed takes milliseconds, so 60000
            // stops after one minute; zero or less means no limit.
            handler.postDelayed({ stopRecording() }, maxDuration.toLong())
        }
        recording = true
        listener?.onStarted()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun stopRecording() {
        // Repeated calls, or the timer firing after a manual stop, return here without touching
        // the recorder.
        if (!recording) return
        recording = false
        // This drops a pending auto-stop so it cannot end a later session.
        handler.removeCallbacksAndMessages(null)
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // stop throws when no frames were encoded; the output file holds no valid video.
            outputFile?.delete()
        }
        mediaRecorder.reset()
        if (virtualDisplay != null) {
            virtualDisplay!!.release()
        }
        // The display is released before the projection stops, so capture ends after its output is
        // detached.
        mediaProjection?.stop()

        // Scanning registers the file with the media store and yields its content URI, which is
        // what the listener and the receivers get.
        MediaScannerConnection.scanFile(context, arrayOf(outputFile!!.absolutePath), null
        ) { path, uri ->
            if (uri == null) return@scanFile
            handler.post {
                listener?.onFinished(outputFile!!, uri)
                // The broadcast stays inside the app and reaches receivers registered with
                // TelecineFinishBroadcastReceiver.createFilter.
                LocalBroadcastManager.getInstance(context).sendBroadcast(TelecineFinishBroadcastReceiver.createIntent(uri))
            }
        }
    }

    override fun isRecording(): Boolean {
        return recording
    }
}
