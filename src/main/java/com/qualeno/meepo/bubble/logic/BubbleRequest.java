/*
 * Fetches one JSON snapshot per minute of a play-back start time over HTTP and hands the response
 * text to BDataSource. A caller passes an IPlayBack to requestSnapshot. Its start time in seconds
 * becomes a minute key, and the key is recorded in pendingDates so a second request for the same
 * minute is dropped. A GET is then queued on a shared OkHttp client. On failure or a non-200 reply
 * the key is released so the minute can be requested again; after a successful reply it stays
 * recorded until unmarkPending or clearPending removes it.
 */
package com.qualeno.meepo.bubble.logic;

import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * bubble数据请求
 **/

public class BubbleRequest {

    /**
     * 服务器基址
     */
    private static final String baseUrl = "http://snapshots.example/";
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built on first use by getClient and shared by the single instance.
     */
    private static OkHttpClient client;
    /**
     * 防止重复请求,确保一个时间戳只发送一个请求
     */
    private Map<String, Boolean> pendingDates;

    private BubbleRequest() {
        pendingDates = new ConcurrentHashMap<>();
    }

    /**
     * The holder class is initialised only on first access, and the JVM runs that initialisation
     * once, so every caller gets the same object.
     */
    public static BubbleRequest getInstance() {
        return RequestHolder.instance;
    }

    private OkHttpClient getClient() {
        if (client == null) {
            client = createClient();
        }
        return client;
    }

    private OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .connectionPool(new ConnectionPool())
                .retryOnConnectionFailure(true)
                .addInterceptor((Interceptor) chain -> {
                    Request request = chain.request();
                    return chain.proceed(addHeaders(request));
                })
                .build();
    }

    private static Request addHeaders(Request request) {
        Request.Builder newRequest = request.newBuilder();
        newRequest.method(request.method(), request.body());
        return newRequest.build();
    }

    public void requestSnapshot(BDataSource.IPlayBack playBack) {
        if (playBack == null) {
            return;
        }
        // Start times within the same clock minute map to one key, so only the first of them sends
        // a request.
        String dateKey = BubbleUtil.formatTimeKey(playBack.getStartTime());
        if (pendingDates.containsKey(dateKey)) {
            return;
        }
        // Marked before the call is queued so that a repeat call made while this one is in flight
        // returns at the check above.
        markPending(dateKey);

        Request request = new Request.Builder()
                .url(baseUrl + buildFileName(dateKey))
                .header("Connection", "close")
                .get()
                .build();
        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("BubbleRequest", "IO异常");
                // Releasing the key lets a later requestSnapshot for this minute try again.
                unmarkPending(dateKey);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; any other code also releases the key.
                if (response == null || response.body() == null || response.code() != 200) {
                    unmarkPending(dateKey);
                    return;
                }
                // The key stays recorded here, so this minute is not fetched again until it is
                // unmarked or cleared. string() reads the whole body into memory.
                BDataSource.getInstance().onResponse(playBack.getStartTime(), response.body().string());
            }
        });
    }

    public void markPendingByTime(long timeStamp) {
        markPending(BubbleUtil.formatTimeKey(timeStamp));
    }

    public void markPending(String dateKey) {
        if (!pendingDates.containsKey(dateKey)) {
            pendingDates.put(dateKey, false);
        }
    }

    public void unmarkPendingByTime(long timeStamp) {
        unmarkPending(BubbleUtil.formatTimeKey(timeStamp));
    }

    public void unmarkPending(String dateKey) {
        if (pendingDates.containsKey(dateKey)) {
            pendingDates.remove(dateKey);
        }
    }

    public void clearPending() {
        if (pendingDates != null && pendingDates.size() > 0) {
            pendingDates.clear();
        }
    }

    private String buildFileNameForTime(long startTime) {
        Log.e("BubbleRequest", "date: " + BubbleUtil.formatTimeKey(startTime));
        return String.format("dingpan_snapshot_%s.json", BubbleUtil.formatTimeKey(startTime));
    }

    private String buildFileName(String dateKey) {
        return String.format("dingpan_snapshot_%s.json", dateKey);
    }

    private static final class RequestHolder {
        public static final BubbleRequest instance = new BubbleRequest();
    }
}
