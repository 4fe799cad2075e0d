/*
 * Retrofit endpoints for the bubble screen: the plate change-rate ranking, chosen summary fields
 * for given plates, and the stocks related to one code. Each returns a Flowable whose payload is a
 * raw String for the caller to parse.
 */
package com.qualeno.meepo.bubble;

import com.qualeno.business.net.common.ResponseBody;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BubbleApi {

    //盘中异动
    @GET("v3/aioria/plates/pcr/rank")
    Flowable<ResponseBody<String>> getPcrRank();

    /**
     * Both ids and fields are sent as plain query strings; their joined format is up to the
     * caller.
     */
    @GET("v3/aioria/plates/summary/field")
    Flowable<ResponseBody<String>> getPlateSummaryFields(@Query("ids") String plateIds,
                                                         @Query("fields") String plateFields);

    @GET("v3/aioria/stock/relateds")
    Flowable<ResponseBody<String>> getRelatedStocks(@Query("code") String code);

}
