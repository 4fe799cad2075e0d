/*
 * A Retrofit interface with one GET; its Flowable yields a ResponseBody whose data holds the hot
 * keywords.
 */
package com.qualeno.meepo.search;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.search.SearchHotKeyWord;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The hot keywords of the v2 stock search. No server path is known for them: this path is
 * the project's.
 */
public interface SearchStockApi {
    @GET("search/hot_keywords")
    Flowable<ResponseBody<SearchHotKeyWord>> hotKeywords();
}
