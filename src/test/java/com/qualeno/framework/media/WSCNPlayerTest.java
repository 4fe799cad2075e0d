package com.qualeno.framework.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.qualeno.meepo.player.view.FloatPlayerController;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WSCNPlayerTest {

    @Rule
    public final StandIn server = new StandIn();

    /** A mono 8 kHz 16-bit PCM WAV of silence. */
    public static byte[] wav(int seconds) {
        int data = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        return b.array();
    }

    /**
     * Serves a WAV of the given length at {@code path} and has a new player play it, with the
     * controller and a progress listener that collects the reported positions.
     */
    private void play(String path, int seconds, IController controller, List<Long> positions) throws InterruptedException {
        server.respond("GET " + path, new MockResponse()
                .setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(wav(seconds))));
        Object before = WSCNPlayer.INSTANCE.getPlayer();
        Configurations.INSTANCE.initialize(RuntimeEnvironment.getApplication(), new OkHttpClient());
        // the player thread makes the new player (after the one the app's start asked for)
        for (int i = 0; i < 500 && WSCNPlayer.INSTANCE.getPlayer() == before; i++) Thread.sleep(10);
        WSCNPlayer.INSTANCE.addController(this, controller);
        WSCNPlayer.INSTANCE.addProgressListener(this, (position, buffered) -> positions.add(position));
        // Robolectric's AudioTrack plays nothing, so the audio renderer is switched off and the
        // player's own clock runs the clip.
        WSCNPlayer.INSTANCE.setAudioMuted(true);
        WSCNPlayer.INSTANCE.prepareUrl("http://localhost:18080" + path);
    }

    @Test
    public void playsUrlReportingStatesAndProgressUntilTheEnd() throws Exception {
        List<Integer> states = new CopyOnWriteArrayList<>();
        List<Long> positions = new CopyOnWriteArrayList<>();
        List<ExoPlaybackException> errors = new CopyOnWriteArrayList<>();
        CountDownLatch ended = new CountDownLatch(1);

        play("/media/clip.wav", 1, new IController() {
            public void onStateChanged(int state) {
                states.add(state);
                if (state == Player.STATE_ENDED) ended.countDown();
            }

            public void onError(ExoPlaybackException error) {
                errors.add(error);
                ended.countDown();
            }

            public void onBufferChanged(int bufferedPercent) {
            }
        }, positions);

        // The player runs on its own threads, timed by Robolectric's clock, moved on here.
        long deadline = System.currentTimeMillis() + 15_000;
        while (ended.getCount() > 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            ended.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("playback never ended " + states, 0, ended.getCount());
        assertEquals("[]", errors.toString());
        assertTrue(states.toString(), states.indexOf(Player.STATE_BUFFERING) < states.indexOf(Player.STATE_READY));
        assertTrue(states.toString(), states.contains(Player.STATE_READY));
        assertTrue(WSCNPlayer.INSTANCE.isPlaying());
        assertTrue("no progress reported", !positions.isEmpty());
        assertEquals("http://localhost:18080/media/clip.wav", WSCNPlayer.INSTANCE.getCurrentUri().toString());
    }

    @Test
    public void pausingAndResumingKeepsOneProgressReportEachStep() throws Exception {
        List<Long> positions = new CopyOnWriteArrayList<>();
        playUntilReady(positions);
        run(15_000, () -> !positions.isEmpty());

        // each pause and resume brings the player to the ready state again
        for (int i = 0; i < 3; i++) {
            WSCNPlayer.INSTANCE.pause();
            run(100, () -> false);
            WSCNPlayer.INSTANCE.resume();
            run(100, () -> false);
        }
        positions.clear();
        run(2_000, () -> false);
        // one report each 500 ms of playing
        assertTrue(positions.toString(), positions.size() <= 5);
        WSCNPlayer.INSTANCE.stop();
    }

    /** Plays the 8 s clip, its progress reports going to positions, until the player is ready; returns that player. */
    private SimpleExoPlayer playUntilReady(List<Long> positions) throws InterruptedException {
        CountDownLatch ready = new CountDownLatch(1);
        play("/media/long.wav", 8, new IController() {
            public void onStateChanged(int state) {
                if (state == Player.STATE_READY) ready.countDown();
            }

            public void onError(ExoPlaybackException error) {
            }

            public void onBufferChanged(int bufferedPercent) {
            }
        }, positions);
        run(15_000, () -> ready.getCount() == 0);
        assertEquals(0, ready.getCount());
        return WSCNPlayer.INSTANCE.getPlayer();
    }

    @Test
    public void anotherUsersClientReleasesThePlayerItReplaces() throws Exception {
        SimpleExoPlayer old = playUntilReady(new CopyOnWriteArrayList<>());
        // the start asks for a new client when the user changes
        Configurations.INSTANCE.initialize(RuntimeEnvironment.getApplication(), new OkHttpClient());
        run(2_000, () -> WSCNPlayer.INSTANCE.getPlayer() != old);
        assertEquals(Player.STATE_IDLE, old.getPlaybackState());
    }

    @Test
    public void controllerReleaseReleasesThePlayer() throws Exception {
        SimpleExoPlayer player = playUntilReady(new CopyOnWriteArrayList<>());
        new FloatPlayerController(RuntimeEnvironment.getApplication()).release();
        run(100, () -> false);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    /** Moves Robolectric's clock on by up to {@code millis}, or until {@code done}. */
    private static void run(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
