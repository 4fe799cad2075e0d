/*
 * Stand-in for the app's servers in tests and runs: the JSON API behind the url_* slots
 * (res/values/strings_server.xml), the hosts written in the code (resolved to this machine by the
 * hosts file in stubs/test/resources/stand-in, see the pom property stand-in.jvm) and the two web
 * sockets (market quotes, live room). It holds no answers of its own: it answers what the test or
 * run gives it, 404 for anything else, and records every request.
 */
package com.qualeno.standin;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import org.junit.rules.ExternalResource;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The servers' stand-in. A key names what a request must be: {@code "GET /xgb/api/v3/stocks"} (a path
 * on any host, as the server receives it: the slot's path in strings_server.xml plus the interface's
 * path), {@code "GET https://api.stocks.example/market/real"} (on that host only), with a query only
 * where it matters ({@code "GET /flash/stock/data?symbol=600000.SS"}: these parameters must be
 * present, others are ignored). When several keys match, a key with a host, then one with a query,
 * then the one given last wins.
 *
 * <pre>
 * &#64;Rule public final StandIn server = new StandIn();
 * server.data("GET /xgb/api/v3/stocks", "[{\"symbol\":\"600000.SS\"}]");
 * StandIn.body(server.await("POST /xgb/api/follow"));
 * server.socket("GET wss://realtime.stocks.example/market/real/notify").awaitOpen().send("{...}");
 * </pre>
 */
public final class StandIn extends ExternalResource implements Closeable {

    /** The fixed local port of the url_* slots (res/values/strings_server.xml). */
    public static final int PORT = 18080;
    /** Root of the url_* slots. */
    public static final String BASE = "http://localhost:" + PORT;
    /** System property naming the key store (PKCS12) of the TLS certificate for the hosts file's hosts. */
    public static final String KEYSTORE = "stand-in.keystore";
    public static final String KEYSTORE_PASSWORD = "stand-in";

    private static final int SUCCESS = 20000;
    private static final long WAIT_MILLIS = 10_000;
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    /** MockWebServer logs each request; the stand-in itself says what it didn't answer. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        LOG.setLevel(Level.WARNING);
    }

    private final List<Answer> answers = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<MockWebServer> servers = new ArrayList<>();

    // ---- what it answers

    /** Answers {@code {"code":20000,"message":"OK","data":<json>}}, the app's envelope. */
    public StandIn data(String key, String json) {
        return envelope(key, SUCCESS, "OK", json);
    }

    /** Answers the envelope with an error code: {@code {"code":code,"message":message,"data":null}}. */
    public StandIn error(String key, int code, String message) {
        return envelope(key, code, message, "null");
    }

    /** Answers the body as given, for paths without the envelope (the market library's own formats). */
    public StandIn raw(String key, String body) {
        return respond(key, new MockResponse().setHeader("Content-Type", JSON_TYPE).setBody(body));
    }

    /** Answers anything else: an HTTP status, other headers, a delay. */
    public StandIn respond(String key, MockResponse response) {
        Key k = new Key(key);
        answers.removeIf(a -> a.key.spec.equals(k.spec));
        answers.add(new Answer(k, response::clone));
        return this;
    }

    private StandIn envelope(String key, int code, String message, String data) {
        return raw(key, "{\"code\":" + code + ",\"message\":" + JSON.toJSONString(message) + ",\"data\":" + data + "}");
    }

    /**
     * The web socket at this key ({@code ws:}/{@code wss:} URLs count as {@code http:}/{@code https:},
     * the method may be left out); each connection gets the {@code onOpen} frames first.
     */
    public Socket socket(String key, String... onOpen) {
        Key k = new Key(key.contains(" ") ? key : "GET " + key);
        for (Socket s : sockets) {
            if (s.key.spec.equals(k.spec)) {
                Collections.addAll(s.onOpen, onOpen);
                return s;
            }
        }
        Socket s = new Socket(k, onOpen);
        sockets.add(s);
        return s;
    }

