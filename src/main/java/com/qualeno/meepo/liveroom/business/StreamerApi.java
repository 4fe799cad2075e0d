/*
 * Declares the streamer HTTP endpoints under apiv1/streamer as a Retrofit interface, with each
 * call returning an RxJava Flowable of a ResponseBody wrapper. Retrofit generates the
 * implementation, and StreamerApiFactory binds it to a base URL. No request is sent until a
 * returned Flowable is subscribed.
 */
package com.qualeno.meepo.liveroom.business;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.streamer.Streamer;
import com.qualeno.meepo.bean.streamer.StreamerUnReadCount;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StreamerApi {


    /**
     * The id fills the {id} path segment, so id 42 requests apiv1/streamer/streamer/42.
     */
    @GET("apiv1/streamer/streamer/{id}")
    Flowable<ResponseBody<Streamer>> getStreamer(@Path("id") long id);

    /**
     * Each argument becomes the query parameter named in its annotation. Retrofit leaves out null
     * String arguments, but the primitive long and int values are always sent. The stream list
     * arrives as a raw String rather than a typed bean.
     */
    @GET("apiv1/streamer/stream")
    Flowable<ResponseBody<String>> getStreamList(@Query("id_lt") long id_lt, @Query("limit") int limit,
                                                 @Query("platform") String platform, @Query("resource_id") long resourceId,
                                                 @Query("resource_type") String resourceType,
                                                 @Query("content_type") String contentType
    );

    @GET("apiv1/streamer/websocket/captcha")
    Flowable<ResponseBody<String>> getWebsocketCaptcha(@Query("resource_id") long resourceId,
                                                       @Query("resource_type") String resourceType);

    /**
     * The path id selects the streamer, and the map is serialized as the request body by the
     * configured converter.
     */
    @POST("apiv1/streamer/reserve/{id}")
    Flowable<ResponseBody<String>> reserveStreamer(@Path("id") long id,
                                                   @Body Map<String, Object> body);

    /**
     * The body is typed Object, so any bean the converter can serialize is accepted.
     */
    @POST("apiv1/streamer/publish/message")
    Flowable<ResponseBody<String>> publishMessage(@Body Object body);

    /**
     * Pages with a String cursor, unlike the numeric id_lt of getStreamList, and wraps the results
     * in a ListRespResult.
     */
    @GET("apiv1/streamer/streamer")
    Flowable<ResponseBody<ListRespResult<Streamer>>> getStreamers(@Query("cursor") String cursor, @Query("limit") int limit,
                                                                  @Query("commodity_type") String commodityType, @Query("commodity_id") String commodityId,
                                                                  @Query("resource_type") String resourceType
    );

    @GET("apiv1/streamer/unread/count")
    Flowable<ResponseBody<StreamerUnReadCount>> getUnreadCount(@Query("commodity_type") String commodityType,
                                                               @Query("commodity_id") String commodityId);


    /**
     * The status change travels in the map body rather than in query parameters.
     */
    @POST("apiv1/streamer/offline/push/status")
    Flowable<ResponseBody<String>> updateOfflinePushStatus(@Body Map<String, Object> body);
}
