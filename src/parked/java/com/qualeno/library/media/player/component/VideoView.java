/*
 * Video surface widget that keeps a 16:9 shape and wraps a lazily built playback engine.
 * setContentUri chooses the renderer type from the uri's last path segment, preparePlayer builds
 * and prepares the engine, and the surface callbacks attach or clear the video surface, whichever
 * of surface and engine appears first. Engine state changes and errors become the STATUS_
 * constants and progress values sent to an optional StatusCallback. releasePlayer saves the
 * position so a rebuilt engine resumes there; it runs on detach, on a new uri and on an audio
 * capability change.
 */
package com.qualeno.library.media.player.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.util.Util;
import com.qualeno.library.media.player.ContentRendererBuilder;
import com.qualeno.library.media.player.PlaybackEngine;
import com.qualeno.library.media.player.PlaybackEvents;
import com.qualeno.library.media.player.PlaybackTracker;
import com.qualeno.library.media.player.PlayerController;
import com.qualeno.library.media.player.RendererBuilder;
import com.qualeno.library.media.player.UrlRendererBuilder;
import com.qualeno.meepo.res.R;

public class VideoView extends RelativeLayout implements SurfaceHolder.Callback, AudioCapabilitiesReceiver.Listener, PlaybackEvents.PlaybackStateListener {
    /**
     * Values passed to StatusCallback.onStatusChanged, derived from engine states in
     * onStateChanged and from start, pause, resume and error handling.
     */
    public static final int STATUS_PREPARING = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_BUFFERING = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_COMPLETED = 5;

    private static final String TAG = VideoView.class.getSimpleName();
    private Context context;
    private PlaybackEngine player;
    private PlaybackTracker eventHandler;
    private Uri contentUri;
    private int contentType;

    /**
     * Set when a new engine is built and cleared after its single prepare call, so later
     * preparePlayer calls skip prepare.
     */
    private boolean playerNeedsPrepare;

    private SurfaceView surfaceView;

    /**
     * Position saved by releasePlayer and applied with seekTo to the next engine; a different uri
     * resets it to 0.
     */
    private long playbackPosition;


