/*
 * Drives recording from an activity. startCapture checks the API level and storage permission,
 * then asks the user for screen-capture consent. The activity must forward its result to
 * onActivityResult, which starts TelecineService with the grant and config. bind and unbind
 * connect to that service; while connected, the recorder receives this controller's listener, and
 * isRecording and stopRecording reach it. While unbound, isRecording reports false, stopRecording
 * does nothing, and the recorder keeps whatever listener it last had.
 */
package com.qualeno.screen.record

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.growingio.android.sdk.autoburry.VdsAgent

/**
 * Only the screen-capture code is handled in onActivityResult; the permission result is not
 * handled in this class.
 */
private const val REQUEST_CODE_SCREEN_CAPTURE = 4242
private const val REQUEST_CODE_STORAGE_PERMISSION = 102

class TelecineController(private val activity: Activity, val listener: RecordController.Listener) {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, config: TelecineConfig) {
        if (!isScreenCaptureSupported) {
            return
        }

        // A cancelled consent or any other request code is ignored. data goes to the service as
        // is, even when null.
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && resultCode == Activity.RESULT_OK) {
            activity.startService(TelecineService.createStartIntent(activity, resultCode, data, config))
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder cast yields the service object itself, so this only works when the
            // service runs in the same process.
            this@TelecineController.service = (service as TelecineService.TelecineBinder).service
            recorder = this@TelecineController.service?.recorder
            recorder?.setListener(listener)
            this@TelecineController.bound = true
        }

        // This runs only when the connection is lost unexpectedly; clearing the recorder makes
        // isRecording report false.
        override fun onServiceDisconnected(name: ComponentName) {
            this@TelecineController.bound = false
            service = null
            recorder = null
        }
    }

    private var service: TelecineService? = null
    private var recorder: RecordController? = null
    val isRecording: Boolean get() = recorder?.isRecording() ?: false
    private var bound = false

    private val isScreenCaptureSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    fun startCapture() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val toast = Toast.makeText(activity, "你当前手机系统版本过低，暂不支持录屏功能", Toast.LENGTH_SHORT)
            toast.show()
            VdsAgent.showToast(toast)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_STORAGE_PERMISSION)
        } else {
            val projectionManager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            activity.startActivityForResult(
                    projectionManager.createScreenCaptureIntent(),
                    REQUEST_CODE_SCREEN_CAPTURE)
        }
    }

    fun bind() {
        if (!isScreenCaptureSupported) {
            return
        }

        // The flag is set in onServiceConnected, not here, so it shows a completed connection
        // rather than a pending bind request.
        if (!bound) {
            activity.bindService(Intent(activity, TelecineService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }


    fun unbind() {
        if (!isScreenCaptureSupported) {
            return
        }

        if (bound) {
            activity.unbindService(connection)
            bound = false
        }
    }

    fun stopRecording() {
        recorder?.stopRecording()
    }

}
