/*
 * Persists a charge configuration handed over by a caller. start() puts the string in an
 * ACTION_CHARGE intent and launches the service in the foreground. onHandleIntent then runs on the
 * IntentService worker thread, one intent at a time, and checks the string before writing it. The
 * string is kept only if it parses into at least one ChargeBean, and the original text, not the
 * parsed list, is what gets encoded with EncryptUtil using AppProvider.localAESKey.
 */
package com.qualeno.meepo.wallet.icharge

import android.app.IntentService
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.getCacheFile
import com.qualeno.framework.data.parseList
import com.qualeno.framework.data.writeString
import com.qualeno.framework.utilities.encrypt.EncryptUtil
import com.qualeno.meepo.base.startForegroundCompat
import com.qualeno.meepo.wallet.bean.ChargeBean

/**
 * Stores a non-empty charge configuration, encrypted, in the app cache file.
 */
@Deprecated(message = "弃用状态，UI线程使用")
class ChargeService : IntentService("ChargeService") {
    companion object {
        const val ACTION_CHARGE = "com.qualeno.meepo.wallet:Charge"
        const val ACTION_CHARGE_CONFIG = "com.qualeno.meepo.wallet:Charge:Config"
        /**
         * A null config sends nothing, so the service is never started for it.
         */
        fun start(context: Context, config: String?) {
            if (config != null) {
                val intent = Intent(context, ChargeService::class.java)
                intent.action = ACTION_CHARGE
                intent.putExtra(ACTION_CHARGE_CONFIG, config)
                ContextCompat.startForegroundService(context, intent)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // start() uses startForegroundService, which on newer Android requires the service to go
        // foreground soon after creation, so this runs before any intent is handled.
        startForegroundCompat()
    }


    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        if (intent.action == null) return
        if (intent.action != ACTION_CHARGE) return
        val charge = intent.getStringExtra(ACTION_CHARGE_CONFIG)
        if (charge != null) {
            val bean = parseList<ChargeBean>(charge, ChargeBean::class.java)
            if (bean.size > 0) {
                val cacheFile = getCacheFile(this, "app", "chargeManifest",AppProvider.isDebugDisabled)
                val asString = EncryptUtil.encode(charge, AppProvider.localAESKey)
                writeString(cacheFile, asString)
            }
        }
    }
}
