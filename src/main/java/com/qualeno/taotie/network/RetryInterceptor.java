package com.qualeno.taotie.network;

import com.qualeno.taotie.TLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /**
     * The counter is local to each call, so every request gets up to maxRetry retries of its own.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;
        TLog.i("retryNum(normal)=" + retryNum);
        Response response = chain.proceed(request);
        // Retries on any non-success status, up to maxRetry extra attempts, returning the last
        // response.
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            TLog.i("retryNum=" + retryNum);
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
