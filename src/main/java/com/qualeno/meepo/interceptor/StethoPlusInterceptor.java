/*
 * Stetho network interceptor that inspects a request only while debugging is enabled or
 * AppProvider.isGodViewActive() is true. It also skips any request whose encoded path contains one
 * of excludedUrlPatterns. Skipped requests go straight to chain.proceed, so Stetho never records
 * them.
 */
package com.qualeno.meepo.interceptor;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.qualeno.framework.app.AppProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class StethoPlusInterceptor extends StethoInterceptor {
  /**
   * Null means no exclusions. Matching is a plain substring test on the encoded path, not a
   * pattern or full-URL match.
   */
  public String[] excludedUrlPatterns;

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    if (AppProvider.isDebugDisabled() && !AppProvider.isGodViewActive()) {
      return chain.proceed(request);
    }

    String requestUrl = request.url().encodedPath();
    if (excludedUrlPatterns != null) {
      for (String pattern : excludedUrlPatterns) {
        if (requestUrl.contains(pattern)) {
          return chain.proceed(request);
        }
      }
    }

    return super.intercept(chain);
  }
}