    /**
     * Gives what a run's data file holds: an object whose names are keys and whose values say the
     * answer: {@code {"data": …}} (envelope; {@code "code"} and {@code "message"} may be given too),
     * {@code {"raw": …}} (a string as is, else its JSON), optionally with {@code "status"}, or
     * {@code {"frames": […]}} for a web socket.
     */
    public StandIn load(String json) {
        JSONObject all = JSON.parseObject(json, Feature.OrderedField);
        for (Map.Entry<String, Object> e : all.entrySet()) {
            JSONObject v = (JSONObject) e.getValue();
            if (v.containsKey("frames")) {
                JSONArray frames = v.getJSONArray("frames");
                String[] texts = new String[frames.size()];
                for (int i = 0; i < texts.length; i++) {
                    Object f = frames.get(i);
                    texts[i] = f instanceof String ? (String) f : JSON.toJSONString(f);
                }
                socket(e.getKey(), texts);
                continue;
            }
            String body;
            if (v.containsKey("raw")) {
                Object raw = v.get("raw");
                body = raw instanceof String ? (String) raw : JSON.toJSONString(raw);
            } else {
                int code = v.containsKey("code") ? v.getIntValue("code") : SUCCESS;
                String message = v.containsKey("message") ? v.getString("message") : "OK";
                body = "{\"code\":" + code + ",\"message\":" + JSON.toJSONString(message)
                        + ",\"data\":" + JSON.toJSONString(v.get("data")) + "}";
            }
            int status = v.containsKey("status") ? v.getIntValue("status") : 200;
            respond(e.getKey(), new MockResponse().setResponseCode(status)
                    .setHeader("Content-Type", JSON_TYPE).setBody(body));
        }
        return this;
    }

    public StandIn load(File file) throws IOException {
        return load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    // ---- what it got

    /** Every request so far, in order (web socket upgrades too). */
    public List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests that match the key, in order. */
    public List<RecordedRequest> requests(String key) {
        Key k = new Key(key);
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest r : requests) {
            if (k.score(r) >= 0) found.add(r);
        }
        return found;
    }

