/*
 * Shared singleton error consumer that logs a throwable's message under the FloatSubjectView tag,
 * writing "null" when no message exists.
 */
package com.qualeno.meepo.ui.article

import android.util.Log
import io.reactivex.functions.Consumer

internal class AttachErrorHandler : Consumer<Throwable> {
    companion object {
        val instance = AttachErrorHandler()
    }

    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(e: Throwable) {
        Log.e("FloatSubjectView", e.message.toString())
    }
}
