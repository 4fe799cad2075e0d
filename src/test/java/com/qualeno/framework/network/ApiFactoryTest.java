/*
 * Checks that ApiFactory builds Retrofit services from HttpGlobal's base URL and token. A POST
 * sends the token header and a JSON body, and the JSON reply is parsed into Echo. A MockWebServer
 * is started for each test, and its /api/ URL becomes the base URL, so the relative path echo
 * resolves to /api/echo.
 */
package com.qualeno.framework.network;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {
    /**
     * The field names match the JSON keys of the reply. The test reads name and count straight
     * after parsing.
     */
    public static class Echo {
        public String name;
        public int count;
    }

    interface EchoApi {
        @POST("echo")
        Flowable<Echo> echo(@Body Map<String, Object> body);
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The base URL ends in a slash so that Retrofit appends the relative path echo under /api/
        // instead of replacing the last segment.
        HttpGlobal.INSTANCE.setBaseUrl(server.url("/api/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void requestCarriesTokenAndJsonBothWays() throws Exception {
        HttpGlobal.INSTANCE.setToken("t-123");
        server.enqueue(new MockResponse().setBody("{\"name\":\"abc\",\"count\":3}"));

        // blockingFirst waits on the Flowable for the parsed reply, so the request has already
        // been recorded when takeRequest reads it.
        Echo echo = ApiFactory.create(EchoApi.class).echo(Collections.singletonMap("q", "x")).blockingFirst();

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/echo", request.getPath());
        // The token set on HttpGlobal travels in the X-Appgo-Token header.
        assertEquals("t-123", request.getHeader("X-Appgo-Token"));
        assertEquals("{\"q\":\"x\"}", request.getBody().readUtf8());
        assertEquals("abc", echo.name);
        assertEquals(3, echo.count);
    }

    @Test(expected = IllegalArgumentException.class)
    public void noBaseUrlIsRefused() {
        // The two-argument create takes the base URL directly, and an empty one must make it throw
        // IllegalArgumentException.
        ApiFactory.create(EchoApi.class, "");
    }
}
