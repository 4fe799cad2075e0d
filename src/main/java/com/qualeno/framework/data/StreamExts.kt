/*
 * Resolves the app's private files by group folder and by release or debug run, and reads and
 * writes them as whole texts. Also turns streams into text and JSON into objects with fastjson,
 * and formats byte counts. The many one-line names are aliases of getFile, readStream, writeText,
 * readStreamText and JSON.parseObject.
 */
package com.qualeno.framework.data

import android.content.Context
import com.alibaba.fastjson.JSON
import java.io.File
import java.io.InputStream

// Files the app keeps for itself. A file belongs to a group folder; a run with debugging enabled
// keeps its files apart from a release run's (release = false), as it may talk to other servers.

/** The file [name] in the group [dir] of the app's files, its folder made if missing. */
fun getFile(context: Context, dir: String, name: String, release: Boolean): File {
    // Example: dir "news" gives filesDir/news for a release run and filesDir/news-debug otherwise,
    // so the two runs never share a file of the same name.
    val folder = File(context.filesDir, if (release) dir else "$dir-debug")
    folder.mkdirs()
    return File(folder, name)
}

/**
 * These names all return the same File as getFile; none of them opens a stream.
 */
fun openStream(context: Context, dir: String, name: String, release: Boolean): File = getFile(context, dir, name, release)
fun getStreamFile(context: Context, dir: String, name: String, release: Boolean): File = getFile(context, dir, name, release)
fun getStorageFile(context: Context, dir: String, name: String, release: Boolean): File = getFile(context, dir, name, release)
fun openConfigStream(context: Context, dir: String, name: String, release: Boolean): File = getFile(context, dir, name, release)
fun Context.appFile(dir: String, name: String, release: Boolean): File = getFile(this, dir, name, release)
fun Context.streamFile(dir: String, name: String, release: Boolean): File = getFile(this, dir, name, release)
fun Context.openStorage(dir: String, name: String, release: Boolean): File = getFile(this, dir, name, release)

/** Like [getFile], in the app's cache folder, which the system may clear. */
fun getCacheFile(context: Context, dir: String, name: String, release: Boolean): File {
    val folder = File(context.cacheDir, if (release) dir else "$dir-debug")
    folder.mkdirs()
    return File(folder, name)
}

/** Empties the stored file. */
fun File.flushStorage() {
    // Writing empty text also creates the file when it is missing, provided its folder exists.
    writeText("")
}

/** The file's text, or null when it does not exist. */
fun File.readStream(): String? = if (exists()) readText() else null
@JvmName("readStreamOf")
fun readStream(file: File): String? = file.readStream()
fun readAsString(file: File): String? = file.readStream()
/**
 * Unlike readStream, this throws when the file does not exist.
 */
fun File.readFileText(): String = readText()

fun File.writeStream(text: String) = writeText(text)
@JvmName("writeStreamOf")
fun writeStream(file: File, text: String) = file.writeText(text)
fun writeString(file: File, text: String) = file.writeText(text)
fun File.writeFileText(text: String) = writeText(text)

/** The stream's whole text (UTF-8); the stream is closed. */
fun InputStream.readStreamText(): String = bufferedReader().use { it.readText() }
@JvmName("readStreamTextOf")
fun readStreamText(input: InputStream): String = input.readStreamText()
fun InputStream.readString(): String = readStreamText()
fun InputStream.readToString(): String = readStreamText()
fun InputStream.streamToString(): String = readStreamText()

// JSON, in the forms that take the text as a parameter.

@JvmName("toJsonOf")
fun toJson(value: Any?): String = JSON.toJSONString(value)
@JvmName("parseObjectOf")
fun <T> parseObject(json: String, clazz: Class<T>): T = JSON.parseObject(json, clazz)
@JvmName("parseListOf")
fun <T> parseList(json: String, clazz: Class<T>): MutableList<T> = JSON.parseArray(json, clazz)
fun <T> fromJson(json: String, clazz: Class<T>): T = JSON.parseObject(json, clazz)
@JvmName("parseJsonOf")
fun <T> parseJson(json: String, clazz: Class<T>): T = JSON.parseObject(json, clazz)
fun <T> String.parseJson(clazz: Class<T>): T = JSON.parseObject(this, clazz)

/** A byte count for people: "0", "512B", "1.5KB", "3.2MB", "1.1GB". */
fun Long.formatSize(): String {
    // Zero and negative counts give "0" with no unit.
    if (this <= 0) return "0"
    val units = arrayOf("B", "KB", "MB", "GB")
    var value = toDouble()
    var unit = 0
    // Divides by 1024 until the value is under 1024 or the unit is GB, the last one. Example:
    // 1,572,864 bytes becomes 1536 KB and then 1.5 MB, giving "1.5MB". 5,000,000,000,000 bytes
    // stops at GB as "4656.6GB".
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    // Plain bytes print as the whole count; larger units get one decimal, rounded by
    // String.format.
    return if (unit == 0) "${this}B" else String.format("%.1f%s", value, units[unit])
}

fun Long.formatStreamSize(): String = formatSize()
