/*
 * OkHttp interceptor that passes each request on to the next link of the chain and returns that
 * response as it is.
 */
package com.qualeno.meepo.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PlayerInterceptor implements Interceptor {

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    request.url();
    request.method();
    return chain.proceed(request);
  }
}
