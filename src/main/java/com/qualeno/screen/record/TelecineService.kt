/*
 * Hosts one RecordingSession for the service's lifetime. The controller binds to reach that
 * recorder directly, and it starts the service with an intent holding the capture grant and
 * config. Each start command begins a recording unless one is already running.
 */
package com.qualeno.screen.record

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.annotation.RequiresApi

import com.growingio.android.sdk.autoburry.VdsAgent

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class TelecineService : Service() {
    companion object {

        private const val EXTRA_RESULT_CODE = "result-code"
        private const val EXTRA_DATA = "data"
        private const val EXTRA_CONFIG = "conifg"

        @JvmStatic
        fun createStartIntent(context: Activity, resultCode: Int, data: Intent?, config: TelecineConfig): Intent {
            val intent = Intent(context, TelecineService::class.java)
            intent.putExtra(EXTRA_RESULT_CODE, resultCode)
            intent.putExtra(EXTRA_DATA, data)
            intent.putExtra(EXTRA_CONFIG, config)
            return intent
        }
    }

    /**
     * The binder hands out the service instance itself, which works only for same-process clients.
     */
    inner class TelecineBinder : Binder() {
        val service: TelecineService
            get() {
                return this@TelecineService
            }
    }

    var recorder: RecordController? = null
        private set

    override fun onCreate() {
        super.onCreate()
        // Creating the recorder in onCreate ensures it exists before any onBind or onStartCommand
        // call.
        recorder = RecordingSession(this)
    }

    override fun onBind(intent: Intent): IBinder? {
        return TelecineBinder()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        Log.d("onStartCommand", "onStartCommand: ")
        val recorder = recorder!!
        // A second start while recording is only logged; its grant and config are discarded.
        if (recorder.isRecording()) {
            Log.e("TelecineService", "onStartCommand: error Record is running ")
        } else {
            val resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0)
            val data = intent.getParcelableExtra<Intent>(EXTRA_DATA)
            // createStartIntent always puts the config, but data is null when the activity result
            // had none, and then the line below throws.
            val telecineConfig = intent.getParcelableExtra<TelecineConfig>(EXTRA_CONFIG)!!
            recorder.startRecording(resultCode, data!!, telecineConfig.maxDuration)
        }
        // If the process is killed, the system restarts the service with the last intent, so
        // recording starts again from the same extras.
        return Service.START_REDELIVER_INTENT
    }
}
