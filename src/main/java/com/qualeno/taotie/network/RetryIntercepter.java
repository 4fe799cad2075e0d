/*
 * An OkHttp interceptor that resends the same request while the response is not successful, and
 * returns the last response it got. With maxRetry 3, up to four calls are made. Zero or a negative
 * value gives exactly one call. An IOException from proceed is not retried and propagates.
 */
package com.qualeno.taotie.network;

import com.qualeno.taotie.TLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {
    public int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Counted per request so that earlier failures do not use up the retries of later requests
        int retryNum = 0;
        TLog.i("retryNum="+retryNum);
        Response response = chain.proceed(request);
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            TLog.i("retryNum="+retryNum);
            response = chain.proceed(request);
        }

        return response;
    }
}
