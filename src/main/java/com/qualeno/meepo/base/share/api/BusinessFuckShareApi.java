/*
 * Retrofit calls that return the server's ResponseBody wrapper in a Flowable. The message call
 * also sends the subject the message belongs to.
 */
package com.qualeno.meepo.base.share.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.Subject;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Reloads the message or subject being shared, so the share carries its current link and text.
 */
public interface BusinessFuckShareApi {

    /**
     * Retrofit leaves out the subject_id query when subjectId is null.
     */
    @GET("v6/message/{id}/share")
    Flowable<ResponseBody<Message>> getMessage(@Path("id") String messageId, @Query("subject_id") String subjectId);

    @GET("v6/subject/{id}")
    Flowable<ResponseBody<Subject>> getSubject(@Path("id") String subjectId);
}
