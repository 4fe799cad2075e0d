/*
 * Builds a multipart form from the token, the key and the image file, then posts it with a shared
 * OkHttp client. It emits the given UploadInfo once the host answers with a 2xx status. The work
 * sits inside Flowable.fromCallable, so nothing is sent until someone subscribes, and subscribeOn
 * moves the blocking call onto the io scheduler.
 */
package com.qualeno.meepo.sign.upload

import com.qualeno.meepo.bean.other.UploadInfo
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

/**
 * Uploads a local image to the storage host with the credentials the server handed out
 * ([UploadInfo] token and file id) and gives back those credentials once the file is stored.
 */
object UploadApiUtil {

    private const val UPLOAD_URL = "https://upload.qiniup.com"
    /**
     * Created on the first upload and reused for every later one.
     */
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun upload(filePath: String, uploadInfo: UploadInfo): Flowable<UploadInfo> {
        return Flowable.fromCallable {
            val file = File(filePath)
            // A null token or fileId is sent as an empty field; the part is not dropped.
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", uploadInfo.token ?: "")
                .addFormDataPart("key", uploadInfo.fileId ?: "")
                .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                .build()
            client.newCall(Request.Builder().url(UPLOAD_URL).post(body).build()).execute().use {
                // use closes the response on every path. A non-2xx status, e.g. 403, becomes an
                // IOException and reaches the subscriber as onError.
                if (!it.isSuccessful) throw IOException("upload failed: ${it.code()}")
            }
            // The same UploadInfo instance is emitted, so the caller keeps the file id it asked
            // with.
            uploadInfo
        }.subscribeOn(Schedulers.io())
    }
}
