/*
 * Keeps one process-wide OkHttp builder and a map of default headers. Retrofit services take the
 * builder through getClientBuilder and build their clients from it. addCommonHeaders merges
 * headers into the map and installs an interceptor that rewrites each outgoing request's headers
 * from that map. It must run before a client is built for those headers to reach that client.
 */
package com.zaltenia.marketlibrary.network;

import com.zaltenia.marketlibrary.MarketContext;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientManager {
    /**
     * Each interceptor reads this map when a request is sent, so headers merged later also reach
     * clients whose interceptor is already installed.
     */
    private HashMap<String, String> defaultHeaders;

    private OkHttpClient.Builder clientBuilder;

    private HttpClientManager() {
        OkHttpClient okHttpClient = MarketContext.getInstance().getOkHttpClient();
        // A client supplied by MarketContext keeps its own settings through newBuilder. Otherwise
        // the builder gets 30-second timeouts, HTTP/1.1 and HTTP/2, and retry on connection
        // failure.
        if (okHttpClient == null) {
            clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
                    .connectionPool(new ConnectionPool())
                    .retryOnConnectionFailure(true);
        } else {
            clientBuilder = okHttpClient.newBuilder();
        }
        defaultHeaders = new HashMap<>();
    }

    /**
     * A null map yields an empty header set.
     */
    private Headers buildHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.add(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Swaps the request's headers for the default set, then rebuilds it from the original
     * request's method and body before passing it on.
     */
    private Response intercept(Interceptor.Chain chain) throws IOException {
        Request orgRequest = chain.request();
        Request.Builder requestBuilder = orgRequest.newBuilder();

        requestBuilder.headers(buildHeaders(defaultHeaders));
        requestBuilder.method(orgRequest.method(), orgRequest.body());
        Request request = requestBuilder.build();
        Response response = chain.proceed(request);
        return response;
    }

    public static HttpClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addCommonHeaders(Map<String, String> headers) {
        if (headers != null)
            defaultHeaders.putAll(headers);

        // Each call adds one more interceptor. With several installed, each one rewrites the
        // headers from the same map, so the result matches a single rewrite.
        clientBuilder.addInterceptor(chain -> intercept(chain));
    }

    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization ensures
     * this happens once.
     */
    private static class InstanceHolder {
        private static final HttpClientManager INSTANCE = new HttpClientManager();
    }
}
