/*
 * A playback control bar that inflates its own layout, wires the close, play/pause and fullscreen
 * buttons and the seek bar, and reports user actions to one ControllerListener. Clicks flip the
 * local playing and fullscreen flags, notify the listener and swap the button icons. Times given
 * in milliseconds are shown as mm:ss, or h:mm:ss once they reach an hour. A listener must be set
 * before the first button click, or onClick throws.
 */
package com.qualeno.library.media.player.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualeno.meepo.res.R;

import java.util.Formatter;
import java.util.Locale;

public class VideoControllerView extends RelativeLayout implements View.OnClickListener {
    private SeekBar seekBar;
    private ImageView closeButton;
    /**
     * Shared buffer behind formatter; formatTime clears it before each use.
     */
    private StringBuilder formatBuilder;
    private ImageView playPauseButton;
    private Formatter formatter;
    private ImageView fullscreenButton;
    /**
     * Package-private, unlike the other fields.
     */
    ControllerListener listener;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private Context context;
    /**
     * Starts false and is toggled only by clicks on the fullscreen button.
     */
    private boolean fullscreen;
    /**
     * Starts false; flipped on play/pause clicks and overwritten by setPlaying.
     */
    private boolean playing;
    private ProgressBar loadingProgress;

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setViewControllerClick(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets only the flag; the play/pause icon changes only inside onClick.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void initView() {
        View view = inflate(context, R.layout.view_exoplayer_controller, this);
        closeButton = (ImageView) view.findViewById(R.id.img_close);
        playPauseButton = (ImageView) view.findViewById(R.id.ibtn_play_pause);
        fullscreenButton = (ImageView) view.findViewById(R.id.ibtn_fullscreen);
        currentTimeText = (TextView) view.findViewById(R.id.tv_time_current);
        totalTimeText = (TextView) view.findViewById(R.id.tv_time_total);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading);
        seekBar = (SeekBar) view.findViewById(R.id.seek_progress);
        closeButton = (ImageView) view.findViewById(R.id.img_close);

        // The seek bar runs from 0 to 1000, a scale independent of the media length in
        // milliseconds.
        seekBar.setMax(1000);

        closeButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));

        formatBuilder = new StringBuilder();
        // The Formatter writes into formatBuilder, so each format call appends to that same
        // builder.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public void setCurrentText(int time) {
        currentTimeText.setText(formatTime(time));
    }

    public void setTotalText(int time) {
        totalTimeText.setText(formatTime(time));
    }

    /**
     * Breaks milliseconds into parts, e.g. 3725000 gives 3725 seconds, s = 5, minutes = 62 % 60 =
     * 2, hours = 1, shown as "1:02:05"; 65000 has no hours and shows as "01:05".
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int s = seconds % 60;
        int minutes = (seconds / 60) % 60;
        // Hours are not wrapped, so long spans show as many hours.
        int hours = seconds / 3600;

        // Without this reset the buffer would still hold the previous time, and the new text would
        // be appended after it.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, s).toString() : formatter.format("%02d:%02d", minutes, s).toString();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Only checked once a non-null view was clicked, so a click with no listener set throws
        // IllegalArgumentException.
        if (listener == null) {
            throw new IllegalArgumentException("播放器控制器必须设置监听");
        }

        int id = v.getId();
        if (id == R.id.img_close) {
            listener.onClose();
        } else if (id == R.id.ibtn_play_pause) {
            // The flag is flipped first, so the listener receives the new state.
            playing = !playing;
            listener.onPlayStatus(playing);
            if (playing) {
                playPauseButton.setImageResource(R.drawable.ic_play);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_pause);
            }
        } else if (id == R.id.ibtn_fullscreen) {
            // Unlike play/pause, the listener is told before the flag flips and gets no argument.
            listener.onScreenChanged();
            fullscreen = !fullscreen;
            if (fullscreen) {
                fullscreenButton.setImageResource(R.drawable.ic_vidcontrol_fullscreen_off);
            } else {
                fullscreenButton.setImageResource(R.drawable.ic_vidcontrol_fullscreen_on);
            }
        }
    }

    public interface ControllerListener {
        void onClose();

        void onSeekTo(int time);

        void onPlayStatus(boolean playing);

        void onScreenChanged();
    }
}
