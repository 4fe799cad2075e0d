/*
 * OkHttp interceptor that rewrites request URLs on hosts containing "baoer-api". A path containing
 * neither "api/v" nor "baoer_backend" gets "baoer_backend" inserted as its first segment. The
 * rebuilt URL carries the original scheme, host, path segments and query parameters in order. All
 * other requests pass through unchanged.
 */
package com.qualeno.meepo.interceptor;

import androidx.core.util.Pair;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiCompatInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    HttpUrl httpUrl = request.url();
    String scheme = httpUrl.scheme();
    String host = httpUrl.host();
    URLDecoder.decode(httpUrl.encodedPath(), "UTF-8");
    // Unversioned paths on the baoer-api hosts are moved under "baoer_backend"
    if (httpUrl.host().contains("baoer-api")) {
      // These are substring tests on the encoded path, so "api/v" anywhere in it skips the
      // rewrite. Example: /user/info?id=1 becomes /baoer_backend/user/info?id=1, while
      // /api/v2/user is left as it is.
      if (!httpUrl.encodedPath().contains("api/v") && !httpUrl.encodedPath().contains("baoer_backend")) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        // The new builder starts from scheme and host only. The decoded path segments are appended
        // after the prefix, and the builder encodes them again.
        builder.scheme(scheme).host(host).addPathSegment("baoer_backend");
        for (String path : httpUrl.pathSegments()) {
          builder.addPathSegment(path);
        }
        // Query pairs are copied by index, so repeated names and their order survive the rebuild.
        Pair<String, String>[] queries = new Pair[httpUrl.querySize()];
        for (int i = 0, size = httpUrl.querySize(); i < size; i++) {
          queries[i] = new Pair<>(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
        }
        for (Pair<String, String> query : queries) {
          builder.addQueryParameter(query.first, query.second);
        }
        HttpUrl newUrl = builder.build();
        return
            chain.proceed(request.newBuilder().url(newUrl).build());
      }
    }
    return chain.proceed(request);
  }
}
