package com.qualeno.meepo;

import android.content.Context;
import android.os.Looper;

import com.qualeno.lib.http.OkHttpExecutor;
import com.qualeno.lib.util.BasePreferenceUtil;
import com.qualeno.meepo.sqllite.DbLocation;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The old generation's servers for a test: the hosts written in the code reach this server through
 * the http client's proxy setting, with the app's own force_http setting on; answers are given per
 * path, anything else gets a 404. Also gives each test a fresh store (DbLocation) and settings.
 */
public class V1Server {
    public final MockWebServer server = new MockWebServer();
    public final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    private final Map<String, MockResponse> answers = new HashMap<>();

    public V1Server() throws Exception {
        reset(BasePreferenceUtil.class, "instance");
        reset(DbLocation.class, "instance");
        RuntimeEnvironment.getApplication().getSharedPreferences("base_preference", Context.MODE_PRIVATE)
                .edit().putBoolean("force_http", true).commit();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(path(request));
                return answer != null ? answer : new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        server.start();
        OkHttpExecutor.instance.mOkHttpClient.setProxy(server.toProxyAddress());
    }

    /** The path of a request sent through the proxy, the host left out, e.g. /v2/livenews. */
    public static String path(RecordedRequest request) {
        HttpUrl url = HttpUrl.parse(request.getRequestLine().split(" ")[1]);
        return url.encodedPath().replaceAll("/+", "/");
    }

    public static String host(RecordedRequest request) {
        return HttpUrl.parse(request.getRequestLine().split(" ")[1]).host();
    }

    public V1Server answer(String path, String json) {
        answers.put(path, new MockResponse().setBody(json));
        return this;
    }

    public V1Server answer(String path, int code) {
        answers.put(path, new MockResponse().setResponseCode(code).setBody("{}"));
        return this;
    }

    /** The next request to this path, running the main looper while waiting for it. */
    public RecordedRequest take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = requests.poll(50, TimeUnit.MILLISECONDS);
            if (request != null && path(request).equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** Runs the main looper until the condition holds (the answers arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public void shutdown() throws Exception {
        OkHttpExecutor.instance.mOkHttpClient.setProxy(null);
        server.shutdown();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
