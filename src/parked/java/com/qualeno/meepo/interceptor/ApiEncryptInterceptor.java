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
    HttpUrl httpUrl = request.a();
    String host = httpUrl.i();

    // Signs API requests with a nonce, a timestamp and a signature over the query
    if (host.contains("baoer-api-") && host.contains("app.example")) {
      Pair<String, String>[] queries = new Pair[httpUrl.q()];
      for (int i = 0, size = httpUrl.q(); i < size; i++) {
        queries[i] = new Pair<>(httpUrl.a(i), httpUrl.b(i));
      }
      // The signature covers only the original query, taken before the three signing parameters
      // are added.
      ApiEncrypt.Encrypt encrypt = ApiEncrypt.encrypt(queries);

      HttpUrl newUrl = httpUrl.v()
          .a("NonceStr", encrypt.nonceStr)
          .a("timestamp", String.valueOf(encrypt.timestamp))
          .a("sign", encrypt.sign)
          .c();

      return chain.proceed(
          request.f().a(newUrl).d()
      );
    }

    return chain.proceed(request);
  }
}
