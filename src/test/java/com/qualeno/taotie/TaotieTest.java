/*
 * Robolectric tests for the Taotie tracker. Delayed events go to its SQLite store while the
 * activation event is sent at once. A real-time event the server refuses is kept in the store, and
 * an upload of all stored rows leaves rows added during it in place. One MockWebServer, started
 * once per class, answers /time with the current epoch seconds and records every other body after
 * Snappy decompression, replying with trackStatus. setUp rebuilds the tracker against this server
 * when needed, then waits for the TEngine executor and empties the store.
 */
package com.qualeno.taotie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.qualeno.taotie.db.SQLiteDbManager;
import com.qualeno.taotie.db.TDatabaseHelper;
import com.qualeno.taotie.network.ServerApi;
import com.qualeno.taotie.strategy.DefaultStrategy;
import com.qualeno.taotie.strategy.RealTimeStrategy;
import com.qualeno.taotie.task.SimpleFileTask;
import com.qualeno.taotie.utils.TDbUtil;

import org.iq80.snappy.Snappy;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TaotieTest {

    /**
     * Static, so one server and its dispatcher outlive each test's Robolectric application;
     * tearDown shuts it down once after all tests.
     */
    private static final MockWebServer server = new MockWebServer();
    /**
     * Bodies are added on the server's threads while tests read the list, hence the copy-on-write
     * list.
     */
    private static final List<String> tracked = new CopyOnWriteArrayList<>();
    /**
     * Read by the dispatcher on another thread, so it is volatile. A test that changes it sets it
     * back to 200.
     */
    private static volatile int trackStatus = 200;
    private static boolean started;

    @Before
    public void setUp() throws Exception {
        if (!started) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (request.getPath().endsWith("/time")) {
                        return new MockResponse().setBody("{\"time\":" + System.currentTimeMillis() / 1000 + "}");
                    }
                    // Each tracking body is Snappy-compressed. Decompressing its full size gives
                    // back text the tests search for event names.
                    tracked.add(new String(Snappy.uncompress(request.getBody().readByteArray(), 0, (int) request.getBodySize())));
                    return new MockResponse().setResponseCode(trackStatus);
                }
            });
            server.start();
            started = true;
        }
        // the app's start made the tracker and its database for the first test's application and
        // sets the tracker's own server each time: make them for this test, pointed here
        if (ServerApi.BASE.startsWith("https")) {
            // Clears the tracker's and the database's static instances so init below builds new
            // ones for this application.
            reset(Taotie.class, "singleton");
            reset(TDatabaseHelper.class, "singleton");
            reset(SQLiteDbManager.class, "sDbManager");
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e2b3c4d5e6f70");
            ServerApi.BASE = server.url("/v1").toString();
            // init runs after BASE and ANDROID_ID are set, so the new tracker is built with both.
            Taotie.with(RuntimeEnvironment.getApplication()).productName("baoer").environment("prod")
                    .strategy(new DefaultStrategy()).init();
        }
        // events that earlier tests' screens stored stay in the tracker's shared store: start empty
        drain();
        // drain runs first, so a task still queued on the executor cannot write a row after
        // deleteAll.
        TDbUtil.deleteAll();
    }

    /**
     * Sets a declared static field to null through reflection. The target object is null, so it
     * only works on static fields.
     */
    private static void reset(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        server.shutdown();
    }

    private static void drain() throws Exception {
        // Submits an empty task and waits up to five seconds for it. All earlier tasks have
        // finished by then only if the executor runs tasks one at a time.
        TEngine.getInstance().getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void delayedEventIsStoredInSqliteAndActivationGoesOutAtOnce() throws Exception {
        Taotie.onEvent("Watchlist_Search_Click", new AdditionalMap().putParam("symbol", "600000.SS"));
        drain();
        String rows = TDbUtil.peekAll().toString();
        assertTrue(rows.contains("Watchlist_Search_Click"));
        assertTrue(rows.contains("600000.SS"));

        // Polls for up to five seconds for the activation event, which is sent at once. The
        // delayed search event must not have been sent.
        for (int i = 0; i < 50 && !tracked.toString().contains("ApplicationActivatedEvent"); i++) {
            Thread.sleep(100);
        }
        assertTrue(tracked.toString().contains("ApplicationActivatedEvent"));
        assertFalse(tracked.toString().contains("Watchlist_Search_Click"));
    }

    @Test
    public void realTimeEventRejectedByServerIsKeptInSqlite() throws Exception {
        // The server now refuses every tracking request with 500. It is reset to 200 before the
        // assertions so later tests get normal answers.
        trackStatus = 500;
        Taotie.onEvent(null, new RealTimeStrategy(), Payload.Builder().eventName("Stock_Share_Click"));
        boolean stored = false;
        for (int i = 0; i < 50 && !stored; i++) {
            Thread.sleep(100);
            drain();
            // The event must be both sent, as tracked shows, and kept in the store after the 500.
            stored = TDbUtil.peekAll().toString().contains("Stock_Share_Click");
        }
        trackStatus = 200;
        assertTrue(stored);
        assertTrue(tracked.toString().contains("Stock_Share_Click"));
    }

    @Test
    public void uploadOfAllStoredRowsKeepsRowsStoredWhileItIsInFlight() throws Exception {
        TDbUtil.add("{\"eventName\":\"Stored_Before\"}");
        SimpleFileTask upload = new SimpleFileTask(null);
        // The upload and the later add run in one task on the tracker's own executor. The add
        // therefore lands after the upload has read the store but before its answer is handled.
        TEngine.getInstance().getExecutor().submit(() -> {
            upload.run();
            // a refused real-time event is stored before the upload's answer is handled
            TDbUtil.add("{\"eventName\":\"Stored_During\"}");
        }).get(5, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && !upload.isOk(); i++) {
            Thread.sleep(100);
        }
        drain();
        assertTrue(upload.isOk());
        assertTrue(tracked.toString().contains("Stored_Before"));
        // Only the rows the upload sent are deleted: Stored_Before is gone and Stored_During is
        // left as the only row.
        assertEquals("[{\"eventName\":\"Stored_During\"}]", TDbUtil.peekAll().toString());
    }
}
