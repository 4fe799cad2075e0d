/*
 * Shows a playback control overlay with play/pause, fullscreen, close, a loading spinner, a seek
 * bar and time labels. It drives a PlaybackControl supplied through setmControl. show reveals the
 * overlay, posts a progress message and schedules a fade-out message 3000 ms later, both to a
 * handler built around this view. updateProgress maps position and duration onto a 0 to 1000 seek
 * bar and formats the times. updatePlayPauseButton and doPlayPause need the control set first.
 */
package com.qualeno.library.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualeno.meepo.res.R;

import java.util.Formatter;
import java.util.Locale;

public class ExoControllerView extends FrameLayout implements View.OnClickListener {

    /**
     * Static, so every instance shares one screen mode; the fullscreen button flips it between the
     * two constants below.
     */
    public static int screenMode = 0;
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int DEFAULT_TIMEOUT = 3000;
    boolean showing;
    View controllerRoot;
    private ImageView playPauseButton;
    private ProgressBar loadingView;
    private ImageView closeButton;
    private ImageView fullscreenButton;
    StringBuilder formatBuilder;
    Formatter formatter;
    TextView currentTimeView;
    private TextView totalTimeView;
    SeekBar progressBar;
    /**
     * While set, updateProgress returns 0 without touching any view.
     */
    boolean userSeeking;
    private View bottomBar;
    private Context context;
    PlaybackControl playerControl;
    final Handler handler = new ControllerHandler(this);
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);
    private boolean useProgress;
    FloatWindowListener floatListener;

    public boolean isShowing() {
        return showing;
    }

    public ExoControllerView(Context context) {
        // Progress display defaults to on for this constructor.
        this(context, true);
    }

    /**
     * false hides the seek bar and both time labels. true only stores the flag and doesn't make
     * them visible again.
     */
    public void setUseProgress(boolean useProgress) {
        this.useProgress = useProgress;
        if (!useProgress) {
            progressBar.setVisibility(INVISIBLE);
            currentTimeView.setVisibility(INVISIBLE);
            totalTimeView.setVisibility(INVISIBLE);
        }
    }

    public void setOnCloseClick(OnClickListener listener) {
        if (listener != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setFloatWindowListener(FloatWindowListener listener) {
        if (listener != null) {
            this.floatListener = listener;
        }
    }

    /**
     * useProgress keeps its default of false here, but nothing is hidden because setUseProgress
     * isn't called.
     */
    public ExoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public ExoControllerView(Context context, boolean useProgress) {
        super(context);
        this.useProgress = useProgress;
        this.context = context;
        initialize();
        setUseProgress(useProgress);

    }

    public void initialize() {
        inflateControls();
        initFormatter();
        setListeners();
    }

    public void inflateControls() {
        // Inflated without a parent, then added at full size. removeAllViews makes a repeated call
        // replace the controls rather than stack them.
        controllerRoot = LayoutInflater.from(context).inflate(R.layout.view_exoplayer_controller, null);
        playPauseButton = (ImageView) controllerRoot.findViewById(R.id.ibtn_play_pause);
        fullscreenButton = (ImageView) controllerRoot.findViewById(R.id.ibtn_fullscreen);
        currentTimeView = (TextView) controllerRoot.findViewById(R.id.tv_time_current);
        totalTimeView = (TextView) controllerRoot.findViewById(R.id.tv_time_total);
        loadingView = (ProgressBar) controllerRoot.findViewById(R.id.loading);
        bottomBar = controllerRoot.findViewById(R.id.rll_bottom);
        progressBar = (SeekBar) controllerRoot.findViewById(R.id.seek_progress);
        closeButton = (ImageView) controllerRoot.findViewById(R.id.img_close);
        // A range of 1000 makes the progress per-mille of duration, matching updateProgress.
        progressBar.setMax(1000);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(controllerRoot, params);

    }

    public void setTimeLabels(int pos, int total) {
        if (currentTimeView != null && totalTimeView != null) {
            currentTimeView.setText(formatTime(pos));
            totalTimeView.setText(formatTime(total));
            Log.d("ExoControllerView", "tv_time_current" + formatTime(pos));
            Log.d("ExoControllerView", "tv_time_total" + formatTime(total));
        }

    }

    public void initFormatter() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public void setListeners() {
        playPauseButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(seekListener);
    }

    public void setmControl(PlaybackControl mControl) {
        this.playerControl = mControl;
    }

    public void show() {
        showWithTimeout(DEFAULT_TIMEOUT);
    }

    public void showWithTimeout(int timeout) {
        // Only the first show refreshes progress and reveals the bars. The play button stays
        // hidden while the spinner is visible.
        if (!showing) {
            updateProgress();
            if (loadingView.getVisibility() != VISIBLE) {
                playPauseButton.setVisibility(VISIBLE);
            }
            bottomBar.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            showing = true;
        }
        updatePlayPauseButton();
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        // Each call restarts the fade timer so only the latest timeout applies. A timeout of 0
        // schedules no fade and leaves any earlier pending one.
        if (timeout != 0) {
            handler.removeMessages(MSG_FADE_OUT);
            Message msg = handler.obtainMessage(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public void hide() {
        if (showing) {
            try {
                playPauseButton.setVisibility(INVISIBLE);
                bottomBar.setVisibility(INVISIBLE);
                closeButton.setVisibility(INVISIBLE);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            showing = false;
        }
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        playPauseButton.setVisibility(INVISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(INVISIBLE);
    }

    final int updateProgress() {
        // Returns 0 with the views untouched when no control is set or the user is seeking.
        if (playerControl == null || userSeeking) {
            return 0;
        }
        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        // Position is clamped into 0..duration before it is scaled.
        if (position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        if (progressBar != null) {
            if (duration > 0) {
                // The long arithmetic avoids int overflow. For example, 45000 ms of 180000 gives
                // 250; at 2400000 ms, 1000*position would exceed the int range.
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = playerControl.getBufferedPercentage();
            // A buffered percentage of 0 to 100 is scaled by ten onto the 1000 range, so 40%
            // becomes 400.
            progressBar.setSecondaryProgress(percent * 10);
        }
        if (totalTimeView != null && duration != 0) {
            totalTimeView.setText(formatTime(duration));

        }
        Log.d("ExoControllerView", "tv_time_total" + formatTime(duration));
        // A zero position leaves the previous text in place, as does a zero duration above.
        if (currentTimeView != null && position != 0) {
            currentTimeView.setText(formatTime(position));

        }
        Log.d("ExoControllerView", "tv_time_current" + formatTime(position));
        return position;
    }

    final String formatTime(int timeMs) {
        // Times are truncated to whole seconds. For example, 3725000 ms gives 1:02:05, while
        // 125000 ms gives 02:05 because hours are omitted at zero.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Formatter appends to the shared builder, so it is cleared before each use.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_play_pause) {
            doPlayPause();
            showWithTimeout(DEFAULT_TIMEOUT);
        } else if (id == R.id.ibtn_fullscreen && floatListener != null) {
            if (screenMode == SCREEN_FULLSCREEN) {
                screenMode = SCREEN_NORMAL;
                floatListener.onScreenModeChanged(screenMode);
            } else if (screenMode == SCREEN_NORMAL) {
                screenMode = SCREEN_FULLSCREEN;
                floatListener.onScreenModeChanged(screenMode);
            }
        } else if (id == R.id.loading) {
            // Tapping the spinner toggles playback like the button and then hides the spinner.
            doPlayPause();
            showWithTimeout(DEFAULT_TIMEOUT);
            loadingView.setVisibility(INVISIBLE);
        }
    }

    public void updatePlayPauseButton() {
        // Playing shows the pause icon. Otherwise the play icon shows, the spinner is hidden and
        // the button is made visible.
        if (playerControl.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play);
            hideLoading();
            playPauseButton.setVisibility(VISIBLE);
        }
    }

    public void doPlayPause() {
        if (playerControl.isPlaying()) {
            playerControl.pause();
        } else {
            playerControl.start();
        }
        updatePlayPauseButton();
    }

    /**
     * updateProgress and formatTime treat durations and positions as milliseconds and the buffered
     * percentage as 0 to 100.
     */
    public interface PlaybackControl {
        void start();

        void pause();

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        int getBufferedPosition();

        void seekTo(int pos);

        int getBufferedPercentage();
    }
}
