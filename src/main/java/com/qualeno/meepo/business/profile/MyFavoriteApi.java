/*
 * Retrofit interface for two favourite lists, each returning a Flowable wrapped in ResponseBody.
 */
package com.qualeno.meepo.business.profile;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.message.MessageList;
import com.qualeno.meepo.bean.tuoshui.TsReportMessage;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MyFavoriteApi {

    /**
     * Pages with a mark query parameter instead of a cursor, and returns MessageList rather than a
     * ListRespResult.
     */
    @GET("my/likes")
    Flowable<ResponseBody<MessageList>> getMyLikes(@Query("mark") String mark,
                                                   @Query("limit") int limit);


    /**
     * Uses cursor and limit paging and returns report messages in the shared ListRespResult list
     * wrapper.
     */
    @GET("v6/report/reports/get_my_favor_structure_reports")
    Flowable<ResponseBody<ListRespResult<TsReportMessage>>> getFavorStructureReports(@Query("cursor") String cursor,
                                                                                     @Query("limit") int limit);

}
