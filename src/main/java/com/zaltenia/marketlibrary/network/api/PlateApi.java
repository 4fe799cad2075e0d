/*
 * Declares plate and market-indicator endpoints under api/, each returning raw text. Int and long
 * arguments are sent as decimal text, and null String arguments are left out of the query.
 */
package com.zaltenia.marketlibrary.network.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;


public interface PlateApi {

    @GET("api/plate/index_realtime")
    Observable<String> getPlateIndexRealtime(@Query("plate_id") String plate,
                                             @Query("index_type") int indexType,
                                             @Query("data_type") int dataType);

    /**
     * The history request is shaped by data_count, period, direction, and an end_time passed as a
     * long.
     */
    @GET("api/plate/index_history")
    Observable<String> getPlateIndexHistory(@Query("plate_id") String plate,
                                            @Query("index_type") int indexType,
                                            @Query("data_count") int dataCount,
                                            @Query("period") int period,
                                            @Query("direction") int direction,
                                            @Query("end_time") long endTime);

    @GET("api/plate/data")
    Observable<String> getPlateData(@Query("plates") String plateIds,
                                    @Query("fields") String fields);

    @GET("api/market_indicator/line")
    Observable<String> getMarketIndicatorLine(@Query("fields") String fields);

    /**
     * Takes no parameters, so the request is just the path plus any interceptor headers.
     */
    @GET("api/pool/bubble")
    Observable<String> getBubblePool();

    /**
     * The key is the singular field here, where the other methods send fields.
     */
    @GET("api/plate/rank_app")
    Observable<String> getPlateRankApp(@Query("direction") int direction,
                                       @Query("field") String field,
                                       @Query("type") int type,
                                       @Query("number") int number,
                                       @Query("limit") int limit);


}