    /**
     * Waits (up to 10 s; on Robolectric's main thread running the main looper) for a request that
     * matches the key and gives the latest such request.
     */
    public RecordedRequest await(String key) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            List<RecordedRequest> found = requests(key);
            if (!found.isEmpty()) return found.get(found.size() - 1);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("stand-in got no " + key + "; it got " + lines(requests));
            }
            pause();
        }
    }

    /** A request's body as text; unlike {@code getBody().readUtf8()} it can be read again. */
    public static String body(RecordedRequest request) {
        return request.getBody().clone().readUtf8();
    }

    // ---- running

    /**
     * Listens on {@link #PORT} (the url_* slots) and, for the hosts written in the code, on 80 and,
     * given the key store property, on 443 with TLS. A port another process holds is waited for; a
     * port this user may not open (80/443 when not root) is left out with a warning.
     */
    public StandIn start() throws IOException {
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        };
        listen(PORT, null, dispatcher, true);
        listen(80, null, dispatcher, false);
        String keystore = System.getProperty(KEYSTORE);
        if (keystore == null) {
            System.err.println("stand-in: no -D" + KEYSTORE + ", nothing on 443");
        } else {
            listen(443, tls(keystore), dispatcher, false);
        }
        return this;
    }

    @Override
    public void close() throws IOException {
        for (MockWebServer s : servers) s.shutdown();
        servers.clear();
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        try {
            close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A run's stand-in: {@code StandIn [data.json …]} listens until stopped. */
    public static void main(String[] args) throws IOException {
        StandIn standIn = new StandIn().start();
        for (String a : args) standIn.load(new File(a));
        System.err.println("stand-in: " + BASE + ", " + standIn.answers.size() + " answers, "
                + standIn.sockets.size() + " sockets");
    }

    private void listen(int port, SSLContext tls, Dispatcher dispatcher, boolean required) throws IOException {
        long end = System.currentTimeMillis() + 4 * WAIT_MILLIS;
        while (true) {
            MockWebServer server = new MockWebServer();
            server.setDispatcher(dispatcher);
            server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            if (tls != null) server.useHttps(tls.getSocketFactory(), false);
            try {
                server.start(InetAddress.getByName("127.0.0.1"), port);
                servers.add(server);
                return;
            } catch (BindException e) {
                boolean inUse = String.valueOf(e.getMessage()).contains("in use");
                if (!inUse && !required) {
                    System.err.println("stand-in: cannot listen on " + port + " (" + e.getMessage()
                            + "), hosts written in the code are not answered there");
                    return;
                }
                if (!inUse || System.currentTimeMillis() > end) throw e;
                pause();
            }
        }
    }

    private static SSLContext tls(String keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in key store " + keystore, e);
        }
    }

    private MockResponse answer(RecordedRequest request) {
        requests.add(request);
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            Socket socket = best(sockets, request);
            if (socket != null) return new MockResponse().withWebSocketUpgrade(socket.listener());
        } else {
            Answer answer = best(answers, request);
            if (answer != null) return answer.response.get();
        }
        System.err.println("stand-in: 404 " + line(request));
        return new MockResponse().setResponseCode(404);
    }

    private static <T extends Keyed> T best(List<T> candidates, RecordedRequest request) {
        T best = null;
        int bestScore = -1;
        for (T c : candidates) {
            int score = c.key().score(request);
            if (score >= bestScore && score >= 0) {
                best = c;
                bestScore = score;
            }
        }
        return best;
    }

    private static String line(RecordedRequest r) {
        return r.getMethod() + " " + r.getHeader("Host") + r.getPath();
    }

    private static String lines(List<RecordedRequest> rs) {
        List<String> out = new ArrayList<>();
        for (RecordedRequest r : rs) out.add(line(r));
        return out.toString();
    }

    /** Waits a little; on Robolectric's main thread it runs the main looper meanwhile, so the app goes on. */
    private static void pause() {
        Looper main = Looper.getMainLooper();
        if (main != null && main.isCurrentThread()) shadowOf(main).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private interface Keyed {
        Key key();
    }

    private static final class Answer implements Keyed {
        final Key key;
        final Supplier<MockResponse> response;

        Answer(Key key, Supplier<MockResponse> response) {
            this.key = key;
            this.response = response;
        }

        @Override
        public Key key() {
            return key;
        }
    }

    /** A key: method, host (null: any), path and the query parameters that must be present. */
    private static final class Key {
        final String spec;
        final String method;
        final String host;
        final HttpUrl url;

        Key(String spec) {
            int space = spec.indexOf(' ');
            if (space < 0) throw new IllegalArgumentException("key is \"METHOD /path\" or \"METHOD URL\": " + spec);
            method = spec.substring(0, space).toUpperCase();
            String target = spec.substring(space + 1).trim().replaceFirst("^ws(s?)://", "http$1://");
            boolean pathOnly = target.startsWith("/");
            url = HttpUrl.get(pathOnly ? "http://any" + target : target);
            host = pathOnly ? null : url.host();
            this.spec = method + " " + (pathOnly ? "" : host) + url.encodedPath()
                    + (url.encodedQuery() == null ? "" : "?" + url.encodedQuery());
        }

        /** -1 when the request doesn't match, else higher for a more precise key. */
        int score(RecordedRequest r) {
            HttpUrl got = r.getRequestUrl();
            if (!method.equalsIgnoreCase(r.getMethod()) || got == null || !url.encodedPath().equals(got.encodedPath())) {
                return -1;
            }
            if (host != null) {
                String h = String.valueOf(r.getHeader("Host")).replaceFirst(":\\d+$", "");
                if (!host.equalsIgnoreCase(h)) return -1;
            }
            for (String name : url.queryParameterNames()) {
                if (!got.queryParameterValues(name).containsAll(url.queryParameterValues(name))) return -1;
            }
            return (host != null ? 2 : 0) + (url.querySize() > 0 ? 1 : 0);
        }
    }

    /** A web socket the app connects to: sends frames to it, keeps the frames it sent. */
    public static final class Socket implements Keyed {
        final Key key;
        final List<String> onOpen = new CopyOnWriteArrayList<>();
        private final List<WebSocket> open = new CopyOnWriteArrayList<>();
        private final List<String> received = new CopyOnWriteArrayList<>();

        Socket(Key key, String[] onOpen) {
            this.key = key;
            Collections.addAll(this.onOpen, onOpen);
        }

        @Override
        public Key key() {
            return key;
        }

        /** Sends a text frame to every open connection; there must be one. */
        public Socket send(String frame) {
            if (open.isEmpty()) throw new IllegalStateException("no open web socket at " + key.spec);
            for (WebSocket ws : open) ws.send(frame);
            return this;
        }

        /** Waits (up to 10 s) for the app to connect. */
        public Socket awaitOpen() {
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (open.isEmpty()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("no web socket opened at " + key.spec);
                pause();
            }
            return this;
        }

        public boolean isOpen() {
            return !open.isEmpty();
        }

        /** The text frames the app sent, in order. */
        public List<String> received() {
            return new ArrayList<>(received);
        }

        /** Waits (up to 10 s) until the app has sent at least {@code count} frames and gives them all. */
        public List<String> awaitReceived(int count) {
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (received.size() < count) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("web socket " + key.spec + " got " + received);
                }
                pause();
            }
            return received();
        }

        WebSocketListener listener() {
            return new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    for (String frame : onOpen) webSocket.send(frame);
                    open.add(webSocket);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    received.add(text);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    open.remove(webSocket);
                    webSocket.close(code, null);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    open.remove(webSocket);
                }
            };
        }
    }
}
