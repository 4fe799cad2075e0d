/*
 * A floating video panel that inflates a layout holding a VideoView and a VideoControllerView and
 * registers itself as the callback for both. playUrl hands a non-empty URL to the video view and
 * prepares the player. Every controller and video-status callback here only writes a log line, so
 * no event from one child reaches the other.
 */
package com.qualeno.library.media.player.component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualeno.meepo.res.R;

public class VideoFloatView extends RelativeLayout implements VideoControllerView.ControllerListener, VideoView.StatusCallback {
    private VideoView videoView;
    private VideoControllerView controllerView;
    private static final String TAG = VideoFloatView.class.getSimpleName();
    private Context context;
    /**
     * Set to true when inflation of this view from XML finishes.
     */
    private boolean inflated;

    public VideoFloatView(Context context) {
        this(context, null);
    }

    public VideoFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = inflate(context, R.layout.view_video_float, this);
        videoView = (VideoView) view.findViewById(R.id.video);
        controllerView = (VideoControllerView) view.findViewById(R.id.video_controller);

        // Set in the constructor path, so the controller already has a listener and its onClick
        // check does not throw.
        controllerView.setViewControllerClick(this);
        videoView.setVideoStatusCallback(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
    }

    public void playUrl(String url) {
        // Null or empty URLs are ignored without error.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        videoView.setContentUri(Uri.parse(url));
        // The URI has to be set before the player is prepared.
        videoView.preparePlayer(true);
    }

    //    -------------------VideoController-----------------//
    @Override
    public void onClose() {
        Log.d(TAG, "finishWindow");
    }

    @Override
    public void onSeekTo(int time) {
        Log.d(TAG, "onSeekTo:" + time);
    }

    @Override
    public void onPlayStatus(boolean playing) {
        Log.d(TAG, "playStatus:" + playing);
    }

    @Override
    public void onScreenChanged() {
        Log.d(TAG, "screenChanged");
    }

    //----------------VideoView--------------//
    @Override
    public void onProgress(int total, int current, int percent) {
        // Logs the three values in the order total, current, percent.
        Log.d(TAG, "videoProgress:" + total + " , " + current + " , " + percent);
    }

    @Override
    public void onStatusChanged(int status) {
        Log.d(TAG, "videoStatus:" + status);
    }
}
