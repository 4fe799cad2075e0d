package com.qualeno.framework.utilities

import android.content.Context
import java.util.zip.ZipFile

/**
 * The distribution channel written into the installed APK's zip comment by the packaging step.
 */
object PackerNg {
    @JvmStatic
    fun getChannel(context: Context, defaultChannel: String): String = try {
        ZipFile(context.applicationInfo.sourceDir).use { it.comment?.trim() }.takeUnless { it.isNullOrEmpty() } ?: defaultChannel
    } catch (e: Exception) {
        defaultChannel
    }
}
