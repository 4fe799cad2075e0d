/*
 * Sends report payloads to the /track endpoint through one lazily built OkHttp client owned by a
 * singleton. post takes a task's body, rejects empty input, encodes it as the configured
 * Compression says and enqueues it. A first interceptor stamps each request with the matching
 * Compression-Type header, and a last one retries non-2xx responses. Each response is reduced to a
 * status code in a shared field, from which ok and errorMsg derive the outcome. The task then
 * hears of success or error on the TEngine executor. Call config before the first get(), since the
 * interceptor list is read only when the client is built.
 */
package com.qualeno.taotie.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qualeno.taotie.TEngine;
import com.qualeno.taotie.TLog;
import com.qualeno.taotie.Taotie;
import com.qualeno.taotie.task.ITask;
import com.qualeno.taotie.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.iq80.snappy.Snappy;

public class HttpRequest {
    private static final String HEADER_APP_ID = "AppId";
    private static final String COMPRESSION_TYPE = "Compression-Type";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Read on every post to pick the body encoding, and by the header interceptor on every
     * request, so a later change still takes effect, unlike the interceptor list.
     */
    public Compression type = Compression.Snappy;
    public Interceptor[] interceptors = null;
    /**
     * Added as a network interceptor, so it runs for each network attempt, including each retry.
     */
    private Interceptor netWorkInterceptor;
    /**
     * Built on the first get() and then reused; TimeRequest sends through this same client.
     */
    private static OkHttpClient client = null;

    public static HttpRequest getInstance() {
        return RequestHolder._INSTANCE;
    }

    /**
     * Replaces both the compression and the interceptor list; the list is read only in create(),
     * so it has no effect once the client exists.
     */
    public void config(Compression type, Interceptor... interceptors) {
        this.type = type;
        this.interceptors = interceptors;
    }

    public void configNetInterceptor(Interceptor netWorkInterceptor) {
        this.netWorkInterceptor = netWorkInterceptor;
    }

    public OkHttpClient get() {
        if (client == null) {
            client = create();
        }
        return client;
    }

    private OkHttpClient create() {
        int TIME_OUT = 30;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .connectionPool(new ConnectionPool())
                .retryOnConnectionFailure(true)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Added before the configured interceptors and RetryInterceptor, so every
                        // request they pass on, and each retry, already carries the
                        // Compression-Type header.
                        Request originalRequest = chain.request();
                        Request.Builder builder = originalRequest.newBuilder();
                        builder.header(COMPRESSION_TYPE, type.getType());
                        builder.method(originalRequest.method(), originalRequest.body());
                        return chain.proceed(builder.build());
                    }
                });
        if (interceptors != null && interceptors.length > 0) {
            for (Interceptor i : interceptors) {
                builder.addInterceptor(i);
            }
        }
        if (netWorkInterceptor != null) {
            builder.addNetworkInterceptor(netWorkInterceptor);
        }

        // Added last among application interceptors, so each retry repeats only the stages below
        // it: the network interceptor and the call itself. That allows up to 3 extra attempts
        // while the response is not 2xx.
        builder.addInterceptor(new RetryInterceptor(3));
        return builder.build();
    }

    private static Headers addHeaders(Map<String, String> headersParams) {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headersParams != null) {
            for (Map.Entry<String, String> entry : headersParams.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return headerBuilder.build();
    }

    public void post(final ITask task) {
        try {
            final String reportPayload = task.getBody();
            TLog.d("task.getBody: " + reportPayload);
            // Null or empty bodies, like the literal "[]" below, fail at once with code -1 and
            // send nothing.
            if (TextUtils.isEmpty(reportPayload)) {
                task.onError("empty data", -1);
                return;
            }

            if (TextUtils.equals("[]", reportPayload)) {
                task.onError("empty data", -1);
                return;
            }

            RequestBody requestBody;
            switch (type) {
                case Snappy:
                    // getBytes() with no argument uses the platform default charset, while Gzip is
                    // given UTF-8 explicitly.
                    byte[] compress = Snappy.compress(reportPayload.getBytes());
                    // The media type stays JSON for every encoding; only the Compression-Type
                    // header tells the server how to decode the bytes.
                    requestBody = RequestBody.create(JSON, compress);
                    break;
                case Gzip:
                    byte[] bytes = Utils.compress(reportPayload, UTF_8);
                    requestBody = RequestBody.create(JSON, bytes);
                    break;
                case None:
                default:
                    requestBody = RequestBody.create(JSON, reportPayload);
                    break;
            }

            // The URL is built from ServerApi.BASE at call time, so switching the debugger flag
            // affects the next post.
            Request request = new Request.Builder()
                    .url(ServerApi.BASE + "/track")
                    .post(requestBody)
                    .header("Connection", "close")
                    .header(HEADER_APP_ID, Taotie.singleton().getAppId())
                    .build();

            get().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                    e.printStackTrace();
                    if (e instanceof SocketTimeoutException) {
                        TLog.e("SocketTimeoutException...");
                    }
                    TEngine.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the exception's cause, not the exception itself, and does so
                            // on the TEngine executor rather than OkHttp's callback thread.
                            task.exception(e.getCause());
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // The status is stored in a field shared by the singleton, so it is read under
                    // the lock and copied before the outcome is handed to the executor.
                    final boolean success;
                    final String message;
                    final int status;
                    try {
                        synchronized (HttpRequest.this) {
                            HttpRequest.this.code(response);
                            success = ok();
                            message = errorMsg();
                            status = code;
                        }
                    } finally {
                        // Closing in finally releases the connection even if reading the status
                        // throws.
                        response.close();
                    }
                    TEngine.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only 200 counts as success; a 201, for example, reaches onError with
                            // "failure" and 201.
                            if (success) {
                                task.setStatus(true);
                            } else {
                                task.onError(message, status);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions while reading the body, compressing or building the request are only
            // logged, and the task gets no callback.
            e.printStackTrace();
            TLog.e(e.getMessage());
        }
    }

    /**
     * Holder idiom: the JVM initializes this class, and so the instance, once, on the first
     * getInstance() call.
     */
    private static final class RequestHolder {
        public static final HttpRequest _INSTANCE = new HttpRequest();
    }

    private HttpRequest() {

    }

    /**
     * Last status recorded by code(), shared by every post through the singleton; -1 stands for a
     * null response.
     */
    private int code;

    public synchronized void code(Response response) {
        if (response == null) {
            code = -1;
            return;
        }
        code = response.code();
    }

    public boolean ok() {
        return 200 == code;
    }

    /**
     * Checks 500, 400, 404 and 304 in turn; any other code, such as 503 or -1, gives "failure".
     */
    public String errorMsg() {
        return serverError() ? "serverError"
                : badRequest() ? "badRequest"
                : notFound() ? "notFound"
                : notModified() ? "notModified"
                : "failure";
    }

    public boolean serverError() {
        return 500 == code;
    }

    public boolean badRequest() {
        return 400 == code;
    }

    public boolean notFound() {
        return 404 == code;
    }

    public boolean notModified() {
        return 304 == code;
    }

    public boolean created() {
        return 201 == code;
    }
}
