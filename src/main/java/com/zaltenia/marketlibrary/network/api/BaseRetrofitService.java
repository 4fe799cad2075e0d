/*
 * Base for the singleton Retrofit services. The constructor takes the shared OkHttp builder, adds
 * body logging in debug mode, and prepares a Retrofit builder for the subclass's base URL.
 * getService then builds a fresh client and service proxy from those builders.
 */
package com.zaltenia.marketlibrary.network.api;

import com.zaltenia.marketlibrary.network.HttpClientManager;
import com.zaltenia.marketlibrary.json.JsonConverterFactory;
import com.zaltenia.marketlibrary.util.MarketLog;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;


public abstract class BaseRetrofitService<T> {
    private final Class<T> serviceClass;

    private final OkHttpClient.Builder httpClientBuilder;

    protected Retrofit.Builder retrofitBuilder;

    protected T service;

    BaseRetrofitService(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
        httpClientBuilder = HttpClientManager.getInstance().getClientBuilder();
        // The interceptor goes on the shared builder, so each service constructed in debug mode
        // adds another logging interceptor to every later client.
        if (MarketLog.isDebug) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.addInterceptor(interceptor);
        }

        // getBaseUrl runs before subclass fields are set, so it can rely only on static state.
        // Scalars come first so String replies stay raw text, and other types fall through to the
        // JSON converter.
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JsonConverterFactory.create());
    }

    /**
     * Rebuilding the client on each call picks up interceptors added since construction, such as
     * common headers, and stores a new proxy in service.
     */
    public T getService() {
        service = retrofitBuilder
                .client(httpClientBuilder.build()).build()
                .create(serviceClass);
        return service;
    }

    public abstract String getBaseUrl();
}