    private boolean playWhenReady;
    private StatusCallback statusCallback;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void initView() {
        View rootView = inflate(context, R.layout.view_video, this);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always derived from width at 16:9 with integer division, ignoring the parent's
        // height spec; a width of 1080 gives 1080 * 9 / 16 = 607.
        int height = width * 9 / 16;
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightSpec);
        // The surface is measured with the same exact height spec so it matches the container.
        measureChild(surfaceView, widthMeasureSpec, heightSpec);
        Log.d(TAG, "W:" + surfaceView.getMeasuredWidth() + ",H:" + surfaceView.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the surface at the same 16:9 size as the container and centered in it.
        LayoutParams layoutParams = new LayoutParams(w, w * 9 / 16);
        layoutParams.addRule(CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }


    /**
     * A null uri is ignored, so the previous uri and its inferred type stay in effect. A different
     * uri releases the current engine and starts from 0, so the next preparePlayer builds an engine
     * for it.
     */
    public void setContentUri(Uri uri) {
        if (uri != null) {
            if (!uri.equals(contentUri)) {
                releasePlayer();
                playbackPosition = 0;
            }
            this.contentUri = uri;
            this.contentType = inferContentType(contentUri);
        }
    }

    public void setVideoStatusCallback(StatusCallback callback) {
        statusCallback = callback;
    }

    /**
     * Builds the engine lazily and reuses it on later calls until it is released. A new engine
     * needs one prepare; later calls only reattach the surface and apply playWhenReady.
     */
    public void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new PlaybackEngine(getRendererBuilder());
            player.addListener(this);
            // Seeks before prepare so a rebuilt engine resumes at the position releasePlayer
            // saved.
            player.seekTo(playbackPosition);
            playerNeedsPrepare = true;

            // The tracker is registered under both listener types so it receives state changes and
            // playback events.
            eventHandler = new PlaybackTracker();
            eventHandler.init();
            player.addListener((PlaybackEvents.PlaybackStateListener) eventHandler);
            player.addListener((PlaybackEvents) eventHandler);
        }
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        if (surfaceView != null) {
            player.setVideoSurface(surfaceView.getHolder().getSurface());
        }
        player.setPlayWhenReady(playWhenReady);
    }

    public void releasePlayer() {
        if (player != null) {
            // The position must be read before release, since the engine is dropped right after
            // and the next preparePlayer seeks to it.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;

            eventHandler.release();
            eventHandler = null;
        }
    }

    /**
     * Throws a NullPointerException when no engine exists, so the getters below require a prepared
     * player; resume and pause rely on their catch blocks for that case.
     */
    private PlayerController getController() {
        return player.getPlayerController();
    }

    public int getDuration() {
        return getController().getDuration();
    }

    public int getBuffering() {
        return getController().getBuffered();
    }

    public int getCurrentPosition()

    {
        return getController().getCurrentPosition();
    }


    public void seekTo(int permille) {
        // Maps a permille of the duration to a position; duration 200000 with permille 250 gives
        // 50000. The long cast keeps duration times 1000 from overflowing int on long media.
        long time = (long) getDuration() * permille / 1000;
        getController().seekTo((int) time);
    }

    public void start() {
        // player is null until preparePlayer has run
        if (player == null) {
            // Without an engine, preparing with playWhenReady true builds, prepares and starts it
            // in one step.
            preparePlayer(true);
        } else {
            playWhenReady = true;
            getController().play();
        }
    }

    public void resume() {
        // If the engine is missing or the controller throws, the exception is caught before the
        // callback runs, so no STARTED status is sent.
        try {
            getController().play();
            playWhenReady = true;
            if (statusCallback != null) {
                statusCallback.onStatusChanged(STATUS_STARTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            getController().pause();
            playWhenReady = false;
            if (statusCallback != null) {
                statusCallback.onStatusChanged(STATUS_PAUSED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(context, "BaoerPlayer");
        // SS, DASH and HLS content gets a URL-based builder from the uri string, and other content
        // a builder given the Uri; contentUri must already be set by setContentUri.
        switch (contentType) {
            case Util.TYPE_SS:
            case Util.TYPE_DASH:
            case Util.TYPE_HLS:
                return new UrlRendererBuilder(context, userAgent, contentUri.toString());
            case Util.TYPE_OTHER:
                return new ContentRendererBuilder(context, userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }


    private static int inferContentType(Uri uri) {
        // Only the last path segment is examined, so a path ending in .m3u8 is treated as HLS
        // regardless of the query string.
        String lastPathSegment = uri.getLastPathSegment();
        return Util.inferContentType(lastPathSegment);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                // Each case swallows exceptions so a failing controller getter never breaks the
                // engine's listener dispatch.
                try {
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(STATUS_BUFFERING);
                        statusCallback.onProgress(getCurrentPosition(), getBuffering(), getDuration());
                    }
                } catch (Exception e) {
                }
                break;
            case ExoPlayer.STATE_ENDED:
                try {
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(STATUS_COMPLETED);
                        // Completion reports progress as 0 of the duration, and the following
                        // resume restarts play and sends STARTED, so content plays again after it
                        // ends.
                        statusCallback.onProgress(0, 0, getDuration());
                    }
                    resume();
                } catch (Exception e) {
                }
                break;
            case ExoPlayer.STATE_READY:
                try {
                    if (statusCallback != null) {
                        // The ready state becomes STARTED or PAUSED depending on whether the
                        // engine is set to play when ready.
                        statusCallback.onStatusChanged(playWhenReady ? STATUS_STARTED : STATUS_PAUSED);
                        statusCallback.onProgress(getCurrentPosition(), getBuffering(), getDuration());
                    }
                } catch (Exception e) {
                }
                break;
            case ExoPlayer.STATE_PREPARING:
                try {
                    if (statusCallback != null) {
                        statusCallback.onStatusChanged(STATUS_PREPARING);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // The engine already exists and is prepared, so preparePlayer only reattaches the surface
        // and sets play-when-ready; pause then stops playback, so the callback sees ERROR followed
        // by PAUSED.
        if (statusCallback != null) {
            statusCallback.onStatusChanged(STATUS_ERROR);
        }
        preparePlayer(true);
        pause();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /**
     * The surface can appear before or after the engine exists. An existing engine gets the new
     * surface at once, and preparePlayer covers the case where it does not exist yet but a uri
     * is set.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can arrive after the engine was built, so it is attached at once here.
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
        }
        if (player != null || contentUri != null) {
            preparePlayer(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Triggers a new measure pass so the 16:9 sizing is recomputed for the changed surface.
        requestLayout();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Clears the surface from the engine before it goes away, while this callback still
            // holds the surface valid.
            player.blockingClearSurface();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach saves the position and frees the engine and tracker.
        releasePlayer();
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player != null) {
            // Both flags are read before releasePlayer nulls the engine; the restart flag is
            // passed as preparePlayer's play flag, and the earlier play-when-ready value is
            // restored on the new engine afterwards.
            boolean playWhenReady = player.getPlayWhenReady();
            boolean resetPosition = player.getRestart();
            releasePlayer();
            preparePlayer(resetPosition);
            player.restorePlayWhenReady(playWhenReady);
        }
    }

    /**
     * Receives the STATUS_ values and progress reports of current position, buffered amount and
     * duration, all as ints taken from the controller.
     */
    public interface StatusCallback {

        void onStatusChanged(int status);

        void onProgress(int currentPosition, int cacheProgress, int duration);
    }

}
