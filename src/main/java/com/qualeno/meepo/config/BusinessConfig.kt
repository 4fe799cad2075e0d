/*
 * Caches commercial and trading data from the server in files from streamFile under "app".
 * saveCommercials writes the list as one JSON object keyed by posName. getCommercial reads that
 * file back and parses the entry for one position, so a position is only found after a save. The
 * save methods return the object for chaining.
 */
package com.qualeno.meepo.config

import android.util.Log

import com.alibaba.fastjson.JSON
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.readStream
import com.qualeno.framework.data.streamFile
import com.qualeno.framework.data.toJson
import com.qualeno.framework.data.writeStream
import com.qualeno.meepo.bean.confdata.Commercial

object BusinessConfig {

    private const val commercialKey = "commercial"

    private const val tradingKey = "trading"

    fun saveCommercials(commercials: List<Commercial>?): com.qualeno.meepo.config.BusinessConfig {
        commercials?.apply {
            // A null or empty list keeps the previously saved file instead of clearing it.
            if (size == 0)
                return@apply
            val map = mutableMapOf<String, Commercial>()
            forEach {
                // Later entries with the same posName overwrite earlier ones, so each position
                // keeps only its last commercial.
                map[it.posName] = it
            }
            val json = map.toJson()
            Log.d("BusinessConfig", json.toString())
            val file = AppProvider.getApplication().streamFile("app", commercialKey, AppProvider.isDebugDisabled())
            file.writeStream(json)
        }
        return this
    }

    fun getCommercial(key: String): Commercial? {
        var commercial: Commercial? = null
        val json = AppProvider.getApplication().streamFile("app", commercialKey, AppProvider.isDebugDisabled())
                .readStream()
        Log.d("BusinessConfig", json.toString())
        // A missing file gives null. So does any exception from parsing, which is printed and
        // swallowed.
        if (json != null) {
            try {
                commercial = JSON.parseObject(JSON.parseObject(json).getString(key), Commercial::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return commercial
    }

    fun saveTrading(trading: String?): com.qualeno.meepo.config.BusinessConfig {
        trading?.apply {
            Log.d("BusinessConfig", this)
            // Overwrites the whole trading file each time. A null string leaves the file
            // unchanged.
            AppProvider.getApplication().streamFile("app", tradingKey, AppProvider.isDebugDisabled()).writeStream(this)
        }
        return this
    }

}
