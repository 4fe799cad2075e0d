/*
 * Declares a single Retrofit GET whose path carries the set id; its Flowable emits one
 * ResponseBody wrapping a StockSets.
 */
package com.qualeno.meepo.stocksets;

import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.meepo.bean.stocksets.StockSets;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * One stock set (v2). No server path is known for it: this path is the project's.
 */
public interface StockSetsApi {
    @GET("stocksets/{id}")
    Flowable<ResponseBody<StockSets>> stockSets(@Path("id") String id);
}
