/*
 * Retrofit interface for the stark account endpoints, each returning a Flowable of the shared
 * ResponseBody envelope. Single items come back bare, and lists come back in ListRespResult. The
 * list calls page with a cursor string and an int limit that are passed through to the query
 * unchanged.
 */
package com.qualeno.meepo.business.kol;

import com.qualeno.business.net.common.ListRespResult;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.kol.StarkArticle;
import com.qualeno.meepo.bean.kol.StarkProfileInfo;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StarkApi {

    /**
     * 大V信息
     */
    @GET("v6/stark/account/get_v_account_info")
    Flowable<ResponseBody<StarkProfileInfo>> getAccountInfo(@Query("id") long id);

    /**
     * 大V视点
     */
    @GET("v6/stark/content/get_v_articles")
    Flowable<ResponseBody<ListRespResult<StarkArticle>>> getVArticles(@Query("account_id") long accountId,
                                                                      @Query("content_type") String contentType,
                                                                      @Query("cursor") String cursor,
                                                                      @Query("limit") int limit);

    /**
     * Takes no account id or content type, unlike getVArticles, so the server chooses the articles
     * from the request itself. Paging uses the same cursor and limit pair.
     */
    @GET("v6/stark/content/get_my_favor_stark_v_articles")
    Flowable<ResponseBody<ListRespResult<StarkArticle>>> getMyFavorArticles(@Query("cursor") String cursor,
                                                                            @Query("limit") int limit);

    /**
     * 大V视点资讯详情接口
     */
    @GET("v6/stark/content/get_stark_article")
    Flowable<ResponseBody<StarkArticle>> getStarkArticle(@Query("content_id") long contentId);

    /**
     * Returns profile entries rather than articles, with the same cursor and limit paging as the
     * article lists.
     */
    @GET("v6/stark/account/get_my_follow_stark_vs")
    Flowable<ResponseBody<ListRespResult<StarkProfileInfo>>> getMyFollowStarkVs(
            @Query("cursor") String cursor, @Query("limit") int limit);

}
