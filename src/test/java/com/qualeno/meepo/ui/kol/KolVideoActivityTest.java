/*
 * Robolectric tests that start KolVideoActivity with an id and a video address, serve its article
 * request, and check the author, like and comment labels, the uri WSCNPlayer plays, the comment
 * panel and the replay after a playback error. Both open helpers register the same article answer
 * before the activity is built, so the request made on start finds it. They then pump the main
 * looper until the author name is filled or ten seconds pass. idleUntil does the same kind of
 * bounded polling for conditions that depend on the player's background loading.
 */
package com.qualeno.meepo.ui.kol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.qualeno.framework.media.WSCNPlayer;
import com.qualeno.framework.media.WSCNPlayerTest;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.meepo.R;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** A KOL's video (route /kol/video with id and url, a feed item's video): plays it under the author and the bar. */
@RunWith(RobolectricTestRunner.class)
public class KolVideoActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    private KolVideoActivity open() {
        return open("http://localhost:18080/media/6.mp4");
    }

    /**
     * The base URL is set before the activity is built so its article request goes to the release
     * xgb host. The url argument becomes the intent's url extra, which lets a test pick a video
     * the server does not serve.
     */
    private KolVideoActivity open(String url) {
        HttpGlobal.INSTANCE.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.url_release_xgb));
        server.data("GET /xgb/v6/stark/content/get_stark_article", "{\"id\":6,\"video_uris\":\"http://localhost:18080/media/6.mp4\","
                + "\"v_info\":{\"id\":88,\"account_name\":\"价值投资者老王\"},\"like_info\":{\"liked_count\":12},\"favor_info\":{},\"comment_info\":{\"comment_count\":3}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KolVideoActivity.class)
                .putExtra("id", 6L).putExtra("url", url);
        KolVideoActivity video = Robolectric.buildActivity(KolVideoActivity.class, intent).setup().get();
        TextView name = video.findViewById(R.id.tv_info_name);
        // The loop ends on a filled name or after ten seconds without failing, so a test that
        // needs the data fails on its own assertion. Thread.yield lets the request thread deliver
        // the answer between idles.
        long end = System.currentTimeMillis() + 10_000;
        while (name.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return video;
    }

    @Test
    public void playsTheVideoUnderItsAuthorAndCounts() {
        KolVideoActivity video = open();
        assertEquals("价值投资者老王", ((TextView) video.findViewById(R.id.tv_info_name)).getText().toString());
        assertEquals("赞 12", ((TextView) video.findViewById(R.id.tv_like)).getText().toString());
        assertEquals("评论 3", ((TextView) video.findViewById(R.id.tv_comment)).getText().toString());
        // video_uris and the url extra hold the same address here, so this does not show which of
        // the two the player takes.
        assertEquals("http://localhost:18080/media/6.mp4", String.valueOf(WSCNPlayer.INSTANCE.getCurrentUri()));
        // The article is asked for by content_id, which comes from the long id extra 6.
        assertEquals("6", server.requests("GET /xgb/v6/stark/content/get_stark_article").get(0).getRequestUrl().queryParameter("content_id"));
    }

    @Test
    public void commentButtonOpensTheVideosComments() {
        KolVideoActivity video = open();
        video.findViewById(R.id.layout_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the comments request for content 6 that the click starts; the panel then shows
        // and the author block goes GONE.
        server.await("GET /xgb/comments/stark_content/6");
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_comment_panel).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.view_author_info).getVisibility());
    }

    @Test
    public void replayAfterAPlaybackErrorPlaysTheVideoAgain() throws InterruptedException {
        // the video is not served yet, so the player fails and offers a replay
        KolVideoActivity video = open("http://localhost:18080/media/7.mp4");
        TextView status = video.findViewById(R.id.tv_status);
        idleUntil(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("播放异常，点击重新播放", status.getText().toString());
        // 7.mp4 is served only after the failure is shown, with WSCNPlayerTest.wav(8) as a WAV
        // body, so it is the replay click that loads a playable stream.
        server.respond("GET /media/7.mp4", new MockResponse()
                .setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(WSCNPlayerTest.wav(8))));
        video.findViewById(R.id.img_replay).performClick();
        idleUntil(() -> WSCNPlayer.INSTANCE.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, WSCNPlayer.INSTANCE.getPlayer().getPlaybackState());
        // Once playback is ready the status text is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, status.getVisibility());
    }

    /**
     * Polls with 20 ms main-looper idles and 10 ms sleeps for up to fifteen seconds, longer than
     * open's ten, because player errors and buffering arrive from other threads. It returns on
     * timeout without failing and leaves the caller's assertion to report it.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
