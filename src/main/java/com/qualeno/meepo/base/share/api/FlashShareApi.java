/*
 * Retrofit calls whose reply body stays a raw JSON string for the caller to parse. The plate call
 * names the plate by ID in the plate_id query.
 */
package com.qualeno.meepo.base.share.api;

import com.qualeno.business.net.common.ResponseBody;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Share data (JSON text) of the flash pages: the limit-up stocks and a plate set.
 */
public interface FlashShareApi {

    @GET("v1/share/surge")
    Flowable<ResponseBody<String>> getSurgeShare();

    @GET("v1/share/plate")
    Flowable<ResponseBody<String>> getPlateShare(@Query("plate_id") String plateId);
}
