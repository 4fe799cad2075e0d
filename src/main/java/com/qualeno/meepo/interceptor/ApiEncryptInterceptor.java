/*
 * OkHttp interceptor that signs requests to hosts containing both "baoer-api-" and "app.example".
 * It collects the existing query parameters in order and passes them to ApiEncrypt.signMapParams.
 * It then appends the returned NonceStr, timestamp and sign as extra query parameters. Other
 * requests pass through unchanged.
 */
package com.qualeno.meepo.interceptor;

import androidx.core.util.Pair;

import com.qualeno.framework.utilities.encrypt.ApiEncrypt;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiEncryptInterceptor implements Interceptor {
  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    HttpUrl httpUrl = request.url();
    String host = httpUrl.host();

    // Signs API requests with a nonce, a timestamp and a signature over the query
    if (host.contains("baoer-api-") && host.contains("app.example")) {
      // The signature input is only the query as it arrived; the three parameters added below are
      // not part of it.
      Pair<String, String>[] queries = new Pair[httpUrl.querySize()];
      for (int i = 0, size = httpUrl.querySize(); i < size; i++) {
        queries[i] = new Pair<>(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
      }
      ApiEncrypt.Encrypt encrypt = ApiEncrypt.signMapParams(queries);

      HttpUrl newUrl = httpUrl.newBuilder()
          .addQueryParameter("NonceStr", encrypt.nonceStr)
          .addQueryParameter("timestamp", String.valueOf(encrypt.timestamp))
          .addQueryParameter("sign", encrypt.sign)
          .build();

      return chain.proceed(
          request.newBuilder().url(newUrl).build()
      );
    }

    return chain.proceed(request);
  }
}
