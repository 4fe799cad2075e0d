/*
 * Declares the Retrofit request for upload credentials; its Flowable emits one wrapped UploadInfo
 * per call, and the request goes out only when it is subscribed.
 */
package com.qualeno.meepo.sign.upload

import com.qualeno.business.net.common.ResponseBody
import com.qualeno.meepo.bean.other.UploadInfo
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Upload credentials for an image of the given file type (ProfilePresenter.uploadAvatar hands them to
 * UploadApiUtil.upload). No server path is known for it: this one is the project's own.
 */
interface UploadImgApi {

    @GET("account/upload_token")
    fun uploadImage(@Query("file_type") fileType: String): Flowable<ResponseBody<UploadInfo>>
}
