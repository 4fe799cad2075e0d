/*
 * Retrofit endpoints for a plate's detail, its good and bad event messages, and today's events,
 * each returning a typed ResponseBody inside a Flowable. The paths start with a slash, so Retrofit
 * resolves them from the host root and drops any path in the base URL.
 */
package com.qualeno.meepo.plate.api;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.plate.bean.PlateEventMessages;
import com.qualeno.meepo.plate.bean.PlateSetsDetailEncode;
import com.qualeno.meepo.plate.bean.PlateTodayEventMessages;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The plate id fills the {id} path segment. getGoodBadEventMessages also pages by time range, mark
 * and limit.
 */
public interface StockMicroServiceApi {
    //板块打开详情
    @GET("/api/v2/plate/{id}/detail")
    Flowable<ResponseBody<PlateSetsDetailEncode>> getPlateDetail(@Path("id") String id);

    //消息利好消息利空
    @GET("/api/v2/plate/{id}/messages/good-bad-event")
    Flowable<ResponseBody<PlateEventMessages>> getGoodBadEventMessages(@Path("id") String id, @Query("from_time") long time, @Query("end_time") long endTime, @Query("mark") long mark, @Query("limit") int limit, @Query("with_stocks") boolean withStocks);

    //今日总产业逻辑
    @GET("/api/v2/plate/{id}/messages/today-event")
    Flowable<ResponseBody<PlateTodayEventMessages>> getTodayEventMessages(@Path("id") String id);

}
