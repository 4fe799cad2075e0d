package com.zaltenia.marketlibrary;

import com.zaltenia.marketlibrary.config.MarketApiServiceConfig;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * One local stand-in for the market servers per test JVM. The market library's address slots
 * point at it before any of its Retrofit services is built; tests queue the answers in order.
 */
public final class MarketTestServer {

    private static MockWebServer server;

    private MarketTestServer() {
    }

    public static synchronized MockWebServer get() {
        if (server == null) {
            server = new MockWebServer();
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String base = server.url("/").toString();
            MarketApiServiceConfig.DDCBaseUrl = base;
            MarketApiServiceConfig.CongBaseUrl = base;
            MarketApiServiceConfig.WowsBaseUrl = base;
            MarketApiServiceConfig.XgbApiBaseUrl = base;
            MarketApiServiceConfig.WsRealUrl = "ws://" + server.getHostName() + ":" + server.getPort() + "/market/real/notify";
        }
        return server;
    }

    /** Queues one JSON answer. */
    public static void answer(String json) {
        get().enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }
}
