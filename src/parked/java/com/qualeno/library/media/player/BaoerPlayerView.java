/*
 * A RelativeLayout that inflates a SurfaceView and an ExoControllerView and drives a
 * PlaybackEngine that renders into the surface. setContentUri infers the stream type, which picks
 * the renderer builder and whether the controller shows progress. preparePlayer builds the engine
 * on demand, wires in the controller and a PlaybackTracker, and prepares it once. release saves
 * the position and tears the engine down, so the next preparePlayer resumes from there; errors and
 * audio-capability changes rebuild the engine this way. The view can also be added to
 * WindowManager as a window, and setPercent, clampPadding and setLayoutMode resize it through
 * padding and report to a FloatWindowListener.
 */
package com.qualeno.library.media.player;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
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
import com.qualeno.meepo.resource.R;

import java.util.List;

public class BaoerPlayerView extends RelativeLayout implements SurfaceHolder.Callback,
        AudioCapabilitiesReceiver.Listener,
        PlaybackEvents.PlaybackStateListener,
        PlaybackEvents.PlaybackErrorListener {
    /**
     * While this is true, handleStop only pauses instead of releasing; nothing in this class sets
     * it to false.
     */
    private boolean playInBackground = true;

    public SurfaceView surfaceView;
    private ExoControllerView controllerView;


    /**
     * Set when a new engine is built and cleared after prepare(), so repeated preparePlayer calls
     * on the same engine never prepare twice.
     */
    private boolean needsPrepare;
    /**
     * Saved by release and applied with seekTo when the next engine is built; reset and the
     * end-of-stream state set it back to 0.
     */
    private long playbackPosition;

    private PlaybackEngine player;
    private PlaybackTracker eventListener;


    private Uri contentUri;
    private int contentType;

    private View rootView;
    private Context context;

    private boolean surfaceShown;

    public interface FrameListener {
        void onFrameShow();

        void onFrameHide();
    }

    private FrameListener frameListener;


    public void setOnFrameChange(FrameListener listener) {
        this.frameListener = listener;
    }


    FloatWindowListener floatListener;

    /**
     * controllerView already exists here because the constructor inflates it. clampPadding,
     * setLayoutMode and handleClose call floatListener directly, so this must be called before
     * them.
     */
    public void setFloatWindowListener(FloatWindowListener listener) {
        this.floatListener = listener;
        controllerView.setFloatWindowListener(floatListener);
    }


    /**
     * When true, onMeasure forces the stored width and height, and handleClose does not release
     * the player.
     */
    public boolean fullScreen;

    /**
     * A null Uri is ignored and the previous content stays. The type comes from the last path
     * segment, so a segment ending in .m3u8 is HLS and hides the progress bar; every other type
     * shows it.
     */
    public void setContentUri(Uri uri) {
        if (uri == null) {
            return;
        }

        this.contentUri = uri;
        this.contentType = getContentType(uri);
        if (contentType == Util.TYPE_HLS) {
            controllerView.setUseProgress(false);
        } else {
            controllerView.setUseProgress(true);
        }

    }


    /**
     * Registering the holder callback lets surfaceCreated and surfaceDestroyed attach the surface
     * to the engine and detach it.
     */
    public void initViews(Context context) {
        this.rootView = inflate(context, R.layout.view_baoer_player, this);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        controllerView = (ExoControllerView) rootView.findViewById(R.id.exoController);
        controllerView.setOnCloseClick(new CloseClickListener(this));
        surfaceView.getHolder().addCallback(this);
    }


    public BaoerPlayerView(Context context) {
        this(context, null);
    }


    public BaoerPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int paddingLeft, paddingTop;

    /**
     * The padding fields are still 0 here, so width and height start as the full screen size.
     */
    public BaoerPlayerView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initViews(this.context);

        screenSize = ScreenUtils.getScreenSize(this.context);

        width = screenSize[0] - paddingLeft;
        height = screenSize[1] - paddingTop;
    }


    /**
     * Swaps the stored width and height on the assumption that a configuration change means a
     * rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int t = height;
        height = width;
        width = t;
    }


    /**
     * The view measures normally first. In full screen it measures again with EXACTLY specs from
     * the stored size, which overrides the parent's specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.EXACTLY;
        int heightMode = MeasureSpec.EXACTLY;
        if (fullScreen) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
                    MeasureSpec.makeMeasureSpec(height, heightMode));
        }

        Logger.log("onMeasure:" + getMeasuredWidth() + " , " + getMeasuredHeight() + " , surface: " + surfaceView.getWidth() + " , " + surfaceView.getHeight(), new Object[0]);
    }



    int[] screenSize;

    /**
     * Adopts the new size and sizes the surface to the full width at 16:9, centred. For example, w
     * = 1080 gives a height of 1080 * 9 / 16 = 607 after integer division.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        LayoutParams layoutParams = new LayoutParams(width, (width * 9 / 16));
        layoutParams.addRule(CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }

    public void toggleControls() {
        if (controllerView.isShowing()) {
            controllerView.hide();
        } else {
            showControls();
        }

    }

    private void showControls() {
        controllerView.show();
    }


    /**
     * DASH, SmoothStreaming and HLS get a URL-based builder from the Uri string, OTHER gets a
     * Uri-based builder, and any other type throws. contentUri must already be set.
     */
    private RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(context, "BaoerPlayer");
        switch (contentType) {
            case Util.TYPE_DASH:
            case Util.TYPE_SS:
            case Util.TYPE_HLS:
                return new UrlRendererBuilder(context, userAgent, contentUri.toString());
            case Util.TYPE_OTHER:
                return new ContentRendererBuilder(context, userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }

    }

    /**
     * Unlike release alone, this also drops the saved position, so the next prepare starts from 0.
     */
    public void reset() {
        release();
        playbackPosition = 0;
    }

    /**
     * Only rebuilds the engine after a release; if an engine already exists, this does nothing.
     */
    public void resume() {
        if (player == null) {
            preparePlayer(true);
        }
    }

    public void handleStop() {
        if (!playInBackground) {
            release();
        } else {
            pausePlayback();
        }
    }


    /**
     * A new engine seeks to the saved position before prepare(), so playback resumes where release
     * left it. The surface is set on every call because it may have been recreated since the
     * engine was built. On an existing engine, a call only updates the surface and playWhenReady
     * and shows the controls.
     */
    public void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new PlaybackEngine(getRendererBuilder());
            player.addListener(this);

            player.seekTo(playbackPosition);
            needsPrepare = true;
            controllerView.setmControl(player.getPlaybackControl());

            controllerView.setEnabled(true);
            eventListener = new PlaybackTracker();
            eventListener.start();
            player.addListener(eventListener);
            player.addEventListener(eventListener);
        }

        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }

        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
        showControls();
    }


    /**
     * The guard checks contentUri, not player, so it assumes an engine exists whenever a Uri has
     * been set. refresh updates the controller to match the new state.
     */
    public void pausePlayback() {
        if (null != contentUri) {
            player.getPlaybackControl().pause();
            controllerView.refresh();
        }
    }

    public void startPlayback() {
        if (null != contentUri) {
            player.getPlaybackControl().play();
            controllerView.refresh();
        }
    }

    /**
     * 如果需要永久释放
     */
    public void release() {
        // The position is read before the engine is released. A second call does nothing because
        // player is then null.
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
            eventListener.stop();
            eventListener = null;
        }
    }

    /**
     * Only the last path segment is inspected, so query parameters play no part in choosing the
     * type.
     */
    private static int getContentType(Uri uri) {
        return Util.inferContentType(uri.getLastPathSegment());
    }


    /**
     * At the end of the stream the controls are shown, playback is paused and the position is
     * rewound to 0, so the next play starts from the beginning.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }

        switch (playbackState) {
            case ExoPlayer.STATE_PREPARING:
                controllerView.showLoading();
                break;
            case ExoPlayer.STATE_BUFFERING:
                controllerView.showLoading();
                break;
            case ExoPlayer.STATE_READY:
                controllerView.hideLoading();
                surfaceView.setVisibility(VISIBLE);
                surfaceShown = true;
                break;
            case ExoPlayer.STATE_ENDED:
                controllerView.hideLoading();
                player.getPlaybackControl().pause();
                controllerView.refresh();
                playbackPosition = 0;
                player.seekTo(playbackPosition);
                break;
            default:
                break;
        }
    }

    /**
     * Recovers from any error by rebuilding the engine at the position release saved and starting
     * playback again.
     */
    @Override
    public void onError(Exception e) {
        Log.e("BaoerPlayerView", "Playback error", e);
        release();
        preparePlayer(true);
        player.getPlaybackControl().play();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * If no engine exists yet, preparePlayer attaches the surface later.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    /**
     * A change in surface size triggers a fresh measure, which matters in full screen, where
     * onMeasure imposes the stored size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        requestLayout();
    }

    /**
     * Detaches the engine from the destroyed surface; the surface is reattached in surfaceCreated
     * or in the next preparePlayer.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.clearSurface();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    /**
     * Records the playing and playWhenReady flags, rebuilds the engine at the saved position, then
     * restores both flags on the new engine.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player != null) {
            boolean playing = player.isPlaying();
            boolean playWhenReady = player.getPlayWhenReady();
            release();
            preparePlayer(playWhenReady);
            player.setPlaying(playing);

        }
    }


    /**
     * 控制padding，从而影响到width高度，以及SurfaceView size变换
     */
    public void setPercent(float percent) {
        // Scale is capped at 0.5. For example, on a 1080x1920 screen with percent 0.3, paddingLeft
        // is 324 and paddingTop is (int)(1.6 * 576) = 921, which leaves width 756 and height 999.
        // The stored width and height are taken from the cached screenSize.
        float scale = Math.min(percent, 0.5f);

        int[] size = ScreenUtils.getScreenSize(getContext());
        int width = size[0];
        int height = size[1];

        int paddingLeft = (int) (width * scale);
        int paddingTop = (int) (1.6f * (height * scale));

        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;

        savedPaddingLeft = this.paddingLeft;
        savedPaddingTop = this.paddingTop;

        this.width = screenSize[0] - paddingLeft;
        this.height = screenSize[1] - paddingTop;

        setPadding(this.paddingLeft, this.paddingTop, 0, 0);
        Log.d("onPercentChange:", percent + " , " + scale + " , " + this.paddingTop + " , " + this.paddingLeft + " , " + this.width + " , " + this.height);
    }

    private int savedPaddingLeft;
    private int savedPaddingTop;

    //校正
    public void clampPadding() {
        // Keeps at least 40 px on the left and right and 20 px on the top and bottom. For example,
        // with screen width 1080, width 756 and paddingLeft 400, the sum 1156 exceeds 1040, so
        // paddingLeft becomes 284. The right and bottom checks run last, so they win when both
        // limits conflict. The new padding goes only to the listener; setPadding is not called.
        if (paddingLeft < 40) {
            paddingLeft = 40;
        }

        if (paddingTop < 20) {
            paddingTop = 20;
        }

        if (paddingLeft + width > screenSize[0] - 40) {
            paddingLeft = screenSize[0] - 40 - width;
        }

        if (paddingTop + height > screenSize[1] - 20) {
            paddingTop = screenSize[1] - 20 - height;
        }
        savedPaddingLeft = paddingLeft;
        savedPaddingTop = paddingTop;

        floatListener.onPaddingChanged(savedPaddingLeft, savedPaddingTop, width, height);
    }

    private int width, height;


    /**
     * Mode 1 applies the current width and height. Mode 0 clears the padding, fills the screen and
     * notifies the listener. Any other value is ignored.
     */
    public void setLayoutMode(int mode) {
        if (mode == 1) {
            this.setLayoutParams(new LayoutParams(width, height));

        } else if (mode == 0) {
            paddingTop = paddingLeft = 0;
            width = screenSize[0];
            height = screenSize[1];

            this.setLayoutParams(new LayoutParams(width, height));

            floatListener.onPaddingChanged(paddingTop, paddingLeft, width, height);
        }
    }


    /**
     * The Uri is set and the player prepared before the view is added, and the view's current
     * layout params are passed to WindowManager.
     */
    public void showAsFloatWindow(String url) {
        this.setContentUri(Uri.parse(url));
        preparePlayer(true);
        getWindowManager().addView(this, getLayoutParams());
    }

    private WindowManager windowManager;

    /**
     * Looks up the WindowManager once and reuses it on later calls.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * screenMode is a static shared with ExoControllerView. Mode 1 drops back to 0 and notifies
     * the listener. Otherwise, the player is released and the window closed only when not in full
     * screen; in full screen nothing happens.
     */
    public void handleClose() {
        if (ExoControllerView.screenMode == 1) {
            ExoControllerView.screenMode = 0;
            floatListener.onLayoutModeChanged(ExoControllerView.screenMode);
        } else if (!fullScreen) {
            release();
            floatListener.onFloatClose();
        }
    }

    /**
     * x and y are compared with the view's bounds in its parent's coordinates. Right and bottom
     * are exclusive, and a null view always returns false.
     */
    public boolean isPointInView(View view, int x, int y) {
        if (view != null) {
            return x >= view.getLeft() && x < view.getRight()
                    && y >= view.getTop() && y < view.getBottom();
        }
        return false;
    }
}
