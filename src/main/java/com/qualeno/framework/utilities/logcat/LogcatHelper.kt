/*
 * One shared instance, held with the application context, owns at most one logcat child process;
 * start launches it filtered to this app's process id and writing to a new timestamped file, and
 * stop kills it. isRunning asks the process itself rather than a flag.
 */
package com.qualeno.framework.utilities.logcat

import android.annotation.SuppressLint
import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records this app's logcat output into a file under the app's files folder ("logcat/"), one file
 * per start, until stopped.
 */
class LogcatHelper private constructor(context: Context) {
    private val folder = File(context.filesDir, "logcat")
    private var process: Process? = null

    /**
     * exitValue throws while the process is alive, so a failure means still running; no process
     * means false.
     */
    fun isRunning(): Boolean = process?.let { runCatching { it.exitValue() }.isFailure } ?: false

    fun start() {
        if (isRunning()) return
        folder.mkdirs()
        val name = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date()) + ".log"
        // If the launch fails, process stays null and the helper reads as stopped.
        process = runCatching {
            ProcessBuilder("logcat", "-v", "time", "--pid=${android.os.Process.myPid()}")
                    .redirectErrorStream(true)
                    .redirectOutput(File(folder, name))
                    .start()
        }.getOrNull()
    }

    fun stop() {
        process?.destroy()
        process = null
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: LogcatHelper? = null

        @JvmStatic
        fun getInstance(context: Context): LogcatHelper =
                instance ?: synchronized(this) { instance ?: LogcatHelper(context.applicationContext).also { instance = it } }
    }
}
