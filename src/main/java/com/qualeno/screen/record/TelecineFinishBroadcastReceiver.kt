/*
 * Carries a finished recording's content URI from RecordingSession to app components over one
 * action. createIntent packs the URI, createFilter matches the action for registration, and
 * subclasses receive the URI through onRecordFinished.
 */
package com.qualeno.screen.record

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import com.growingio.android.sdk.autoburry.VdsAgent

private const val ACTION_RECORD_FINISH = "com.qualeno.telecine.RECORD_FINISH"
private const val EXTRA_URI = "EXTRA_DATA"

abstract class TelecineFinishBroadcastReceiver : BroadcastReceiver() {

    companion object {
        @JvmStatic
        fun createFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION_RECORD_FINISH)
            return intentFilter
        }

        @JvmStatic
        fun createIntent(uri: Uri): Intent {
            val intent = Intent()
            intent.action = ACTION_RECORD_FINISH
            intent.putExtra(EXTRA_URI, uri)
            return intent
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        VdsAgent.onBroadcastReceiver(this, context, intent)
        // A null intent, or any other action, is ignored.
        intent ?: return
        when (intent.action) {
            ACTION_RECORD_FINISH -> {
                // This assumes every intent with this action came from createIntent; one without
                // the extra throws here.
                val uri: Uri = intent.getParcelableExtra(EXTRA_URI)!!
                onRecordFinished(context, uri)
            }
        }
    }

    abstract fun onRecordFinished(context: Context, uri: Uri)
}
