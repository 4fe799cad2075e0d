/*
 * Playback bar for the bubble screen that maps a seek bar measured in seconds onto the session
 * clock kept by BubbleTime. Each bar change, whether the user drags it or tick() moves it, becomes
 * a timestamp that is handed to the shared BDataSource through loadAt. The source dispatches a
 * frame to its registered callbacks when it has one cached. tick() reposts itself every second
 * through progressTicker until the bar reaches its maximum, and then ControllListener.onFinished
 * is called. play, pause and tick do nothing until enable() has set ready.
 */
package com.qualeno.meepo.bubble.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.widget.WSCNSeekBar;
import com.qualeno.meepo.bubble.R;
import com.qualeno.meepo.bubble.bean.BubblePlayBack;

import java.sql.Timestamp;

public class BController extends RelativeLayout implements BDataSource.Callback {
    private static final String TAG = "BController";
    private WSCNSeekBar progressBar;
    private ImageView playPauseButton;
    private TextView dateText;
    private int speed = 0;

    private boolean playing;
    private boolean finished;
    private boolean tracking;
    private boolean ready;
    private long currentTime;
    private BubbleTime time;
    private ControllListener listener;
    private BDataSource.Callback callback;

    public BController(Context context) {
        this(context, null);
    }

    public BController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bubble_playback_controller, this);
        playPauseButton = (ImageView) findViewById(R.id.btn_play_pause);
        progressBar = (WSCNSeekBar) findViewById(R.id.media_progress);
        dateText = (TextView) findViewById(R.id.tv_seek_date);
        //进度条单位秒
        progressBar.setMax(14400);
        progressBar.setOnSeekBarChangeListener(progressListener);
        initTime();
        // Registers this view with the singleton; onDetachedFromWindow removes it again.
        BDataSource.getInstance().addCallback(this);
        // The default step is 5 seconds per aligned tick.
        setSpeed(Speed.SECOND);

        playPauseButton.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (playing) {
                pause();
            } else {
                play();
            }
        });

    }

    public void setControllListener(ControllListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores frames; the callback passed to setCallBack is registered with the same source and
     * receives them as well.
     */
    @Override
    public void onBubble(BubblePlayBack playBack) {

    }

    /**
     * Loads data for the session start without moving the bar.
     */
    public void seekToStart() {
        BDataSource.getInstance().loadAt(time.startAt);
    }

    public void enable() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * onProgressChanged2 gets the bar value and the last loaded timestamp on every bar change;
     * onFinished is called when tick reaches the max.
     */
    public interface ControllListener {
        void onProgressChanged2(int progress, long currentTime);

        void onFinished();
    }

    private void updateTimeText() {
        // getCurrent is in seconds, while Timestamp takes milliseconds.
        String format = time.getFormatter("HH:mm:ss").format(new Timestamp(getCurrent() * 1000));
        dateText.setText(format);
    }

    /**
     * The callback is added to the shared source and remembered here so that detaching removes it;
     * only the most recent one is remembered.
     */
    public void setCallBack(BDataSource.Callback callback) {
        this.callback = callback;
        BDataSource.getInstance().addCallbacks(callback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The page is gone: the shared data source lets go of this view and the page's callback.
        BDataSource.getInstance().removeCallbacks(this, callback);
    }

    private void initTime() {
        time = new BubbleTime();
        time.initTime();
        currentTime = time.startAt;
    }

    private long getCurrent() {
        return progressToTime(progressBar.getProgress());
    }

    /**
     * Maps bar seconds to a timestamp: startAt plus progress, plus 5400 more when
     * BubbleTime.needAdd5400 says so. For example, progress 600 gives startAt+600, or startAt+6000
     * once the jump applies.
     */
    private long progressToTime(int progressBar) {
        long current = (time.startAt + progressBar);
        if (time.needAdd5400(current)) current += 5400;
        Log.d(TAG, "current: " + current);
        return current;
    }

    public void setSpeed(Speed second) {
        speed = second.getSpeed();
    }

    public void setTradingTime(long time) {
        this.time.initTradingTime(time);
    }

    /**
     * With playing true, a tick that is already posted returns at once, so the bar stops
     * advancing; BDataSource.cancelRequests is called as well.
     */
    public void play() {
        if (!ready) return;
        playing = true;
        BDataSource.getInstance().cancelRequests();
        playPauseButton.setImageResource(R.mipmap.ic_bubble_value_play);
    }

    /**
     * Clears playing and calls tick() straight away, which starts the one-second loop.
     */
    public void pause() {
        if (!ready) return;
        playing = false;
        playPauseButton.setImageResource(R.mipmap.ic_bubble_pause);
        tick();
    }

    /**
     * Advances only when ready and playing is false. From a multiple of 5 the bar jumps by speed;
     * otherwise it moves by 1 until it lines up again, so with speed 15 and progress 7 the steps
     * are 8, 9, 10, 25, 40. setProgress fires onProgressChanged, which does the data load.
     */
    public void tick() {
        if (!ready) return;
        if (playing) return;
        int progress = progressBar.getProgress();
        if (progress % 5 == 0) {
            progress += speed;
            progressBar.setProgress(progress);
        } else {
            progressBar.setProgress(++progress);
        }

        // This is View.removeCallbacks, not BDataSource's; it keeps at most one tick pending
        // before the repost below.
        removeCallbacks(progressTicker);
        // Compares the local value, which can overshoot the max, e.g. 14395 + 25.
        if (progress >= progressBar.getMax()) {
            finished = true;
            if (listener != null)
                listener.onFinished();
        } else {
            finished = false;
            postDelayed(progressTicker, 1000);
        }
    }


    private void runTick() {
        tick();
    }

    SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The time text follows the thumb even while dragging; data loads wait until the drag
            // ends.
            updateTimeText();
            if (tracking)
                return;

            // Loads unless the bar has finished while playing is true.
            if (!finished || !playing) {
                currentTime = progressToTime(progress);
                BDataSource.getInstance().loadAt(currentTime);
            }

            if (null != listener)
                listener.onProgressChanged2(progress, currentTime);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            VdsAgent.onStopTrackingTouch(this, seekBar);
            tracking = false;
            // currentTime still holds the last loaded moment because loads were skipped during the
            // drag; if the thumb moved, pending requests are cancelled.
            if (getCurrent() != currentTime)
                BDataSource.getInstance().cancelRequests();
            // Restarting tick() moves the bar one step, and that untracked change loads the new
            // moment; at the end nothing restarts.
            if (seekBar.getProgress() < seekBar.getMax()) {
                finished = false;
                tick();
            }
        }
    };

    /**
     * A single shared instance, so that removeCallbacks in tick() can find the one posted earlier.
     */
    private final Runnable progressTicker = () -> runTick();

    /**
     * Seconds added per tick from an aligned position.
     */
    public enum Speed {
        FIRST(1),
        SECOND(5),
        THRID(15),
        FOURTH(25),
        FIFTH(35);

        private int value;

        Speed(int i) {
            value = i;
        }

        /**
         * A stored 0 is turned into 1, so the step returned is never 0.
         */
        public int getSpeed() {
            if (value == 0) value = 1;
            return value;
        }
    }
}
