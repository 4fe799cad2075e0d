/*
 * Declares the Retrofit endpoints for the research-report section: the main page header, subjects,
 * tags, categories, report lists and single reports. Each call returns an RxJava Flowable that
 * emits the server's ResponseBody wrapper. List endpoints page with a limit and an opaque cursor.
 * Several detail calls return the body as a raw String, which leaves parsing to the caller.
 */
package com.qualeno.tuoshui.business;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;
import com.qualeno.meepo.bean.tuoshui.TsCategory;
import com.qualeno.meepo.bean.tuoshui.TsMainHeader;
import com.qualeno.meepo.bean.tuoshui.TsReportMessage;
import com.qualeno.meepo.bean.tuoshui.TsReportTagDetail;
import com.qualeno.meepo.bean.tuoshui.TsTag;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TsReportMainApi {

    /**
     * Relative paths like this one are resolved against the base URL of the Retrofit instance that
     * creates this interface.
     */
    @GET("v6/report/main_page2")
    Flowable<ResponseBody<TsMainHeader>> getMainPage();

    //主题详情
    @GET("subjects/show/v2/{id}")
    Flowable<ResponseBody<SubjectV2>> getSubject(@Path("id") String id);

    //观点详情
    @GET("v6/report/tag_messages/{id}")
    Flowable<ResponseBody<ListRespResult<Message>>> getTagMessages(@Path("id") String id,
                                                                   @Query("limit") int limit,
                                                                   @Query("cursor") String cursor);

    //研报列表
    @GET("v6/report/reports/list")
    Flowable<ResponseBody<ListRespResult<TsReportMessage>>> getReports(@Query("category_ids") String category_ids,
                                                                       @Query("tag_ids") String tag_ids,
                                                                       @Query("only_chosen") int parseInt,
                                                                       @Query("limit") int limit,
                                                                       @Query("cursor") String cursor);
    /**
     * Takes no parameters, so the whole tag list arrives in one response, with no limit or cursor.
     */
    @GET("v6/report/tags")
    Flowable<ResponseBody<ListRespResult<TsTag>>> getTags();

    /**
     * This path sits under v6/message rather than v6/report, unlike the other tag calls here.
     */
    @GET("v6/message/report_tags/{id}")
    Flowable<ResponseBody<TsReportTagDetail>> getTagDetail(@Path("id") String id);

    @GET("v6/report/categories")
    Flowable<ResponseBody<ListRespResult<TsCategory>>> getCategories();

    @GET("v6/report/reports/{id}")
    Flowable<ResponseBody<String>> getReportDetail(@Path("id") String id);

    /**
     * Uses the same path and parameter as getRelatedReportsList below, so the two calls send
     * identical requests.
     */
    @GET("v6/report/reports/related/{id}")
    Flowable<ResponseBody<String>> getRelatedReports(@Path("id") String id);

    @GET("v6/report/reports/related/{id}")
    Flowable<ResponseBody<String>> getRelatedReportsList(@Path("id") String id);

    /**
     * A sub-report (/ts/subreport/:id); no server path is known for it, this one is the project's own.
     */
    @GET("v6/report/subreports/{id}")
    Flowable<ResponseBody<String>> getSingleSubReport(@Path("id") String id);
}
