/*
 * Estimates how far the server clock is from the device clock with one asynchronous GET to /time
 * through the shared HttpRequest client. The result is stored in the static timeOffset for other
 * code to add to local time. On failure or a non-200 status the previous value stays, which starts
 * at zero.
 */
package com.qualeno.taotie.network;

import com.qualeno.taotie.entity.TimeEntity;
import com.qualeno.taotie.parser.TimeEntityParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class TimeRequest {

    public static long timeOffset;

    public static void initTimeOffset() {
        final long t1 = System.currentTimeMillis();
        Request request = new Request.Builder()
                .url(ServerApi.BASE + "/time")
                .get()
                .build();

        HttpRequest.getInstance().get().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read from this response, not the shared HttpRequest status a report may overwrite.
                if (response.code() == 200) {
                    String json = "";
                    if (response.body() != null) {
                        json = response.body().string();
                    }
                    TimeEntity timeEntity = TimeEntityParser.parserTime(json);
                    long t2 = System.currentTimeMillis();
                    // offset against the midpoint of the request round trip
                    timeOffset = timeEntity.time - (t2 + t1) / 2;
                }
            }
        });
    }
}
