/*
 * File helpers for the picker: a size test used when building albums, saving a bitmap as JPEG
 * under the app's files directory, and creating a temporary JPEG in captured_media exposed as a
 * FileProvider content Uri. The JvmName annotation fixes the class name Java callers use.
 */
@file:JvmName("PhotoStoreHelperKt")

package com.qualeno.framework.image.photo.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/**
 * This uses integer division. 10239 bytes gives 9, so the file counts as small, while 10240 gives
 * 10, so it does not.
 */
fun isSmallFile(filePath: String): Boolean = fileSize(filePath) / 1024 < 10

fun fileSize(filePath: String): Long {
    val file = File(filePath)
    return if (file.exists()) {
        file.length()
    } else 0L
}

fun Context.saveBitmap(bitmap: Bitmap, folder: String, fileName: String, quality: Int): File? {
    try {
        // The folder may be nested, because mkdirs also creates missing parents.
        val path = filesDir.absolutePath + File.separator + folder + File.separator
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(path, fileName)
        val bos = ByteArrayOutputStream()
        // The image is compressed in memory, then written in one go. Any failure along the way
        // returns null.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)
        val buffer = bos.toByteArray()
        file.writeBytes(buffer)
        return file
    } catch (e: Exception) {
        return null
    }

}

fun Context.createCaptureUri(): Uri {
    val dir = File(filesDir, "captured_media")
    if (!dir.exists()) {
        dir.mkdirs()
    }
    val image: File
    try {
        // The timestamp prefix satisfies createTempFile's minimum of three characters. The random
        // suffix keeps calls within the same millisecond apart.
        image = File.createTempFile(System.currentTimeMillis().toString(), ".jpg", dir)
    } catch (e: IOException) {
        throw RuntimeException(e)
    }

    // createTempFile already creates the file, so this branch normally does not run.
    if (!image.exists())
        try {
            image.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    // The authority is the app's FileProvider's, whose paths cover captured_media.
    return FileProvider.getUriForFile(this, "com.qualeno.meepo.fileprovider", image)
}
