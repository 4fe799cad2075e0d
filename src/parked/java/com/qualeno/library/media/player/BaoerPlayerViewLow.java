/*
 * Inflates a video surface and an ExoControllerView, then builds a PlaybackEngine from the content
 * URI and its inferred stream type. Engine state callbacks drive the controller's loading and
 * play/pause display. setContentUri must run before preparePlayer, because getRendererBuilder
 * reads both contentType and contentUri. releasePlayer stores position and duration so that the
 * next preparePlayer seeks back to them, and restart sets position to zero. Surface callbacks
 * attach and detach the engine's output. Errors re-prepare the engine, and audio capability
 * changes rebuild it.
 */
package com.qualeno.library.media.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.res.R;

import java.util.List;

public class BaoerPlayerViewLow extends RelativeLayout implements SurfaceHolder.Callback,
        AudioCapabilitiesReceiver.Listener, EventLogger.PlaybackStateListener, EventLogger.PlaybackErrorListener {

    public SurfaceView surfaceView;
    private View contentView;
    Context context;
    private int width, height;
    ExoControllerView controller;
    private PlaybackEngine playbackEngine;
    private boolean pendingSetup;
    private int contentType;
    private Uri contentUri;
    private PlaybackTracker playbackTracker;
    /**
     * Position is in milliseconds and is captured by releasePlayer. The next engine seeks to it,
     * and refreshProgress displays it.
     */
    private long position;
    /**
     * Captured with position by releasePlayer and only shown by refreshProgress; it isn't read
     * from a live engine.
     */
    private long duration;

    /**
     * Set once playback reaches READY; CallStateListener pauses on ringing only when this is set.
     */
    private boolean resumeAfterCall;
    int[] sizeInfo;
    private boolean ready = true;

    /**
     * A null URI is ignored and the previous one stays. setUseProgress(true) only stores the flag,
     * so views hidden for an earlier HLS URI stay hidden.
     */
    public void setContentUri(Uri uri) {
        if (uri != null) {
            contentUri = uri;
            // Only the last path segment is inspected, so any query string plays no part in the
            // type.
            contentType = inferContentType(uri);
            if (contentType == Util.TYPE_HLS) {
                controller.setUseProgress(false);
            } else {
                controller.setUseProgress(true);
            }
        }
    }

    public BaoerPlayerViewLow(Context context) {
        this(context, null);
    }

    public BaoerPlayerViewLow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaoerPlayerViewLow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        sizeInfo = ScreenUtils.getScreenSize(this.context);
    }
    public void initViews(Context context) {
        contentView = inflate(context, R.layout.view_baoer_player, this);
        surfaceView = (SurfaceView) contentView.findViewById(R.id.surface_view);
        controller = (ExoControllerView) contentView.findViewById(R.id.exoController);
        controller.setOnCloseClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context must be an Activity or this cast throws ClassCastException;
                // close finishes that activity.
                Activity activity = (Activity) BaoerPlayerViewLow.this.context;
                activity.finish();
            }
        });
        // Registering here lets surfaceCreated and surfaceDestroyed attach and detach the engine's
        // output.
        surfaceView.getHolder().addCallback(this);
        controller.setFloatWindowListener(new FloatWindowListener() {
            @Override
            public void onScreenModeChanged(int status) {

            }

            @Override
            public void showFloatWindow() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // The branch depends on the requested orientation, not on newConfig. Only
        // SCREEN_ORIENTATION_LANDSCAPE sets full screen, so for example
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE clears it.
        if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            final WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) context).getWindow().setAttributes(attrs);
        } else {
            final WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().setAttributes(attrs);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.log("onMeasure:" + getMeasuredWidth() + " , " + getMeasuredHeight() +
                " , surface: " + surfaceView.getWidth() + " , " + surfaceView.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The surface is 16:9 of the view's width and centred, and the view height is ignored. For
        // example, width 1080 gives 1080*9/16 = 607 after integer division.
        LayoutParams layoutParams = new LayoutParams(width, width * 9 / 16);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);

    }

    public void toggleControls() {
        if (controller.isShowing()) {
            controller.hide();
        } else {
            showControls();
        }
    }

    private void showControls() {
        controller.show();
    }

    private RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(context, "BaoerPlayer");
        // SS, DASH and HLS use a builder fed the URI string, OTHER uses one fed the Uri itself,
        // and any other value throws IllegalStateException.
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

    public void restart() {
        // releasePlayer saves the current position first, so zeroing it afterwards makes the next
        // prepare start from the beginning. Duration is kept.
        releasePlayer();
        position = 0;
    }

    public void refreshProgress() {
        if (playbackEngine == null) {
            // Without an engine, this builds and prepares one with play set to true. The labels
            // below still show the values saved by the last release.
            preparePlayer(true);
        }
        if (controller != null) {
            controller.show();
            controller.setTimeLabels((int) position, (int) duration);
        }
    }

    public void suspend() {
        releasePlayer();
    }

    /**
     * The engine is built only once per release cycle. The saved position is applied by seeking
     * before prepare, and pendingSetup keeps prepare to once per engine unless onError asks again.
     * The surface and play flag are re-applied on every call.
     */
    public void preparePlayer(boolean playWhenReady) {
        if (playbackEngine == null) {
            playbackEngine = new PlaybackEngine(getRendererBuilder());
            playbackEngine.addListener(this);
            playbackEngine.seekTo(position);
            pendingSetup = true;
            // This must precede showControls at the end of this method, because
            // updatePlayPauseButton dereferences the controller's playback control.
            controller.setmControl(playbackEngine.getPlayerControl());
            controller.setEnabled(true);
            playbackTracker = new PlaybackTracker();
            playbackTracker.startSession();
            playbackEngine.addListener((EventLogger.PlaybackStateListener) playbackTracker);
            playbackEngine.setEventLogger((EventLogger) playbackTracker);
        }
        if (pendingSetup) {
            playbackEngine.prepare();
            pendingSetup = false;
        }
        // Applied on every call. If the surface doesn't exist yet, surfaceCreated supplies it
        // later.
        playbackEngine.setSurface(surfaceView.getHolder().getSurface());
        playbackEngine.setPlayWhenReady(playWhenReady);
        showControls();
    }

    public void play() {
        // Without a URI nothing happens. With a URI but no engine, only the button icon is
        // refreshed.
        if (contentUri != null) {
            if (playbackEngine != null) {
                playbackEngine.getPlayerControl().start();
            }
            if (controller != null) {
                controller.updatePlayPauseButton();
            }

        }
    }

    public void pause() {
        if (contentUri != null) {
            if (playbackEngine != null) {
                playbackEngine.getPlayerControl().pause();
            }
            if (controller != null) {
                controller.updatePlayPauseButton();
            }

        }
    }

    public void releasePlayer() {
        if (playbackEngine != null) {
            // Position and duration are read before release because the engine is discarded. A
            // second call finds the engine null and does nothing.
            position = playbackEngine.getCurrentPosition();
            duration = playbackEngine.getDuration();
            playbackEngine.release();
            playbackEngine = null;
            playbackTracker.endSession();
            playbackTracker = null;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is unmasked, so only a plain first-finger down toggles the controls; later
        // pointer downs don't match.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleControls();
        }
        return super.onTouchEvent(event);
    }

    private static int inferContentType(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        return Util.inferContentType(lastPathSegment);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_ENDED shows the controls here and is handled again in the switch below.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                if (controller != null) {
                    controller.showLoading();
                }
                break;
            case ExoPlayer.STATE_PREPARING:
                if (controller != null) {
                    controller.showLoading();
                }
                break;
            case ExoPlayer.STATE_READY:
                if (controller != null) {
                    controller.hideLoading();
                }
                if (surfaceView != null) {
                    surfaceView.setVisibility(VISIBLE);
                }
                resumeAfterCall = true;
                break;
            // At the end, playback is paused and rewound to zero, so the next start plays from the
            // beginning.
            case ExoPlayer.STATE_ENDED:
                controller.hideLoading();
                if (playbackEngine != null&&controller!=null) {
                    playbackEngine.getPlayerControl().pause();
                    position = 0;
                    playbackEngine.seekTo(position);
                    controller.updatePlayPauseButton();
                }
                break;

        }
    }

    /**
     * Ringing pauses playback only after playback has been ready at least once. Other call states
     * do nothing, and nothing here resumes playback.
     */
    private final class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (resumeAfterCall) {
                        pause();
                    }
                    break;
            }
        }
    }


    /**
     * Prepares the engine again (a new one if it was released), then forces playback to start.
     */
    @Override
    public void onError(Exception e) {
        // 当前流错误
        pendingSetup = true;
        preparePlayer(true);
        if (playbackEngine != null) {
            // Starting through the player control follows the preparePlayer call, which already
            // set play-when-ready to true.
            playbackEngine.getPlayerControl().start();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no engine yet, preparePlayer attaches the surface when the engine is built.
        if (playbackEngine != null) {
            playbackEngine.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A new surface format or size triggers a relayout, which can recompute the 16:9 surface
        // bounds in onSizeChanged.
        requestLayout();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (playbackEngine != null) {
            // Detaches the output before the surface is gone so the engine stops rendering to it.
            playbackEngine.clearSurface();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Without an engine there is nothing to rebuild.
        if (playbackEngine == null) {
            return;
        }
        boolean backgrounded = playbackEngine.getBackgrounded();
        boolean playWhenReady = playbackEngine.getPlayWhenReady();
        // Release saves the position, so the rebuilt engine resumes there with the same play flag
        // and backgrounded flag.
        releasePlayer();
        preparePlayer(playWhenReady);
        playbackEngine.setBackgrounded(backgrounded);
    }
}
