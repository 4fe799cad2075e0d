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
    HttpUrl httpUrl = request.a();
    String scheme = httpUrl.c();
    String host = httpUrl.i();
    // The decoded value is discarded; the call only throws if the path cannot be decoded.
    URLDecoder.decode(httpUrl.l(), "UTF-8");
    // Unversioned paths on the baoer-api hosts are moved under "baoer_backend"
    if (httpUrl.i().contains("baoer-api")) {
      // Paths already versioned ("api/v") or already prefixed are left untouched, so a request is
      // never rewritten twice.
      if (!httpUrl.l().contains("api/v") && !httpUrl.l().contains("baoer_backend")) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        // Prepending "baoer_backend" before the original segments turns "/x/y" into
        // "/baoer_backend/x/y"; the port is not copied to the new URL.
        builder.a(scheme).f(host).i("baoer_backend");
        for (String path : httpUrl.m()) {
          builder.i(path);
        }
        // Query pairs are copied in order so repeated keys survive the rebuild.
        Pair<String, String>[] queries = new Pair[httpUrl.q()];
        for (int i = 0, size = httpUrl.q(); i < size; i++) {
          queries[i] = new Pair<>(httpUrl.a(i), httpUrl.b(i));
        }
        for (Pair<String, String> query : queries) {
          builder.b(query.a, query.b);
        }
        HttpUrl newUrl = builder.c();
        return
            chain.proceed(request.f().a(newUrl).d());
      }
    }
    return chain.proceed(request);
  }
}
