/*
 * Opens the subscription route for the subject id found under "long_hu_bang" in key-value config.
 */
package com.qualeno.meepo.longhubang.ui

import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.robin.Router

class LHBDetailUnlockRunnable private constructor() : Runnable {

    companion object {
        /**
         * Lazily created once, so every unlock click passes the same runnable.
         */
        val instance by lazy {
            LHBDetailUnlockRunnable()
        }
    }

    override fun run() {
        val lhbObject = KVConfig.get("specialsubjectids").optJSONObject("long_hu_bang")
        Router.open("https://stocks.example/subject/subscribe/${lhbObject?.optInt("subject_id")}")
    }
}
