/*
 * Declares plate endpoints for WowsApiService under v3/aioria/plates, returning raw text. Boolean
 * arguments go out as the strings true or false.
 */
package com.zaltenia.marketlibrary.network.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;


public interface PlatesApi {

    /**
     * id is a long, the sort argument is sent under sort_type, and desc is a separate boolean key.
     */
    @GET("v3/aioria/plates/detail/field")
    Observable<String> getPlateDetailFields(@Query("id") long id,
                                            @Query("fields") String fields,
                                            @Query("limit") int limit,
                                            @Query("desc") boolean desc,
                                            @Query("page") int page,
                                            @Query("sort_type") String sort_type);

    @GET("v3/aioria/plates/pool")
    Observable<String> getPlatePool(@Query("rank_type") String rankType,
                                    @Query("is_asc") boolean isAsc,
                                    @Query("count") int count,
                                    @Query("show_abnormal") boolean showAbnormal);

}
